/*
 * Wraps one private SharedPreferences file holding the logged-in partner's code and name, plus
 * device checks the activities share. A partner counts as logged in when the stored code is
 * non-empty. setPartner writes both keys and clearPartnerData removes both, each committing
 * synchronously.
 */
package hu.brilador.okosys;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class HelperData {




    public final String APIURL = "https://shop.example/api";
    public final String InfoPageURL = "https://shop.example/info";


    private SharedPreferences prefs;
    public Context accontext;

    public HelperData(Context C) {
        prefs = C.getSharedPreferences("hu.brilador.okosys", Context.MODE_PRIVATE);
        accontext = C;
    }

    /**
     * Compares the root view's bottom with the bottom of the visible window frame against 200 dp.
     * For example, at density 2.0 the threshold is 400 px, so a 720 px gap counts as shown.
     */
    public boolean keyboardShown(View root) {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = root.getResources().getDisplayMetrics();
        int heightDiff = root.getBottom() - r.bottom;
        return heightDiff > 200 * dm.density;
    }


    public void setPartner(String Code,String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("partner",Code);
        editor.putString("partnername",name);
        editor.commit();
    }

    public boolean isTablet()
    {
        return accontext.getResources().getBoolean(R.bool.isTablet);
    }


    public Boolean partnerIsLogedIn() {
        if(getPartnerCode().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    public String getPartnerCode() {
        return prefs.getString("partner","");
    }
    public String getPartnerName() {
        return prefs.getString("partnername","");
    }


    public void clearPartnerData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("partner");

        editor.remove("partnername");
        editor.commit();
    }





}
