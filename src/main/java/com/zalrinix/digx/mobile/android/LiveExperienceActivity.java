package com.zalrinix.digx.mobile.android;

import android.app.Activity;
import android.os.Bundle;

import com.zalrinix.digx.mobile.android.plugins.LiveExperiencePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live experience screen that LiveExperiencePlugin starts with the extras "action" and "data" (the JSON
 * arguments): it answers the plugin's kept callback with them and wakes the plugin's waiting execute.
 */
public class LiveExperienceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveExperiencePlugin plugin = LiveExperiencePlugin.instance;
		try {
			plugin.callbackContext.success(new JSONObject()
					.put("action", getIntent().getStringExtra("action"))
					.put("data", new JSONArray(getIntent().getStringExtra("data"))));
		} catch (JSONException e) {
			plugin.callbackContext.error(e.getMessage());
		}
		synchronized (plugin.waitThread) {
			plugin.waitThread.notify();
		}
		finish();
	}
}
