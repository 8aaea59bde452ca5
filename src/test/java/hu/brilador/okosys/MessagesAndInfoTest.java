/*
 * Checks that the messages screen lists the server's two messages and empties on a failed reload,
 * and that the info screen loads its page, reloads it from the refresh button and closes from its
 * back button.
 */
package hu.brilador.okosys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MessagesAndInfoTest extends AppTestBase {

    @Test
    public void messagesListOnOpenAndReloadOnPull() throws Exception {
        login();
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.MessagesList);
        waitFor(() -> list.getCount() == 2);
        // populateItems lays out the rows so getChildAt returns real views to read.
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        assertEquals("2026-12-10 14:30", ((TextView) row.findViewById(R.id.Mtime)).getText().toString());
        assertEquals("Új termékek érkeztek a kínálatba.", ((TextView) row.findViewById(R.id.Mtext)).getText().toString());

        // Stopping the server before the pull makes the reload fail, which must show the
        // network-error alert and leave the list empty.
        shop.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshMessageslist);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitForDialog("Hálózati hiba...");
        assertEquals(0, list.getCount());
    }

    @Test
    public void infoPageLoadsReloadsAndCloses() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The info screen must both load this URL and show it in its address text.
        String url = new HelperData(activity).InfoPageURL;
        WebView browser = (WebView) activity.findViewById(R.id.browser);
        assertEquals(url, shadowOf(browser).getLastLoadedUrl());
        assertEquals(url, ((TextView) activity.findViewById(R.id.browserUrl)).getText().toString());
        // Loading a blank page first proves the refresh button loads the info URL again rather
        // than leaving the last load in place.
        browser.loadUrl("about:blank");
        activity.findViewById(R.id.browserRefresh).performClick();
        assertEquals(url, shadowOf(browser).getLastLoadedUrl());
        activity.findViewById(R.id.browserBackBut).performClick();
        assertTrue(activity.isFinishing());
    }
}
