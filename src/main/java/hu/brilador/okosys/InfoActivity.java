/*
 * Shows a fixed information page in a WebView. The back button closes the screen, and the refresh
 * button resets the address label and reloads that same page.
 */
package hu.brilador.okosys;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class InfoActivity extends AppCompatActivity {

    private HelperData HP;

    private Button backBut;
    private TextView url;
    private ImageButton refreshBut;
    private WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        HP = new HelperData(this);
        backBut = (Button) findViewById(R.id.browserBackBut);
        url = (TextView) findViewById(R.id.browserUrl);
        browser = (WebView) findViewById(R.id.browser);
        refreshBut = (ImageButton) findViewById(R.id.browserRefresh);

        // The label is set only here and on refresh, so it shows the configured address and does
        // not track navigation inside the page.
        url.setText(HP.InfoPageURL);
        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url.setText(HP.InfoPageURL);
                browser.loadUrl(HP.InfoPageURL);
            }
        });
        browser.loadUrl(HP.InfoPageURL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Phones are locked to portrait on each resume; tablets, judged by a boolean resource,
        // keep free rotation.
        if(!HP.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
