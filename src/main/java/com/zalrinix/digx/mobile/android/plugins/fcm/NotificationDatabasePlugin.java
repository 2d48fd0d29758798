/*
 * Gives JavaScript the stored notifications. The "fetchAllNotifications" action parses the JSON
 * string from NotificationDatabase into a JSONArray and passes it to the success callback. Any
 * other action returns false.
 */
package com.zalrinix.digx.mobile.android.plugins.fcm;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

import notifications.NotificationDatabase;

public class NotificationDatabasePlugin extends CordovaPlugin {

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
      throws JSONException {
    super.execute(action, args, callbackContext);
    if (action.equals("fetchAllNotifications")) {
      // The JSONArray constructor throws JSONException when the stored string is not a JSON array,
      // and execute lets that exception propagate.
      callbackContext.success(
          new JSONArray(
              NotificationDatabase.getInstance(cordova.getActivity()).getNotificationsJson()));
      return true;
    }
    return false;
  }

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView Webview) {
    super.initialize(cordova, Webview);
  }
}
