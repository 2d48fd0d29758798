/*
 * Hosts the Cordova web app and decides how it loads: onCreate either loads the app at once or
 * first sends a device verification request, and the okhttp Callback methods either load the app
 * or show an error dialog. loadApp resets cookies, applies screen-capture protection, starts
 * network monitoring, loads the start page (keeping a deep link's query) and then starts the
 * location permission flow. setupLocation, requestBackgroundLocation and
 * onRequestPermissionsResult share one request code and end in proceedAfterPermissions. OTP
 * auto-fill is split across a static listener, the SMS retriever receiver and a consent launcher,
 * and the static instance lets the receiver reach the live activity.
 */
package com.zalrinix.digx.mobile.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.zalrinix.digx.mobile.android.dto.DeviceInfoDTO;
import com.zalrinix.digx.mobile.android.enumerations.ResponseCodeType;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import common.ArrayResources;
import common.ColorResources;
import common.NetworkChangeReceiver;
import common.StringResources;
import common.StyleResources;

import config.AppConfig;

import network.HttpClientFactory;
import network.MobileClient;

import notifications.NotificationDatabase;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.OTPAutoVerification.OTPAutoVerification;

import util.AppUtils;

public class MainActivity extends CordovaActivity implements Callback {

	/**
	 * One dialog slot shared by the offline notice and showDialog; showDialog dismisses whatever
	 * it holds before replacing it.
	 */
	public AlertDialog alertDialog;
	public String tag = this.getClass().getSimpleName();
	public NetworkChangeReceiver networkReceiver;
	/** The instance. */
	public static MainActivity instance;
	
	/**
	 * Used by both requestPermissions calls, so onRequestPermissionsResult handles the foreground
	 * and background location answers in one place.
	 */
	public int permissionRequestCode = 101;
	public String backgroundLocationPermission  = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
	/**
	 * Only coarse location is asked for up front; background location is requested separately, and
	 * only on API levels above P.
	 */
	public String[] locationPermissions = { 
			Manifest.permission.ACCESS_COARSE_LOCATION,
	};
	
	/**
	 * Static so the SMS receiver, the consent launcher and the OTP plugin all see the same
	 * listener; null means no OTP is awaited, and the launcher then drops the message.
	 */
	public static OTPAutoVerification.Common.OTPListener otpListener;
	/**
	 * Set to false by showDialog when an error dialog appears; read and written through the static
	 * accessors.
	 */
	public boolean dialogHidden = true;
	public String uriData = "";
	/**
	 * Filled from the launch intent; group 0 of its first match becomes the OTP.
	 */
	public String autoOtpRegex = "";
	
