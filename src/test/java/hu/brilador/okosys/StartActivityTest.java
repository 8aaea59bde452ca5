/*
 * Drives the partner-code login screen under Robolectric. Each test builds a StartActivity, types
 * a code and presses the login button through tryCode, then waits for the server's answer and
 * checks which screen starts next, which dialog text appears and what HelperData kept. The server,
 * the waiting helpers and login come from AppTestBase, and one test stops that server to make a
 * request fail.
 */
package hu.brilador.okosys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartActivityTest extends AppTestBase {

    /**
     * Returns the controller, not just the activity, so that a test can still move the screen
     * through its lifecycle after the click, as answerAfterTheScreenIsGoneShowsNothing does.
     */
    private ActivityController<StartActivity> tryCode(String code) {
        // setup() creates, starts and resumes the activity, so its views exist before findViewById
        // is called.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        ((EditText) start.get().findViewById(R.id.partnercode)).setText(code);
        start.get().findViewById(R.id.loginbut).performClick();
        return start;
    }

    @Test
    public void goodCodeStoresPartnerAndOpensShop() throws Exception {
        final StartActivity activity = tryCode("1234").get();
        // The answer arrives asynchronously, so the test waits until a started activity is
        // recorded before asserting on it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShopActivity.class.getName(), nextStarted(activity));
        HelperData HP = new HelperData(activity);
        assertEquals("1234", HP.getPartnerCode());
        // The name is the one the server returns for code 1234, stored by the screen after a
        // successful check.
        assertEquals("Minta Bolt Kft.", HP.getPartnerName());
    }

    @Test
    public void emptyUnknownOrUnsentCodeShowsError() throws Exception {
        // An empty code gets its message without needing the server, and 9999 is a code the server
        // rejects.
        StartActivity activity = tryCode("").get();
        waitForDialog("Adja meg partnerkódját!");
        activity = tryCode("9999").get();
        waitForDialog("Hibás partnerkód!");
        // With the server stopped, the valid code 1234 fails at the network level, which must give
        // the general error rather than the wrong-code message.
        shop.stop();
        tryCode("1234");
        waitForDialog("Hiba történt!");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new HelperData(activity).partnerIsLogedIn());
    }

    @Test
    public void storedPartnerGoesStraightToShop() {
        // A partner is stored before the screen is built, so it forwards to the shop and finishes
        // during setup, with no click.
        login();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(ShopActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerAfterTheScreenIsGoneShowsNothing() throws Exception {
        // A one-element array lets the lambda set the flag, since a captured local must stay
        // effectively final.
        final boolean[] finished = {false};
        ActivityController<StartActivity> start = tryCode("9999");
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished[0] = true);
        // The screen is destroyed while the 9999 request is still pending; once the queue reports
        // it finished, no dialog may have been shown.
        start.pause().stop().destroy();
        waitFor(() -> finished[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
