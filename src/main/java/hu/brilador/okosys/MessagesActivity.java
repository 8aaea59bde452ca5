/*
 * Lists the logged-in partner's messages fetched from the API. getMessages empties the shared
 * list, then posts a listmessages command with the stored partner code. The Volley callback fills
 * the same list the adapter wraps and notifies it. Fetching runs half a second after each resume
 * and on every swipe-to-refresh.
 */
package hu.brilador.okosys;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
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

public class MessagesActivity extends AppCompatActivity {

    private HelperData HP;

    private ImageButton backBut;
    private SwipeRefreshLayout swiperefreshMessageslist;
    private TextView partenerNameText;
    private ListView messagesList;

    private MessagesListAdapter messagesAdapter;
    /**
     * The adapter holds this list by reference, so adding or clearing here changes the rows after
     * notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);

        HP = new HelperData(this);

        backBut = (ImageButton) findViewById(R.id.infoBut);
        partenerNameText = (TextView)findViewById(R.id.partnerName);
        messagesList = (ListView)findViewById(R.id.MessagesList);
        swiperefreshMessageslist = (SwipeRefreshLayout)findViewById(R.id.swiperefreshMessageslist);

        messagesAdapter = new MessagesListAdapter(this,R.layout.listitem_message,messages);

        messagesList.setAdapter(messagesAdapter);
        messagesList.setDivider(null);
        messagesList.setDividerHeight(0);

        partenerNameText.setText(HP.getPartnerName());

        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swiperefreshMessageslist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessages();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!HP.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The fetch is posted 500 ms later instead of running directly. Because this is onResume,
        // returning from another screen also reloads the list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getMessages();
            }
        }, 500L);
    }


    private void getMessages() {
        // Clearing and notifying before the request shows an empty list while loading. The list
        // stays empty if the request or parsing fails.
        swiperefreshMessageslist.setRefreshing(true);
        messages.clear();
        messagesAdapter.notifyDataSetChanged();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swiperefreshMessageslist.setRefreshing(false);
                try {
                    JSONObject ret = new JSONObject(response);
                    // A non-ok userok returns before the adapter is notified and without a dialog.
                    // The list was already emptied above, so nothing is shown.
                    if (!ret.getString("userok").equals("ok")) {
                        return;
                    }
                    JSONArray prodarr = ret.getJSONArray("messages");
                    for (int i = 0; i < prodarr.length(); i++) {
                        messages.add(new Message(prodarr.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // A parse error part-way keeps the messages added before it and opens the
                    // error dialog; the notify below still runs.
                    showError("Hálózati hiba...");
                }
                messagesAdapter.notifyDataSetChanged();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On transport failure the spinner stops, the already emptied list is redrawn, and
                // the error dialog opens.
                swiperefreshMessageslist.setRefreshing(false);
                messagesAdapter.notifyDataSetChanged();
                showError("Hálózati hiba...");
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HP.APIURL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the POST form body; an empty partner code is sent as is.
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "listmessages");
                params.put("usercode", HP.getPartnerCode());
                return params;
            }
        };

        // Any request queued under this tag is cancelled through the app controller before the new
        // one is added under the same tag.
        AppController.getInstance().cancelPendingRequests("GETMESAGGES");
        AppController.getInstance().addToRequestQueue(stringRequest, "GETMESAGGES");
    }

    /**
     * The Ok handler is empty; pressing the button just dismisses the dialog.
     */
    private void showError(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

}
