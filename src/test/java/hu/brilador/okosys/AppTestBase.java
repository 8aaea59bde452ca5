/*
 * Base for the Robolectric tests: each test starts a ShopServer before it and stops it after.
 * Helpers log a partner in, pump the main looper until a condition holds, match and click the
 * latest alert dialog, and read which activity was started next. Volley delivers replies on the
 * main looper, so the waiting helpers are what let the activities' listeners run.
 */
package hu.brilador.okosys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ShopServer;

/** Each test runs against a fresh stand-in server; the Application from the manifest is made lazily (robolectric.properties), after SoLoader is set for tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        SoLoader.setInTestMode();
        shop = ShopServer.start();
    }

    @After
    public void stopShop() {
        // Tests that replace shop with a new server leave that one to be stopped here.
        shop.stop();
    }

    protected static void login() {
        // Stores partner code 1234 and a display name; tests call it before building an activity
        // whose request sends the partner code.
        new HelperData(RuntimeEnvironment.getApplication()).setPartner("1234", "Minta Bolt Kft.");
    }

    /** Lets the app's time and the main looper run until done holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time so the server can answer, then advances the looper
        // by 100 ms; 200 rounds of 50 ms make the ten seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    protected static void waitForDialog(final String message) throws InterruptedException {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A missing or dismissed dialog counts as no match, so an earlier closed dialog is not
            // taken for the awaited one.
            TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
    }

    protected static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling afterwards runs whatever the click posted to the main looper before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String nextStarted(Activity activity) {
        // getNextStartedActivity consumes the intent, so successive calls return successive
        // started activities.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
