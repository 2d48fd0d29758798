/*
 * Prepares and starts the main activity: onCreate builds a launch intent that clears the task and
 * carries the OTP regex and any deep link, and onStart sends it when the network is up, first
 * setting the verification flags from the server URL.
 */
package com.zalrinix.digx.mobile.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.embank.mobile.R;

import deeplink.DeepLinkUtil;

import util.AppUtils;

public class SplashActivity extends AppCompatActivity {
	public Intent launchIntent;
	public String uriData = "";
	/**
	 * Any result other than RESULT_OK starts the main activity.
	 */
	public ActivityResultLauncher<IntentSenderRequest> permissionLauncher = registerForActivityResult(
			new ActivityResultContracts.StartIntentSenderForResult(),
			this::onPermissionResult);

	private void onPermissionResult(ActivityResult result) {
		if (result.getResultCode() != Activity.RESULT_OK) {
			launchMainActivity();
		}
	}

	public final void launchMainActivity() {
		// When offline, an alert is shown and nothing launches; onStart tries again each time the
		// activity starts.
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showAlert(this, getString(R.string.offline_msg));
		}
		else {
			configureLaunchExtras();
			startActivity(launchIntent);
		}
	}

	public final void configureLaunchExtras() {
		// An https URL sets both flags false, and any other URL sets IS_PLAY_INTEGRITY true;
		// MainActivity loads the app directly in both cases.
		if (AppUtils.getServerUrl(this).startsWith("https://")) {
			launchIntent.putExtra("IS_SSL", false);
			launchIntent.putExtra("IS_PLAY_INTEGRITY", false);
		}
		else {
			launchIntent.putExtra("IS_PLAY_INTEGRITY", true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// On Android 12 and later the system splash stays up while shouldKeepSplash returns
			// true, which it always does here.
			SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> shouldKeepSplash());
		}
		launchIntent = new Intent(this, FczMainActivity.class);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TASK together with NEW_TASK starts the target in a fresh task in place of this
		// one.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// MainActivity takes the first four-digit group of the consent SMS as the OTP.
		launchIntent.putExtra("auto_otp_regx", "(\\d{4})");

		Uri uri = getIntent().getData();
		if (uri != null) {
			uriData = uri.toString();
			// The Uri is also kept in DeepLinkUtil, while the string copy travels in the intent.
			DeepLinkUtil.deepLinkUri = uri;
		}
		launchIntent.putExtra("URI_DATA", uriData);
	}

	public static boolean shouldKeepSplash() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		// Launches on every start, before the superclass call.
		launchMainActivity();
		super.onStart();
	}

}
