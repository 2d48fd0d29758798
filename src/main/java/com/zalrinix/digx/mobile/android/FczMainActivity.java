/*
 * Builds a notification client before the base activity starts and routes push payloads,
 * registration ids and server answers through it. onCreate creates the client and the stores, then
 * checks the launching intent for a payload, as onNewIntent does for later intents. Each resume
 * requests a registration id and registers every user identity whose stored id differs from it.
 * Successful registrations are saved in registrationStore, and command strings from the client run
 * on a background executor whose answer goes back to the client. The nested SMSListener handles
 * SMS Retriever broadcasts for the OTP flow.
 */
package com.zalrinix.digx.mobile.android;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.embank.mobile.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.notification.NotificationUtils;

import org.apache.cordova.OTPAutoVerification.OTPAutoVerification;

import app.bank.CommandTask;
import app.bank.DialogUtils;
import app.bank.PreferencesStore;
import app.bank.SecureStorage;
import app.bank.VascoCipher;
import app.tables.ByteTableLoader;
import push.NotificationRequest;
import push.PushCallback;
import messaging.UserIdentity;
import client.NotificationClient;

public class FczMainActivity extends MainActivity implements PushCallback {

	public static MainActivity currentActivity;
	/**
	 * Set only through setOtpListener2, which returns its argument so the call can be used inline.
	 */
	public static OTPAutoVerification.Common.OTPListener otpListener2;
	public NotificationClient notificationClient;
	public SecureStorage secureStorage;
	/**
	 * Maps each identity id to the registration id last confirmed for it: written in
	 * onNotificationRegistrationSuccess, read in registerForNotifications.
	 */
	public PreferencesStore registrationStore;
	/**
	 * Replaced on each payload that is processed and dismissed on the failure paths of payload
	 * handling and command sending.
	 */
	public Dialog progressDialog;
	public String logTag = getClass().getSimpleName();

	public static NotificationClient getNotificationClient(FczMainActivity mainActivity)
	{
		return mainActivity.notificationClient;
	}
	public static PreferencesStore getRegistrationStore(FczMainActivity mainActivity)
	{
		return mainActivity.registrationStore;
	}
	public static String getLogTag(FczMainActivity mainActivity){
		return  mainActivity.logTag;
	}
	public static MainActivity getCurrentActivity() {
		return currentActivity;
	}
	public static OTPAutoVerification.Common.OTPListener setOtpListener2(OTPAutoVerification.Common.OTPListener otpListener) 
	{
		FczMainActivity.otpListener2 = otpListener;
		return otpListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The two hex strings are decrypted with this loader's tables and lowercased to give the
		// app id and auth token passed to the builder.
		ByteTableLoader byteTableLoader = new ByteTableLoader();
		
		String encrAppId = "30C5C814BF97DB3DDE55A1DC1D844C18EDA42CB9B7426952B3F3070244C722F17BB9E341BFEC07D60EFF71";
		String encrAuthToken = "30C5C814BF97DB3DDE55A1DC1D844C18EDA42CB9B7426952B3F3070244C722F17BB9";
		
		String appId = VascoCipher.decrypt(encrAppId, byteTableLoader).toLowerCase();
		String token = VascoCipher.decrypt(encrAuthToken, byteTableLoader).toLowerCase();

		registrationStore = new PreferencesStore(this);
		secureStorage = new SecureStorage(this);
		
		// The activity provider hands the client a new weak reference on each call, so the client
		// does not keep the activity alive.
		notificationClient = new NotificationClient.NotificationClientBuilder()
			.setAppId(appId)
			.setAuthToken(token)
			.setContext(this.getApplicationContext())
			.setActivityProvider(() -> createWeakReference())
			.setInstanceName("master")
			.setDataStorage(secureStorage)
			.setKeyStorage(secureStorage)
			.build();

		// The web app and its plugins load once the client exists.
		super.onCreate(savedInstanceState);
		// Checked after super.onCreate, so a launch from a notification is handled once the client
		// and the base activity are both ready.
		Intent intent = getIntent();
		checkIntentForNotification(intent);
	}

	@Override
	public void onDestroy() {
		secureStorage = null;
		super.onDestroy();
	}

	@Override
	public void onResume() 
	{

		System.out.println("onResume");
		// Runs on every resume, before super.onResume. Identities whose stored id already matches
		// are skipped, so repeated resumes do not register them again.
		registerForNotifications();
		super.onResume();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is already running, notification intents arrive here instead of in
		// onCreate.
		checkIntentForNotification(intent);	
	}

