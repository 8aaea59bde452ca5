/*
 * Turns each incoming push whose data has a msgtext entry into a system notification. Tapping it
 * opens the messages screen when a partner code is stored, and otherwise the start screen. Either
 * screen opens with its parent back stack.
 */
package hu.brilador.okosys;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HelperData HP = new HelperData(getApplicationContext());
        Map<String, String> data = remoteMessage.getData();
        Log.d("FCM custom msg", data.toString());
        String text = data.get("msgtext");
        // Pushes without msgtext are only logged and show nothing.
        if (text != null) {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this,"")
                            .setSmallIcon(R.mipmap.notiicon)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(text)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(text))
                            .setAutoCancel(true);


            // The low 32 bits of the current millis serve as both request code and notification
            // id. Pushes arriving at different milliseconds therefore stay separate rather than
            // replacing each other.
            int randid = (int) System.currentTimeMillis();

            Intent resultIntent;
            // Login state is read when the push arrives, not when the notification is tapped.
            if (HP.partnerIsLogedIn()) {
                resultIntent = new Intent(this, MessagesActivity.class);
            } else {
                resultIntent = new Intent(this, StartActivity.class);
            }


            PendingIntent resultPendingIntent = TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(resultIntent)
                    .getPendingIntent(randid, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotifyMgr =

                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


            mNotifyMgr.notify(randid, mBuilder.build());
        }
    }

}
