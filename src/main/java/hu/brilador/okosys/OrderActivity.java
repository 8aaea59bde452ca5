/*
 * Builds and submits an order from a cart the server suggests. On start it reads stock data and an
 * order type from the intent, then after half a second posts suggestcart with them and the partner
 * code. The returned products fill the list the adapter wraps. showLoading, showRefresh and
 * showContent switch between three view states, and a visible loader doubles as the busy flag that
 * blocks a second submission. Submitting posts products with a positive cart count, keyed by
 * product id, together with the comment as insertorder. The reply then leads either to the history
 * screen or to closing this one.
 */
package hu.brilador.okosys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity {

    private HelperData HP;

    private ImageButton backBut;
    private TextView partenerNameText;
    private ListView cartList;
    private TextView cartSumText;
    private ConstraintLayout cartInfo;
    private ProgressBar loader;
    private Button refreshBut;
    private EditText commentText;
    private ImageButton startOrderBut;
    private RelativeLayout footer;

    /**
     * Stays an empty object if the intent extra is not valid JSON; it is sent as a string with
     * every product request.
     */
    private JSONObject leltardata = new JSONObject();
    /**
     * Replaced in onCreate by the intent's ordertype extra, which is sent unchanged to the server.
     */
    private String ordertype = "fast";

    private List<Product> products = new ArrayList<>();
    private OrderListAdapter orderListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        try {
            leltardata = new JSONObject(getIntent().getStringExtra("leltardata"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ordertype = getIntent().getStringExtra("ordertype");
        Log.d("leltardata",ordertype+" "+leltardata.toString());
        HP = new HelperData(this);
        orderListAdapter = new OrderListAdapter(this,R.layout.listitem_order,products);
        backBut = (ImageButton) findViewById(R.id.infoBut);
        cartList = (ListView) findViewById(R.id.casrtList);
        // The submit button is found by the browserRefresh id, the same id name InfoActivity uses
        // for its refresh button.
        startOrderBut = (ImageButton) findViewById(R.id.browserRefresh);
        refreshBut = (Button) findViewById(R.id.cartRefresh);
        loader = (ProgressBar) findViewById(R.id.loaderCart);
        partenerNameText = (TextView) findViewById(R.id.partnerName);
        cartSumText = (TextView) findViewById(R.id.cartSumText);
        cartInfo = (ConstraintLayout) findViewById(R.id.cartInfo);
        commentText = (EditText) findViewById(R.id.commentText);
        footer = (RelativeLayout) findViewById(R.id.shopFooter);

        partenerNameText.setText(HP.getPartnerName());
        cartList.setAdapter(orderListAdapter);

        refreshBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProducts();
            }
        });

        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        });

        startOrderBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOrder();
            }
        });

        // The loading state appears immediately, while the fetch is posted 500 ms later.
        showLoading();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getProducts();
            }
        }, 500L);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!HP.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels only the submit tag; the product request tag is not cancelled here.
        AppController.getInstance().cancelPendingRequests("SENDORDER");
        super.onDestroy();
    }

    /**
     * Sums each product's cart price as Product computes it and appends Ft. For example, 1200.0
     * and 350.5 give 1,550.50 Ft in an English locale, and an empty list gives .00 Ft.
     */
    protected void refreshSumma() {
        Double s = 0.0;
        for (int i = 0; i < products.size(); i++) {
            Product p = products.get(i);
            s = s + p.getCartPrice();
        }
        DecimalFormat formatter = new DecimalFormat("#,###.00");
        cartSumText.setText(formatter.format(s) + " Ft");
    }

    /**
     * Shows only the spinner. startOrder treats a visible spinner as a request in flight and
     * ignores taps.
     */
    private void showLoading() {
        cartInfo.setVisibility(View.GONE);
        cartList.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        refreshBut.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * Used when loading products fails or the user is rejected; only the retry button stays
     * visible.
     */
    private void showRefresh() {
        cartInfo.setVisibility(View.GONE);
        cartList.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        refreshBut.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list and footer and recomputes the total each time, so a load or a failed submit
     * refreshes the sum.
     */
    private void showContent() {
        loader.setVisibility(View.GONE);
        refreshBut.setVisibility(View.GONE);
        cartInfo.setVisibility(View.VISIBLE);
        cartList.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        refreshSumma();
    }

    private void showError(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Focus is cleared only when the focused view's class is exactly AppCompatEditText, since
     * Class.equals ignores subclasses. The soft keyboard is hidden for any focused view.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            if (view.getClass().equals(AppCompatEditText.class)) {
                view.clearFocus();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void startOrder() {
        hideKeyboard();
        // A visible spinner means a load or submit is running, so the tap does nothing.
        if(loader.getVisibility() == View.VISIBLE) {
            return;
        }
        if(checkCartIsempty()) {
            showError("A kosara üres!");
        } else {
            String msg = "";
            // The comment appears in the confirmation only when non-empty, but it is sent as typed
            // either way.
            if(commentText.length() > 0) {
                msg = "Megjegyzés: "+commentText.getText().toString();
            }
            new AlertDialog.Builder(OrderActivity.this)
                    .setTitle("Elküldi a megrendelést?")
                    .setMessage(msg)
                    .setNegativeButton("Mégsem", null)
                    .setPositiveButton("Igen", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each product with a positive cart count becomes one entry keyed by
                            // its id. A repeated id replaces the earlier entry because put
                            // overwrites, and a failed put only logs and skips that product.
                            JSONObject d = new JSONObject();
                            for (int i = 0; i < products.size(); i++) {
                                Product p = products.get(i);
                                if(p.getInCart() > 0) {
                                    try {
                                        d.put(p.getProdid(),p.getOrderDictionary());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            sendOrder(d,commentText.getText().toString());
                        }
                    })
                    .show();
        }

    }

    /**
     * The dialog cannot be cancelled, so Ok is the only exit. Success opens the order history, and
     * failure closes this screen.
     */
    private void showOrderAlert(String msg,String msgTitele,final Boolean succes) {
        new AlertDialog.Builder(this)
                .setTitle(msgTitele)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (succes) {
                            gotoHistory();
                        } else {
                            finish();
                        }
                    }
                })
                .show();
    }

    private void gotoHistory() {
        Intent intent = new Intent(this,OrderhistoryActivity.class);
        // This screen is not finished, so going back from the history returns here.
        startActivity(intent);
    }

    private void sendOrder(final JSONObject cart,final String comment) {
        // Switching to loading also blocks repeat submissions until a reply or error arrives.
        showLoading();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ret = new JSONObject(response);
                    // A non-ok userok is handled like a network failure: the error dialog opens
                    // and the cart view returns, so the user can retry.
                    if (!ret.getString("userok").equals("ok")) {
                        showError("Hálózati hiba...");
                        showContent();
                        return;
                    } else {
                        showContent();
                        Boolean s = false;
                        // Only an orderstate of ok counts as success; the server's own title and
                        // message are shown in both cases.
                        if(ret.getString("orderstate").equals("ok")) {
                            s = true;
                        }
                        showOrderAlert(ret.getString("ordermessage"),ret.getString("messagetitle"),s);
                    }
                } catch (JSONException e) {
                    showError("Hálózati hiba...");
                    showContent();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Submitting never touches the products list, so the cart reappears with its
                // contents intact.
                showError("Hálózati hiba...");
                showContent();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HP.APIURL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "insertorder");
                // The whole cart goes as one JSON string field mapping product ids to each
                // product's order dictionary.
                params.put("products",cart.toString());
                params.put("comment",comment);
                params.put("usercode", HP.getPartnerCode());
                return params;
            }
        };

        // Any earlier request queued under this tag is cancelled before this one is added under
        // it.
        AppController.getInstance().cancelPendingRequests("SENDORDER");
        AppController.getInstance().addToRequestQueue(stringRequest, "SENDORDER");
    }

    /**
     * True when no product has a positive cart count, including when the list is empty.
     */
    private Boolean checkCartIsempty() {
        for (int i = 0; i < products.size(); i++) {
            Product p = products.get(i);
            if(p.getInCart() > 0) {
                return false;
            }
        }
        return true;
    }

    private void getProducts() {
        // Products are cleared up front, but the adapter is notified only in the callbacks, while
        // the list is hidden behind the loading state.
        showLoading();
        products.clear();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ret = new JSONObject(response);
                    // A rejected user gets the retry button and a return before the adapter is
                    // notified, leaving the list empty.
                    if (!ret.getString("userok").equals("ok")) {
                        showRefresh();
                        return;
                    }
                    JSONArray prodarr = ret.getJSONArray("products");
                    for (int i = 0; i < prodarr.length(); i++) {
                        products.add(new Product(prodarr.getJSONObject(i)));
                    }
                    showContent();
                } catch (JSONException e) {
                    // A parse error after some products were added shows retry but keeps those
                    // products until the next getProducts clears them.
                    showRefresh();
                }
                orderListAdapter.notifyDataSetChanged();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                orderListAdapter.notifyDataSetChanged();
                showRefresh();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HP.APIURL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "suggestcart");
                // Stock data and order type from the intent are sent unchanged with every request,
                // including retries.
                params.put("stockinfo",leltardata.toString());
                params.put("ordertype",ordertype);
                params.put("usercode", HP.getPartnerCode());
                return params;
            }
        };

        // Any request queued under this tag is cancelled before the new one is added, so repeated
        // retries do not stack up.
        AppController.getInstance().cancelPendingRequests("GETPRODUCTSBYLELTAR");
        AppController.getInstance().addToRequestQueue(stringRequest, "GETPRODUCTSBYLELTAR");
    }


}
