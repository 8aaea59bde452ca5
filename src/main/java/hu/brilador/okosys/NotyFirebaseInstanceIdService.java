/*
 * Each time the messaging token is refreshed, subscribes this app instance to the android topic so
 * topic pushes reach it.
 */
package hu.brilador.okosys;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseMessaging.getInstance().subscribeToTopic("android");
    }
}
