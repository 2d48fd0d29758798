/*
 * Holds one push message's fields, all set once in the constructor, with a getter for each and no
 * setters or checks, so any value, null included, comes back exactly as given.
 */
package notification;

import java.util.HashMap;

/** One push message as the notification client presents it. */
public class NotificationData {
    /**
     * The id is stored as given; nothing here keeps it unique among notifications.
     */
    private final int notificationId;
    private final String title;
    private final String subject;
    private final String vascoPayload;
    private final String channelId;
    private final boolean headsUp;
    /**
     * The map is kept by reference and getCustomAttributes returns that same object, so changes
     * made through it by the caller or by a reader show in this object too.
     */
    private final HashMap<String, String> customAttributes;

    public NotificationData(int notificationId, String title, String subject, String vascoPayload, String channelId,
            boolean headsUp, HashMap<String, String> customAttributes) {
        this.notificationId = notificationId;
        this.title = title;
        this.subject = subject;
        this.vascoPayload = vascoPayload;
        this.channelId = channelId;
        this.headsUp = headsUp;
        this.customAttributes = customAttributes;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getVascoPayload() {
        return vascoPayload;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isHeadsUp() {
        return headsUp;
    }

    public HashMap<String, String> getCustomAttributes() {
        return customAttributes;
    }
}