	/**
	 * Receives the user's answer to the SMS consent screen; on RESULT_OK the full message text is
	 * in the SMS_MESSAGE extra.
	 */
	public ActivityResultLauncher<Intent> otpLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == Activity.RESULT_OK) {
						String message = result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
						Log.i(tag,"message received");
						if (otpListener != null) {
							try {
								// Apply pattern
								Pattern pattern = Pattern.compile(autoOtpRegex);
								Matcher matcher = pattern.matcher(message);
								String group  = "";
								// With the regex the splash screen sets, (\d{4}), the message
								// "Your code is 4821" yields "4821"; if nothing matches, the
								// listener gets an empty string.
								if(matcher.find() && matcher.groupCount() >= 0){
									Log.i("Splash","Group 0 matched");
									group = matcher.group(0);
								}
								otpListener.onOTPReceived(group);
							}
							catch (Exception ex) {
								// A null or invalid regex, or a null message, ends here with a
								// generic error toast instead of escaping the callback.
								AppUtils.showToast(getApplicationContext(), getResources().getString(StringResources.error_msg));
							}
						}
					}
				}
			});

	/**
	 * A successful retrieval starts the consent screen through the live activity's launcher, and a
	 * timeout clears the pending listener.
	 */
	public static class SmsRetrievedReceiver extends BroadcastReceiver {

		public static void registerOtpListener(OTPAutoVerification.Common.OTPListener listener){
			otpListener = listener;
		}
		public static void clearOtpListener(){
			otpListener = null;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

				switch (smsRetrieverStatus.getStatusCode()) {
					case CommonStatusCodes.SUCCESS:
						// Get consent intent
						Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
						// Start activity to show consent dialog to user (a retriever broadcast for the OTP plugin has none)
						if (consentIntent != null) MainActivity.getInstance().otpLauncher.launch(consentIntent);
						break;

					case CommonStatusCodes.TIMEOUT:
						// After a timeout no OTP will arrive, so the listener is dropped and later
						// results are ignored.
						clearOtpListener();
						break;
				}
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so the SMS receiver and the static helpers can reach this activity.
		instance = this;
		configureStatusBar();
		Intent intent = getIntent();
		if(null != intent) {
			uriData = intent.getStringExtra("URI_DATA");
			autoOtpRegex = intent.getStringExtra("auto_otp_regx");
			Log.i(tag,"value "+ intent.getBooleanExtra("IS_PLAY_INTEGRITY", true));
			// Both extras default to true when absent, so verification runs only when
			// IS_PLAY_INTEGRITY is false and IS_SSL is true or missing; the splash screen's https
			// case sets both to false and so loads directly.
			if(!intent.getBooleanExtra("IS_PLAY_INTEGRITY", true) && intent.getBooleanExtra("IS_SSL", true)){
				verifyClient();	
			}else{
				loadApp();
			}
		}
	}

	
	@Override
	public void onDestroy() {
		instance = null;
		clearWebCache();
		// networkReceiver is registered only in loadApp; if that never ran, unregisterReceiver
		// throws, and the catch lets destruction continue.
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The message is picked by exception type: a peer verification failure gives
	 * ssl_failed_error_msg, a timeout gives server_error_msg, no route gives host_error_msg, and
	 * any other IOException gives error_msg.
	 */
	@Override
	public void onFailure(Call call, IOException e) {
		Log.e(tag,"Exception occurred: " + e);
		String title = getString(StringResources.error_title);
		String msg = getString(StringResources.error_msg);

		if (e instanceof SSLPeerUnverifiedException) {
			msg = getString(StringResources.ssl_failed_error_msg);
		}
		else if (e instanceof SocketTimeoutException) {
			msg = getString(StringResources.server_error_msg);
		}
		else if (e instanceof NoRouteToHostException) {
			msg = getString(StringResources.host_error_msg);
		}
		showDialog(title, msg);
	}

	@Override
	public void onPause() {
		clearWebCache();
		super.onPause();
	}

	/**
	 * Coarse denied (a grant value below zero) shows a rationale and stops. Coarse granted on API
	 * above P asks for background location unless it is already in this result, then moves on; on
	 * P or below it proceeds. Background denied shows a rationale, and background granted
	 * proceeds. Other permissions are skipped.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == permissionRequestCode) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
					if (grantResults[i] < 0) {
						showPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, "You need to allow access to location permissions");
						return;
					}
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
						// When both permissions were requested together their results are in this
						// same array, so no second request is made.
						if (!Arrays.asList(permissions).contains(backgroundLocationPermission)) {
							requestBackgroundLocation();
						}
						continue;
					}
				}
				else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && permissions[i].equalsIgnoreCase(backgroundLocationPermission)) {
					if (grantResults[i] < 0) {
						showPermissionRationale(backgroundLocationPermission, "You need to allow access to location permissions");
						continue;
					}
				}
				else {
					continue;
				}
				// Reached only for coarse granted on P or below, or for background granted.
				proceedAfterPermissions();
			}
		}
	}

	@Override
	public void onResponse(Call call, Response response) {
		// The body is never read; only the status code is kept before the response is closed.
		if (response != null) {
			int httpCode = response.code();
			response.close();
			// the configured integrity failure code is also accepted when the bypass flag is set
			int integrityFailureCode = Integer.parseInt(AppConfig.getIntegrityFailureCode(getApplicationContext()));
			// Any other code, e.g. 500, gets the generic error dialog; parseInt throws if the
			// configured failure code is not numeric.
			if (httpCode == Integer.valueOf(ResponseCodeType.SUCCESS.getValue()) || 
					(httpCode == integrityFailureCode && 
							AppConfig.getAllowOnIntegrityFailure(getApplicationContext()).contains("true"))) {
				loadApp();

			}
			else {
				showDialog(getString(StringResources.error_title), getString(StringResources.error_msg));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		clearWebCache();
		super.onStop();
	}


	/**
	 * Checks only the hash prefix: "sha256/AbC=" and "sha1/xyz" pass and "md5/xyz" fails; a null
	 * pin throws.
	 */
	public final boolean isSupportedPin(String pin) {
		Log.i(tag,"pin "+pin );
		Log.i(tag,"pin "+pin.startsWith("sha256/") );
		Log.i(tag,"pin "+pin.startsWith("sha1/") );
		if (pin.startsWith("sha256/") || pin.startsWith("sha1/")) {
			return true;
		}
		return false;
	}

	/**
	 * Runs on pause, stop and destroy, so the cache is cleared whenever the activity leaves the
	 * foreground; the null check covers calls made before Cordova creates appView.
	 */
	public final void clearWebCache() {
		if (appView != null) {
			appView.clearCache();
			appView.clearCache(true);
		}
	}

	public void applyScreenSecurity(){
		// Boolean.valueOf is true only for "true" in any letter case, so any other value,
		// including null, sets FLAG_SECURE and blocks screenshots.
		Boolean screenSecurity = Boolean.valueOf(AppConfig.getScreenCaptureAllowed(MainActivity.this));
		if (!screenSecurity) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * Final step of each location path; AppController starts the location service itself.
	 */
	public final void proceedAfterPermissions() {
		AppController.getInstance().startLocationServices();
	}
	
	public final void enableBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the device has no Bluetooth; an adapter that is already on is left
		// as it is.
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
	}

	/**
	 * Returns true for a null or empty list, and false at the first permission not granted.
	 */
	public boolean hasPermissions(String... permissions) {
		if (permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Posted to the UI thread because onResponse can call it from okhttp's callback thread.
	 */
	public final void loadApp(){
		runOnUiThread(
				new Runnable() {
					public void run() {
						ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
							@Override
							public void onReceiveValue(Boolean b) {
							}
						};

						// Removes cookies from an earlier session before any page loads; the
						// completion result is ignored.
						CookieManager.getInstance().removeAllCookies(valueCallback);
						CookieManager.getInstance().setAcceptCookie(true);
						applyScreenSecurity();

						if (null != getIntent().getExtras() && getIntent().getExtras().getBoolean("cdvStartInBackground", false)) {
							moveTaskToBack(true);
						}

						//intialize network receiver
						networkReceiver = new NetworkChangeReceiver(MainActivity.this);
						registerNetworkReceivers();
						//intialize db
						NotificationDatabase.getInstance(MainActivity.this.getApplicationContext());
						if(null != getUriData(MainActivity.this) && getUriData(MainActivity.this).trim().length() != 0 ){
							String[] parts = getUriData(MainActivity.this).split("\\?", 2);
							String url = "file:///android_asset/www/index.html" + (parts.length > 1 ? "?" + parts[1] : "");
							loadUrl(url);
						}else{
							loadUrl(getLaunchUrl(MainActivity.this));
						}
						((WebView)getAppView(MainActivity.this).getEngine().getView()).getSettings().setTextSize(WebSettings.TextSize.NORMAL);
						// Started after the page load has been requested.
						setupLocation();
					}
				}
				);
	}

	public final void handleConnectivityChange(Context context, Intent actionIntent) {
		if (context != null && actionIntent != null) {
			String action = actionIntent.getAction();
			// Also reacts to the custom NO_INTERNET_ACTION broadcast, which
			// registerNetworkReceivers listens for as well.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) || "NO_INTERNET_ACTION".equals(action)) {
				ConnectivityManager cm =
						(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				// A network that is still connecting counts as online.
				boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
				if (isConnected) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				}
				else {
					// Built once and reused, so repeated offline broadcasts do not stack dialogs;
					// it cannot be cancelled and stays until a connected broadcast dismisses it.
					if (alertDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this,StyleResources.MyDialogTheme);
						builder.setTitle(StringResources.offline_title);
						builder.setMessage(StringResources.offline_msg).setCancelable(false);
						alertDialog = builder.create();
					}
					alertDialog.show();
				}
			}
		}
	}

	public final void openAppDetailsSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	/**
	 * Registers the same receiver for the system connectivity broadcast and for
	 * NO_INTERNET_ACTION; registration errors are printed and swallowed.
	 */
	public final void registerNetworkReceivers() {
		try {
			IntentFilter theFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, theFilter);

			theFilter = new IntentFilter("NO_INTERNET_ACTION");
			registerReceiver(networkReceiver, theFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If background location is already granted the flow goes on at once; otherwise coarse and
	 * background are asked for together, so onRequestPermissionsResult gets both answers.
	 */
	public final void requestBackgroundLocation() {
		if (ContextCompat.checkSelfPermission(this, backgroundLocationPermission) == PackageManager.PERMISSION_GRANTED) {
			proceedAfterPermissions();
		}
		else {
			ActivityCompat.requestPermissions(this, 
					new String[] {
							Manifest.permission.ACCESS_COARSE_LOCATION,
							backgroundLocationPermission
					},
					permissionRequestCode
			);
		}
	}
	
	/**
	 * Does nothing unless the config value parses as true. With coarse location granted, API above
	 * P moves on to background location and older versions proceed; otherwise coarse is requested
	 * and the flow continues in onRequestPermissionsResult.
	 */
	public final void setupLocation() {
		Boolean locationFlag = Boolean.valueOf(AppConfig.getLocationEnabled(this));
		if (locationFlag) {
			enableBluetooth();
			if (hasPermissions(locationPermissions)) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
					requestBackgroundLocation();
				}
				else {
					proceedAfterPermissions();
				}
			}
			else {
				ActivityCompat.requestPermissions(this, locationPermissions, permissionRequestCode);
			}
		}
	}

	public final void configureStatusBar() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
		window.setStatusBarColor(getResources().getColor(ColorResources.status_bar_colour));
	}

	/**
	 * Can be called off the UI thread because it posts itself there; it dismisses the current
	 * dialog, including the offline one, and marks the dialog as shown.
	 */
	public final void showDialog(final String title, final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(alertDialog != null){
					alertDialog.dismiss();
				}
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,StyleResources.MyDialogTheme);
					builder.setTitle(title);
					builder.setMessage(msg).setCancelable(true);
					alertDialog = builder.create();
					//Disabling Alert Dialog outside touch
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					setDialogHidden(MainActivity.this, false);
			}
			});
	}

	public final void showPermissionDialog(String msg, DialogInterface.OnClickListener listener) {

		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("Allow", listener)
		.setNegativeButton("Dismiss", null)
		.create()
		.show();
	}

	/**
	 * While Android will still show the prompt, Allow re-runs setupLocation; once the user has
	 * blocked the prompt, shouldShowRequestPermissionRationale returns false and the app settings
	 * page opens instead.
	 */
	public final void showPermissionRationale(String permission, String message) {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (shouldShowRequestPermissionRationale(permission)) {
					setupLocation();
				}
				else {
					openAppDetailsSettings();									
				}
			}
		};
		showPermissionDialog(message, listener);
	}

	public final void verifyClient() {
		OkHttpClient client = HttpClientFactory.createClient();
		MobileClient mobCli = new MobileClient(MainActivity.this, MainActivity.this, client);

		// get certificates
		String[] certificates = getApplicationContext().getResources().getStringArray(ArrayResources.certificate_public_keys);
		boolean isSupported = true;

		// An empty pin list stops verification with certificate_missing_error.
		if (certificates.length == 0) {
			showDialog(getString(StringResources.error_title), getString(StringResources.certificate_missing_error));
		}
		else {
			// One pin without a supported prefix rejects the whole list.
			for (String pin : certificates) {
				if (!isSupportedPin(pin)) {
					isSupported = false;
					break;
				}
			}
			if (isSupported) {
				// prepare device related info
				DeviceInfoDTO deviceInfoDTO = AppUtils.getDeviceInfo(this);

				// prepare the data in json format
				Gson gson = new Gson();
				String jsonData = gson.toJson(deviceInfoDTO);

				String authMode = AppConfig.getAuthMode(this);
				// The auth mode is trimmed before comparison, so " OAM " also counts; both
				// branches post the device info JSON to the same verify path.
				if (authMode.trim().equals("OAM")) { // OAM Verification goes here
					mobCli.verifyWithOam(AppUtils.getServerUrl(this), "/digx/v1/mobileClient/verify", jsonData, AppUtils.getOamParams(this));
				}
				else { // Non-OAM Verification goes here
					mobCli.verify(AppUtils.getServerUrl(this), "/digx/v1/mobileClient/verify", jsonData);
				}
			}
			else {
				showDialog(getString(StringResources.error_title), getString(StringResources.ssl_pin_error_msg));
			}
		}
	}
	
	/**
	 * These static helpers read or call members of the given instance, so a null argument throws.
	 */
	public static boolean getDialogHidden(MainActivity mainActivity) {
		return mainActivity.dialogHidden;
	}
	
	public static boolean setDialogHidden(MainActivity mainActivity, boolean dialogHidden) {
		return mainActivity.dialogHidden = dialogHidden;
	}


	public static String getLaunchUrl(MainActivity mainActivity) {
		return mainActivity.launchUrl;
	}

	public static CordovaWebView getAppView(MainActivity mainActivity) {
		return mainActivity.appView;
	}

	public static void startLocationSetup(MainActivity mainActivity) {
		mainActivity.setupLocation();
	}

	public static void openAppDetails(MainActivity mainActivity) {
		mainActivity.openAppDetailsSettings();
	}

	public static String getTag(MainActivity mainActivity) {
		return mainActivity.tag;
	}

	/**
	 * Null before onCreate and after onDestroy.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	public static String getUriData(MainActivity instance) {
		return instance.uriData;
	}

	public static OTPAutoVerification.Common.OTPListener getOtpListener() {
		return otpListener;
	}

	/**
	 * Returns the listener it has just stored.
	 */
	public static OTPAutoVerification.Common.OTPListener setOtpListener(OTPAutoVerification.Common.OTPListener otpListener) {
		return MainActivity.otpListener = otpListener;
	}

	public static String getAutoOtpRegex(MainActivity mainActivity) {
		return mainActivity.autoOtpRegex;
	}

	public static void startNetworkMonitoring(MainActivity mainActivity) {
		mainActivity.registerNetworkReceivers();
	}
}
