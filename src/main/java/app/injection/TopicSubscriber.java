package app.injection;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push topics of this installation: one for the operator's panel and one for this device.
 */
public class TopicSubscriber {

    private String operatorTopic(AppConfig config) {
        return "operator_" + config.getOperatorId();
    }

    private String deviceTopic(AppConfig config) {
        return "device_" + config.getDeviceId();
    }

    public void subscribeTopics(AppConfig config) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.subscribeToTopic(operatorTopic(config));
        messaging.subscribeToTopic(deviceTopic(config));
    }

    public void unsubscribeTopics(AppConfig config) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.unsubscribeFromTopic(operatorTopic(config));
        messaging.unsubscribeFromTopic(deviceTopic(config));
    }
}
