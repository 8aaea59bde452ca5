/*
 * Drives OrderActivity with leltar data in the shape the shop screen sends and checks the
 * suggested cart and its total, the plus and minus buttons, sending an order, refusing an empty
 * cart and retrying a failed load. Expected totals use the same #,###.00 pattern the app uses, so
 * they match whatever grouping the default locale gives.
 */
package hu.brilador.okosys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ShopServer;

public class OrderActivityTest extends AppTestBase {

    /** Starts the order the way ShopActivity does, and waits for the suggested cart. */
    private OrderActivity order(String leltardata) throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("leltardata", leltardata).putExtra("ordertype", "leltar");
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.casrtList);
        // Waits for either three cart rows or the refresh button showing, so the helper also
        // serves the failed-load test.
        waitFor(() -> list.getCount() == 3 || activity.findViewById(R.id.cartRefresh).getVisibility() == View.VISIBLE);
        shadowOf(list).populateItems();
        return activity;
    }

    private static String sum(OrderActivity activity) {
        return ((TextView) activity.findViewById(R.id.cartSumText)).getText().toString();
    }

    private static String ft(double amount) {
        // Product.getPriceText plus the Ft suffix: 10430 becomes 10,430.00 Ft in a comma-grouping
        // locale.
        return new DecimalFormat("#,###.00").format(amount) + " Ft";
    }

    private static void click(OrderActivity activity, int row, int button) {
        ((ListView) activity.findViewById(R.id.casrtList)).getChildAt(row).findViewById(button).performClick();
        // Re-populating after each click picks up the redrawn rows so the next lookup finds
        // current views.
        shadowOf((ListView) activity.findViewById(R.id.casrtList)).populateItems();
    }

    @Test
    public void suggestedCartShowsItsTotalAndAmountsChangeIt() throws Exception {
        OrderActivity activity = order("{\"1\":3}");
        // target stock less the counted one: 7, 6 and 4
        assertEquals(ft(7 * 1490 + 6 * 690 + 4 * 1150), sum(activity));
        // Plus on the first row raises 7 to 8, adding one 1490 to the total.
        click(activity, 0, R.id.plusBut);
        assertEquals(ft(8 * 1490 + 6 * 690 + 4 * 1150), sum(activity));
        for (int i = 0; i < 5; i++) {
            // Four clicks take the third row from 4 to 0 and the fifth is held at 0 by the clamp,
            // so 4 * 1150 leaves the total.
            click(activity, 2, R.id.minusBut);
        }
        assertEquals(ft(8 * 1490 + 6 * 690), sum(activity));
        assertEquals("0 db", ((TextView) ((ListView) activity.findViewById(R.id.casrtList)).getChildAt(2)
                .findViewById(R.id.amountText)).getText().toString());
    }

    @Test
    public void sentOrderIsStoredAndOkOpensTheHistory() throws Exception {
        // Counts 9, 6 and 4 against the targets 10, 6 and 4 leave a cart of one of the first
        // product only, which the history later shows as the order's items.
        OrderActivity activity = order("{\"1\":9,\"2\":6,\"3\":4}");
        // In the order layout the send button carries the id browserRefresh; its confirmation
        // dialog comes first and the positive button sends.
        activity.findViewById(R.id.browserRefresh).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The server answers with order number 1001, and OK on that message opens the order
        // history.
        waitForDialog("Megrendelését 1001 számon rögzítettük.");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderhistoryActivity.class.getName(), history.getComponent().getClassName());

        OrderhistoryActivity orders = Robolectric.buildActivity(OrderhistoryActivity.class, history).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.historyList);
        // The server already holds two orders for this partner, so the sent one appears third.
        waitFor(() -> list.getCount() == 3);
        Historyitem sent = (Historyitem) list.getItemAtPosition(2);
        assertEquals("1001", sent.getOrderid());
        assertEquals("Kávé 250 g x 1", sent.getItems());
        assertEquals(R.drawable.bgxml_beerkezetticon, sent.getStatusBg());
    }

    @Test
    public void emptyCartIsNotSent() throws Exception {
        // Counts 10, 6 and 9 meet or exceed every target, so each amount is 0 and sending must
        // stop at the empty-cart alert.
        OrderActivity activity = order("{\"1\":10,\"2\":6,\"3\":9}");
        activity.findViewById(R.id.browserRefresh).performClick();
        waitForDialog("A kosara üres!");
    }

    @Test
    public void failedLoadOffersToLoadAgain() throws Exception {
        // With the server down before the activity exists, the first load fails and the helper
        // returns once the refresh button shows.
        shop.stop();
        OrderActivity activity = order("{}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cartRefresh).getVisibility());
        // The new server is stored in shop so the base class stops it after the test.
        shop = ShopServer.start();
        activity.findViewById(R.id.cartRefresh).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.casrtList);
        waitFor(() -> list.getCount() == 3);
        assertTrue(list.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.cartRefresh).getVisibility());
    }
}
