package notification;

import android.content.Context;
import android.content.res.Resources;

import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.embank.mobile.R;

/**
 * The notification client's settings (string, boolean and colour resources): channel name and description, the
 * MIME type of the activity that a push message opens, whether that activity is started directly while the app
 * is in the foreground, and the notification's icons and colour.
 */
public class SdkInitializer {
    private static SdkInitializer instance;
    private final Resources resources;

    private SdkInitializer(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized SdkInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new SdkInitializer(context);
        }
        return instance;
    }

    /** Reads the settings once; a setup without the activity's type cannot open anything (-5450). */
    public static void initialize(Context context) throws NotificationSDKClientException {
        getInstance(context).getIntentType();
    }

    public String getChannelName() {
        return resources.getString(R.string.notification_channel_name);
    }

    public String getChannelDescription() {
        return resources.getString(R.string.notification_channel_description);
    }

    public String getIntentType() throws NotificationSDKClientException {
        String type = resources.getString(R.string.notification_intent_type);
        if (type.trim().isEmpty()) {
            throw new NotificationSDKClientException(-5450);
        }
        return type;
    }

    public boolean shouldStartActivityInForeground() {
        return resources.getBoolean(R.bool.notification_start_in_foreground);
    }

    public int getNotificationIcon() {
        return R.drawable.dragon_splash2_round;
    }

    public int getDefaultIcon() {
        return android.R.drawable.ic_dialog_info;
    }

    public int getNotificationColor() {
        return resources.getColor(R.color.notification_colour, null);
    }
}
