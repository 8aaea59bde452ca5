/*
 * Exercises the shop screen against the server's three products: listing them, passing typed
 * leltar counts or fast mode to OrderActivity, opening the other screens, logging out and showing
 * the image gallery.
 */
package hu.brilador.okosys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShopActivityTest extends AppTestBase {

    private ShopActivity shop() throws Exception {
        // Logs in first because the product request sends the partner code, then waits for all
        // three products and lays out their rows.
        login();
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.shopList);
        waitFor(() -> list.getCount() == 3);
        shadowOf(list).populateItems();
        return activity;
    }

    private static View row(ShopActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.shopList)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheProductsOfTheServer() throws Exception {
        ShopActivity activity = shop();
        assertEquals("Minta Bolt Kft.", ((TextView) activity.findViewById(R.id.partnerName)).getText().toString());
        assertEquals("Kávé 250 g", text(row(activity, 0), R.id.prodName));
        assertEquals("T-020", text(row(activity, 1), R.id.cikszamtext));
    }

    @Test
    public void typedCountsGoToTheOrderAsLeltar() throws Exception {
        ShopActivity activity = shop();
        EditText count = (EditText) row(activity, 0).findViewById(R.id.leltarValue);
        count.setText("3");
        // An over-long count typed after a valid one must not reach the order: the first product
        // still arrives as 3.
        count.setText("99999999999");
        ((EditText) row(activity, 2).findViewById(R.id.leltarValue)).setText("12");
        activity.findViewById(R.id.orderBut).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("leltar", intent.getStringExtra("ordertype"));
        JSONObject leltardata = new JSONObject(intent.getStringExtra("leltardata"));
        // Only the two rows with typed counts appear; the untouched middle product is left out
        // because gotoOrder skips empty counts.
        assertEquals(2, leltardata.length());
        assertEquals(3, leltardata.getInt("1"));
        assertEquals(12, leltardata.getInt("3"));
    }

    @Test
    public void fastModeShowsDefaultAmountsAndPassesFast() throws Exception {
        ShopActivity activity = shop();
        // performClick toggles the switch and fires its change listener with checked true.
        activity.findViewById(R.id.fastOrderSwitch).performClick();
        shadowOf((ListView) activity.findViewById(R.id.shopList)).populateItems();
        // In fast mode the first row shows an amount of 4 and hides its count field.
        assertEquals("4 db", text(row(activity, 0), R.id.fastOrderValue));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.leltarValue).getVisibility());
        activity.findViewById(R.id.orderBut).performClick();
        assertEquals("fast", shadowOf(activity).getNextStartedActivity().getStringExtra("ordertype"));
    }

    @Test
    public void buttonsOpenTheOtherScreens() throws Exception {
        ShopActivity activity = shop();
        activity.findViewById(R.id.infoBut).performClick();
        assertEquals(InfoActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.messagesBut).performClick();
        assertEquals(MessagesActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.historyBut).performClick();
        assertEquals(OrderhistoryActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void logOutForgetsThePartner() throws Exception {
        ShopActivity activity = shop();
        activity.findViewById(R.id.logoutBut).performClick();
        // Logout must clear the stored partner, open StartActivity and finish the shop screen.
        assertFalse(new HelperData(activity).partnerIsLogedIn());
        assertEquals(StartActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageTapShowsTheGallery() throws Exception {
        ShopActivity activity = shop();
        // Tapping the second product's image must open a dialog that is showing.
        row(activity, 1).findViewById(R.id.prodImg).performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
    }
}
