package hu.brilador.okosys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends AppTestBase {

    private StartActivity tryCode(String code) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.partnercode)).setText(code);
        activity.findViewById(R.id.loginbut).performClick();
        return activity;
    }

    @Test
    public void goodCodeStoresPartnerAndOpensShop() throws Exception {
        final StartActivity activity = tryCode("1234");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShopActivity.class.getName(), nextStarted(activity));
        HelperData HP = new HelperData(activity);
        assertEquals("1234", HP.getPartnerCode());
        assertEquals("Minta Bolt Kft.", HP.getPartnerName());
    }

    @Test
    public void emptyUnknownOrUnsentCodeShowsError() throws Exception {
        StartActivity activity = tryCode("");
        waitForDialog("Adja meg partnerkódját!");
        activity = tryCode("9999");
        waitForDialog("Hibás partnerkód!");
        shop.stop();
        tryCode("1234");
        waitForDialog("Hiba történt!");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new HelperData(activity).partnerIsLogedIn());
    }

    @Test
    public void storedPartnerGoesStraightToShop() {
        login();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(ShopActivity.class.getName(), nextStarted(activity));
    }
}
