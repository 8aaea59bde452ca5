/*
 * Shows the logged-in partner's past orders in a pull-to-refresh list. Each load, at start or on a
 * pull, empties the shared orders list, sends a POST with the listorders command and the partner
 * code, and on reply fills the list from the orders array and redraws it. Requests carry the tag
 * GETORDERS, and a pending earlier one is cancelled before the new one is queued. Transport and
 * parse failures show an alert with one OK button.
 */
package hu.brilador.okosys;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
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

public class OrderhistoryActivity extends AppCompatActivity {

    private HelperData HP;

    private SwipeRefreshLayout swiperefreshHistorylist;

    private HistoryListAdapter historyAdapter;
    /**
     * Shared by reference with historyAdapter; getOrders changes it in place and must notify the
     * adapter after each change.
     */
    private List<Historyitem> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderhistory);

        HP = new HelperData(this);

        swiperefreshHistorylist = (SwipeRefreshLayout) findViewById(R.id.swiperefreshHistorylist);
        historyAdapter = new HistoryListAdapter(this, R.layout.listitem_history, orders);
        ((ListView) findViewById(R.id.historyList)).setAdapter(historyAdapter);
        ((TextView) findViewById(R.id.partnerName)).setText(HP.getPartnerName());

        findViewById(R.id.infoBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info button only closes this screen, returning to whichever activity started
                // it.
                finish();
            }
        });

        swiperefreshHistorylist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrders();
            }
        });

        getOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Phones are locked to portrait on every resume; on a tablet the orientation is left
        // alone.
        if(!HP.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void getOrders() {
        swiperefreshHistorylist.setRefreshing(true);
        // Emptied before the request, so a failed or rejected load leaves an empty list instead of
        // stale orders.
        orders.clear();
        historyAdapter.notifyDataSetChanged();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swiperefreshHistorylist.setRefreshing(false);
                try {
                    JSONObject ret = new JSONObject(response);
                    // A reply whose userok is not ok returns with no alert and skips the notify
                    // below; the list was already emptied and redrawn before the request.
                    if (!ret.getString("userok").equals("ok")) {
                        return;
                    }
                    JSONArray orderarr = ret.getJSONArray("orders");
                    for (int i = 0; i < orderarr.length(); i++) {
                        orders.add(new Historyitem(orderarr.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // Also reached when userok is missing; entries added before a malformed one
                    // stay in the list, and the adapter is still notified below.
                    showError("Hálózati hiba...");
                }
                historyAdapter.notifyDataSetChanged();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport failure the spinner stops and the already emptied list is redrawn
                // before the alert.
                swiperefreshHistorylist.setRefreshing(false);
                historyAdapter.notifyDataSetChanged();
                showError("Hálózati hiba...");
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HP.APIURL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "listorders");
                params.put("usercode", HP.getPartnerCode());
                return params;
            }
        };

        // Cancelling the same tag first means an earlier pending load delivers nothing, so two
        // quick pulls cannot both append to orders.
        AppController.getInstance().cancelPendingRequests("GETORDERS");
        AppController.getInstance().addToRequestQueue(stringRequest, "GETORDERS");
    }

    private void showError(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The OK button only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