	/**
	 * Shows a progress dialog, then hands the payload to the client. If the client throws
	 * NotificationSDKClientException, the dialog is dismissed, an alert is shown and the error is
	 * logged.
	 */
	public final void checkIntentForNotification(Intent intent) {
		try {
			boolean isNotification = NotificationUtils.isPayloadPresent(intent);
			if (isNotification){
				// Obtain notification payload
				String notificationPayload = NotificationUtils.getPayload(intent);
				progressDialog = DialogUtils.showProgress(this, getString(R.string.dialog_progress_remote_auth));
				notificationClient.processNotification(notificationPayload);
			}
		} catch (NotificationSDKClientException e) {
			DialogUtils.dismissDialog(progressDialog);
			DialogUtils.showAlert(this, getString(R.string.dialog_error_title), getString(R.string.dialog_error_content_notification));
			Log.e(logTag, "Exception in checkIntentForNotification", e);
		}
	}

	/**
	 * Wraps this activity in a weak reference.
	 *
	 * @return the weak reference to this activity.
	 */
	private WeakReference createWeakReference() {
		return new WeakReference(this);
	}

	public final void registerForNotifications(){

		NotificationUtils.requestPayload(this, new NotificationUtils.ResultCallback() {
			@Override
			public void onSuccess(String registrationId) {
				System.out.println("onRegistrationSuccess");
				List<UserIdentity> identities = notificationClient.getRegistry().getUsers();
				// For example, if the stored id is "a1" and the new id is "a1", the identity is
				// skipped. If the stored id is null or "a0", a request is built and sent.
				for (UserIdentity identity : identities) {
					String registeredId = registrationStore.getRegistration(identity.getId());
					// A null stored value means the identity was never registered. A different
					// value means the id changed, so the identity is registered again.
					if (registeredId != null && registeredId.equals(registrationId))
						continue;

					NotificationRequest request = new NotificationRequest();
					request.setListener(identity);
					request.setNotificationId(registrationId);
					// Passing this activity as the callback routes onNotificationIdReceived and
					// onNotificationRegistrationSuccess back here.
					request.setCallback(FczMainActivity.this);
					notificationClient.register(request);
				}
			}

			@Override
			public void onError(NotificationSDKClientException e) {
				Log.e(logTag, "Exception when retrieving notification Id: errorCode " + e.getErrorCode(), e);
			}
		});
	}


	@Override
	public void onNotificationIdReceived(String command) {
		sendRegistrationAsync(command);
	}
	public final void sendRegistrationAsync(String command) {

		// Each call gets its own single-thread executor, so the handler task runs only after
		// CommandTask finishes. shutdown still lets both queued tasks run but accepts no new ones.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<String> futureResult = executor.submit(new CommandTask(command, this.getApplicationContext()));
		executor.submit(() -> handleSubmitResult(futureResult));
		executor.shutdown();
	}

	private void handleSubmitResult(Future<String> futureResult) {
		try {
			// Blocks the executor thread, not the UI thread, until CommandTask returns.
			String answer = futureResult.get();
			// A null answer is treated the same as a thrown failure: the client is told the
			// registration failed and the user sees the sending-error alert.
			if (answer == null) {
				// error
				notificationClient.registrationFailed();
				DialogUtils.dismissDialog(progressDialog);
				DialogUtils.showAlert(this, getString(R.string.dialog_error_title), getString(R.string.dialog_error_content_sending));
			} else {
				// process the server's answer
				notificationClient.processNotification(answer);
			}
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
			notificationClient.registrationFailed();
			DialogUtils.dismissDialog(progressDialog);
			DialogUtils.showAlert(this, getString(R.string.dialog_error_title), getString(R.string.dialog_error_content_sending));
			// Restores the interrupt status of the executor thread after the failure is handled.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onNotificationRegistrationSuccess(UserIdentity identity, String notificationId) {
		System.out.println("onNotificationRegistrationSuccess");
		// Successfully registered. Store registration to prevent re-registration
		registrationStore.storeRegistration(identity.getId(), notificationId);
		// The Snackbar is anchored to the activity's root content view.
		View contextView = findViewById(android.R.id.content);
		Snackbar.make(contextView, "Push notification registration success for " + identity.getId(), Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Static nested class, so the system can create it without an instance of the activity.
	 */
	public static class SMSListener extends BroadcastReceiver 
	{
		public static void clearOtpListener() 
		{
			MainActivity.setOtpListener(null);
		}
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Any other broadcast action is ignored.
			if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) 
			{
				Bundle extras = intent.getExtras();
				Status retrievedStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
				int statusCode = retrievedStatus.getStatusCode();

				// Status codes other than SUCCESS and TIMEOUT fall through with no action.
				switch (statusCode) {
					case CommonStatusCodes.SUCCESS:
						// Ask the user for consent to read the message
						Intent myIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
						// The consent intent is launched through the running MainActivity's launcher.
						MainActivity.getInstance().otpLauncher.launch(myIntent);
						break;
					case CommonStatusCodes.TIMEOUT:
						// Waiting for the SMS timed out
						clearOtpListener();
						break;
				}
			}
		}
	}
}
