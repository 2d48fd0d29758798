package com.zalrinix.digx.mobile.android.dto;

import android.net.Uri;

/** The sound a push message asks for, kept with the message. */
public class NotificationDTO {
    private Uri soundUri;

    public Uri getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(Uri soundUri) {
        this.soundUri = soundUri;
    }
}
