/*
 * Main shop screen for a logged-in partner: it loads the partner's products once at start with a
 * listproducts POST, shows them through ShopListAdapter, and a switch changes the order type the
 * list is drawn for. The order button gathers every non-empty leltar count held in the Products
 * into a JSON object keyed by product id and opens OrderActivity with it and the chosen order
 * type. Other buttons open the info, messages and history screens, and logout clears the partner
 * data and returns to StartActivity.
 */
package hu.brilador.okosys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends AppCompatActivity {

    private HelperData HP;

    private Switch fastOrderSwitch;
    private ShopListAdapter shopListAdapter;
    /**
     * The same list object the adapter shows; getProducts appends to it and gotoOrder reads it, so
     * both see what the rows stored in each Product.
     */
    private List<Product> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        HP = new HelperData(this);

        ListView shopList = (ListView) findViewById(R.id.shopList);
        fastOrderSwitch = (Switch) findViewById(R.id.fastOrderSwitch);
        shopListAdapter = new ShopListAdapter(this, R.layout.listitem_shop, products);
        shopList.setAdapter(shopListAdapter);
        ((TextView) findViewById(R.id.partnerName)).setText(HP.getPartnerName());

        fastOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Passes order type 1 when the switch is on and 0 when it is off.
                shopListAdapter.notifyDataSetChangedWithOrderType(checked ? 1 : 0);
            }
        });
        // Each of these buttons just starts its screen on top of this one, leaving the shop open
        // beneath.
        openOnClick(R.id.infoBut, InfoActivity.class);
        openOnClick(R.id.messagesBut, MessagesActivity.class);
        openOnClick(R.id.historyBut, OrderhistoryActivity.class);
        findViewById(R.id.logoutBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Partner data is cleared first; StartActivity is then opened with CLEAR_TOP and
                // this screen finishes, so back does not lead here.
                HP.clearPartnerData();
                Intent intent = new Intent(ShopActivity.this, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.orderBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoOrder();
            }
        });

        getProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!HP.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void openOnClick(int butId, final Class<?> screen) {
        findViewById(butId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShopActivity.this, screen));
            }
        });
    }

    private void gotoOrder() {
        JSONObject leltardata = new JSONObject();
        try {
            // Only products with a non-empty leltar count are sent: counts 3 and 12 on products
            // with ids 1 and 3 give {"1":3,"3":12}, and a product with no count is left out.
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                if (p.getLeltarNum().length() > 0) {
                    leltardata.put(p.getProdid(), Integer.parseInt(p.getLeltarNum()));
                }
            }
        } catch (JSONException e) {
            // A JSONException only stops the gathering; the order screen still opens with the
            // entries collected so far.
            e.printStackTrace();
        }
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("leltardata", leltardata.toString());
        // fast when the switch is on, leltar otherwise.
        intent.putExtra("ordertype", fastOrderSwitch.isChecked() ? "fast" : "leltar");
        startActivity(intent);
    }

    /**
     * products is never cleared here, so this must run once per activity, as onCreate does; a
     * second call would append duplicates.
     */
    private void getProducts() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ret = new JSONObject(response);
                    // A rejected user returns with no alert and without notifying the adapter, so
                    // the list stays empty.
                    if (!ret.getString("userok").equals("ok")) {
                        return;
                    }
                    JSONArray prodarr = ret.getJSONArray("products");
                    for (int i = 0; i < prodarr.length(); i++) {
                        products.add(new Product(prodarr.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // Products parsed before a malformed entry stay in the list and are shown by
                    // the notify below.
                    showError("Hálózati hiba...");
                }
                shopListAdapter.notifyDataSetChanged();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                shopListAdapter.notifyDataSetChanged();
                showError("Hálózati hiba...");
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HP.APIURL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "listproducts");
                params.put("usercode", HP.getPartnerCode());
                return params;
            }
        };

        // Cancelling the same tag first keeps at most one product load pending.
        AppController.getInstance().cancelPendingRequests("GETPRODUCTS");
        AppController.getInstance().addToRequestQueue(stringRequest, "GETPRODUCTS");
    }

    private void showError(String msg) {
        // The OK button only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
