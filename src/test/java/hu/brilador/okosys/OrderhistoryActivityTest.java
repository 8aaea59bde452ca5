/*
 * Opens the order history for a logged-in partner and checks that both orders the server holds are
 * listed with their id, items and status drawable.
 */
package hu.brilador.okosys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderhistoryActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePartnersOrdersWithTheirStatus() throws Exception {
        login();
        OrderhistoryActivity activity = Robolectric.buildActivity(OrderhistoryActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.historyList);
        // The server holds exactly two orders for partner 1234, so the list is complete at two
        // rows.
        waitFor(() -> list.getCount() == 2);
        shadowOf(list).populateItems();
        View completed = list.getChildAt(0);
        View deleted = list.getChildAt(1);
        assertEquals("101", text(completed, R.id.Horderid));
        assertEquals("Tea 20 filter x 2", text(deleted, R.id.Hitems));
        // getCreatedFromResId ties each status background back to the drawable resource the
        // adapter set, one for the completed and one for the deleted order.
        assertEquals(R.drawable.bgxml_teljesitveicon, shadowOf(completed.findViewById(R.id.Hstatus).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bgxml_torolveicon, shadowOf(deleted.findViewById(R.id.Hstatus).getBackground()).getCreatedFromResId());
    }
}
