/*
 * Bridges a Cordova call to a native live-experience activity that needs camera and microphone
 * access. execute puts the action and its JSON data on an intent for that activity, then
 * startLiveExperience either launches it or requests both permissions. The permission callback
 * launches the stored intent once everything is granted. On a refusal it shows an Allow/Dismiss
 * dialog that asks again or opens app settings. Each execute overwrites the intent and callback
 * stored by the previous call.
 */
package com.zalrinix.digx.mobile.android.plugins;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class LiveExperiencePlugin extends CordovaPlugin{

	/**
	 * Checked in onRequestPermissionResult so that results of other requests are ignored.
	 */
	public int permissionRequestCode = 101;
	public String[] requiredPermissions = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};
	
	/**
	 * Returns true only when every entry of requiredPermissions is granted; a single missing grant
	 * gives false.
	 */
	public boolean hasAllPermissions() {
		for(String permission : requiredPermissions) {
			if(ContextCompat.checkSelfPermission(cordova.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
				return false;				
			}
		}
		return true;
	}
	
	/**
	 * Relies on execute having built activityIntent first; a missing permission defers the launch
	 * to onRequestPermissionResult.
	 */
	public void startLiveExperience() {
		if(hasAllPermissions()) {
			context.startActivity(activityIntent);
		}else {
			cordova.requestPermissions(this, permissionRequestCode, requiredPermissions);
		}
	}
	public CallbackContext callbackContext;
	public Context context;
	public Intent activityIntent;
	public Class activityClass;
	public static String logTag = "LiveExperiencePlugin";
	public Thread waitThread;
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		try {
			activityClass = Class.forName("com.zalrinix.digx.mobile.android.LiveExperienceActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		activityIntent = new Intent(context, activityClass);
		activityIntent.putExtra("action", action);
		activityIntent.putExtra("data", data.toString());
		
		startLiveExperience();
		// Any action other than "LiveExp" (case ignored) makes execute block on waitThread's
		// monitor until another thread notifies it or interrupts this one.
		if (!action.equalsIgnoreCase("LiveExp")){
			try {
				synchronized(waitThread){
					waitThread.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i(logTag, "method ended!!");
		return true;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		this.context = cordova.getActivity();
		// An empty Thread serving only as the lock object for wait in execute; it is never
		// started.
		waitThread = new Thread();
		// Keeps the most recently initialized plugin reachable through the static instance field.
		LiveExperiencePlugin.instance = this;
	}
	
	public static LiveExperiencePlugin instance;
	
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
			throws JSONException {
		if(requestCode == permissionRequestCode) {
			for(int x=0; x<permissions.length; x++) {
				if(permissions[x].equalsIgnoreCase(android.Manifest.permission.CAMERA )) {
					// PERMISSION_DENIED is -1 and PERMISSION_GRANTED is 0, so a negative value
					// means the user refused.
					if(grantResults[x] < 0) {
						showPermissionRationale(Manifest.permission.CAMERA, "You need to allow camera to enable Live Experience");
						}
				}else if(permissions[x].equalsIgnoreCase(android.Manifest.permission.RECORD_AUDIO)) {
					if(grantResults[x] < 0) {
						showPermissionRationale(Manifest.permission.RECORD_AUDIO, "You need to allow record audio to enable Live Experience");
					}else if(hasAllPermissions()) {
						context.startActivity(activityIntent);
					}
				}
			}
		}
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
	}
	
	public final void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(cordova.getActivity())
			.setMessage(message)
			.setPositiveButton("Allow", onClickListener)
			.setNegativeButton("Dismiss", null)
			.create()
			.show();
	};

	public final void showPermissionRationale(String permission, String message) {
		showMessageOKCancel(message, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// True when the user refused but can still be asked, so the request is repeated;
				// otherwise only the app settings page can grant it.
				if(cordova.getActivity().shouldShowRequestPermissionRationale(permission)) {
					startLiveExperience();
				}else {
					launchAppSettings();
				}
			}
		});
	}
	
	public final void launchAppSettings(){
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A package URI makes the settings intent open this app's own details page.
		Uri uri = Uri.fromParts("package", cordova.getActivity().getPackageName(), null);
		intent.setData(uri);
		cordova.getActivity().startActivity(intent);
	}
}
