/*
 * Login screen that takes a partner code, posts it to the partner API and, on success, saves the
 * partner in HelperData and opens ShopActivity. An already logged-in partner skips straight to the
 * shop from onResume. Requests go through AppController's queue under the "LOGIN" tag, which is
 * cancelled before each new attempt and in onDestroy. A loading overlay is shown from sending
 * until a response or an error arrives.
 */
package hu.brilador.okosys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    //top view
    private EditText partnercode;
    private Button loginbut;

    private HelperData HP;
    //loading popup
    private RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // HP holds the login state, which is read in onResume and written after a successful
        // check.
        HP = new HelperData(this);

        partnercode = (EditText) findViewById(R.id.partnercode);
        loginbut = (Button) findViewById(R.id.loginbut);
        loading=(RelativeLayout) findViewById(R.id.loading);



        loginbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryLogin();
            }
        });

        partnercode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE){

                    partnercode.clearFocus();
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(partnercode.getWindowToken(), 0);
                }
                // Returning false lets the default Done handling still run.
                return false;
            }
        });




    }

    @Override
    protected void onResume() {
        Log.d("lefutkaroz","lefutkaroz");
        super.onResume();
        // onResume runs after onCreate and on each return to this screen, so a stored login sends
        // the user to the shop every time.
        if(HP.partnerIsLogedIn()){
          gotoShoping();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling tagged Volley requests stops their listeners from running against this
        // destroyed activity.
        AppController.getInstance().cancelPendingRequests("LOGIN");
        super.onDestroy();
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
    }
    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    private void showError(String msg){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            // Focus is cleared only for an exact AppCompatEditText; the keyboard is hidden for any
            // focused view.
            if(view.getClass().equals(AppCompatEditText.class)){
                view.clearFocus();
            }
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void gotoShoping(){
        Intent intent = new Intent(this, ShopActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so Back from the shop does not return here.
        finish();
    }






    private void tryLogin(){
        hideKeyboard();


        // Only an empty field is refused; spaces alone count as a code and are sent.
        if(partnercode.getText().length()==0){
            showError("Adja meg partnerkódját!");
        }else{

            showLoading();
            // The code is captured once, so the value posted and the value saved on success are
            // the same even if the field is edited meanwhile.
            final String code=partnercode.getText().toString();

            String reqUrl="https://partner-api.example/api";

            Response.Listener<String> successlistener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    hideLoading();
                    try {
                        JSONObject ret = new JSONObject(response);
                        // The response must be a JSON object with "userok" and, when it is "ok",
                        // "partnername". A missing key throws JSONException and shows the generic
                        // error.
                        if(ret.getString("userok").equals("ok")){
                            HP.setPartner(code,ret.getString("partnername"));
                            gotoShoping();
                        }else{
                            showError("Hibás partnerkód!");
                        }



                    } catch (JSONException e) {
                        showError("Hiba történt!");
                    }


                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();

                    showError("Hiba történt!");
                }
            };

            StringRequest stringRequest = new StringRequest(Request.Method.POST, reqUrl, successlistener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cmd", "checkcode");
                    params.put("usercode", code);
                    return params;
                }
            };
            // Dropping any earlier login request keeps its late reply from also opening the shop
            // or showing a second dialog.
            AppController.getInstance().cancelPendingRequests("LOGIN");
            AppController.getInstance().addToRequestQueue(stringRequest,"LOGIN");

        }

    }
}
