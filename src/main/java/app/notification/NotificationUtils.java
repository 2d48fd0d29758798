/*
 * Helpers for obtaining a push-notification payload. requestPayload checks for a context, an
 * internet-capable network and Play Services, initializes the SDK, then asks Firebase Messaging
 * for a token asynchronously. When the token task completes, deliverPayload encodes the token with
 * PushMessageEncoder and reports the result through ResultCallback. Failures are passed to the
 * callback as a NotificationSDKClientException with a negative code instead of being thrown.
 * getPayload and isPayloadPresent read a payload string extra from an incoming Intent.
 */
package app.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;

import notification.SdkInitializer;

public class NotificationUtils {

    /**
     * getActiveNetwork needs API 23. No active network, or one gone before its capabilities are
     * read, counts as no internet.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static Boolean hasInternetCapability(ConnectivityManager cm) {
        Network network = cm.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return false;
    }

    /**
     * Every path ends in exactly one callback call. When the task failed the error is -5460, a
     * NullPointerException while reading the token is -5461, and encoder failures keep their own
     * code.
     */
    public static void deliverPayload(ResultCallback callback, Task<String> task) {
        NotificationSDKClientException exception;

        if (task.isSuccessful()) {
            String token;

            try {
                token = task.getResult();
            } catch (NullPointerException e) {
                exception = new NotificationSDKClientException(-5461);
                callback.onError(exception);
                return;
            }

            PushMessageEncoder messageEncoder = new PushMessageEncoder();
            // A null or empty token makes encode throw -5453, which reaches the callback through
            // the catch below.
            messageEncoder.setPayload(token);
            try {
                String payload = messageEncoder.encode();
                callback.onSuccess(payload);
            } catch (NotificationSDKClientException e) {
                exception = new NotificationSDKClientException(e.getErrorCode());
                callback.onError(exception);
            }
            // Returning here keeps the success path from falling through to the shared onError
            // call at the end.
            return;
        } else {
            exception = new NotificationSDKClientException(-5460);
        }

        callback.onError(exception);
    }

    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        // Only a result of 0 from the availability check counts as available.
        return gApi.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network, which gives -5456 in requestPayload.
        if (cm == null) return false;

        return hasInternetCapability(cm);
    }

    public static boolean isPayloadPresent(Intent intent) throws NotificationSDKClientException {
        // Presence is tested by calling getPayload: its own exceptions for a null intent (-5454)
        // or a missing extra (-5455) mean false, while any other exception is rethrown as -5450
        // with the cause.
        try {
            NotificationUtils.getPayload(intent);
            return true;
        } catch (NotificationSDKClientException e) {
            return false;
        } catch (Exception e) {
            throw new NotificationSDKClientException(-5450, e);
        }
    }

    public static String getPayload(Intent intent) throws NotificationSDKClientException {
        if (intent == null) throw new NotificationSDKClientException(-5454);
        String payload = intent.getStringExtra("com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD");
        if (payload == null) throw new NotificationSDKClientException(-5455);
        return payload;
    }

    public static void requestPayload(Context context, ResultCallback callback) {
        NotificationSDKClientException exception;

        // Checks run in order: null context gives -5457, no internet gives -5456, then SDK
        // initialization, then missing Play Services gives -5458; the token request is made only
        // when all of them pass.
        if (context == null) {
            exception = new NotificationSDKClientException(-5457);
        } else if (!isNetworkAvailable(context)) {
            exception = new NotificationSDKClientException(-5456);
        } else {
            try {
                // Initialization errors go to the callback unchanged and end the request.
                SdkInitializer.initialize(context);
            } catch (NotificationSDKClientException e) {
                //This catch is to deliver SDK Initializer exceptions
                callback.onError(e);
                return;
            }

            if (NotificationUtils.isPlayServicesAvailable(context)) {
                try {
                    FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                    // The callback fires later from the task's completion listener, not before
                    // this method returns.
                    firebaseMessaging.getToken().addOnCompleteListener(task -> NotificationUtils.deliverPayload(callback, task));
                } catch (Exception e) {
                    // A failure while getting the instance or starting the request is reported as
                    // -5460 with its cause, the same code as a failed task.
                    callback.onError(new NotificationSDKClientException(-5460, e));
                }

                // Returning skips the shared error call, so the callback is invoked once.
                return;
            } else {
                exception = new NotificationSDKClientException(-5458);
            }
        }

        callback.onError(exception);
    }

    /**
     * onSuccess receives the encoded packet from PushMessageEncoder, not the raw token.
     */
    public interface ResultCallback {
        void onSuccess(String payload);

        void onError(NotificationSDKClientException e);
    }
}
