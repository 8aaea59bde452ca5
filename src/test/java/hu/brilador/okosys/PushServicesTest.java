/*
 * Checks the push services: a received data message with msgtext posts a notification with the
 * app's title and the message text, whose tap opens MessagesActivity when a partner is logged in
 * and StartActivity otherwise. A token refresh must subscribe to the android topic.
 */
package hu.brilador.okosys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushServicesTest extends AppTestBase {

    /**
     * Builds the messaging service, feeds it a one-entry data map and returns every notification
     * posted so far in this test.
     */
    private static List<Notification> receive(String key, String value) {
        Robolectric.buildService(NotyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap(key, value)));
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent can hold a stack of intents; the last one is the screen a tap shows.
        return intents[intents.length - 1].getComponent().getClassName();
    }

    @Test
    public void messageTextIsNotifiedAndOpensMessagesForAPartner() {
        login();
        // login must come before the message so the notification opens MessagesActivity.
        List<Notification> notifications = receive("msgtext", "Új akció!");
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Okosys", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Új akció!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MessagesActivity.class.getName(), opens(notification));
    }

    @Test
    public void messageOpensStartWithoutAPartnerAndNeedsText() {
        assertEquals(StartActivity.class.getName(), opens(receive("msgtext", "Hello").get(0)));
        // After a message without msgtext the count is still the one notification from the first
        // call.
        assertEquals(1, receive("other", "x").size());
    }

    @Test
    public void tokenRefreshSubscribesToAndroid() {
        Robolectric.buildService(NotyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        // The subscription is checked through the topics collection of
        // FirebaseMessaging.getInstance().
        assertTrue(FirebaseMessaging.getInstance().topics.contains("android"));
    }
}
