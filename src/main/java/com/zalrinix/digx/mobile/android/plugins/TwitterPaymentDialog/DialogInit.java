/*
 * Opens a web page in a dialog fragment when JavaScript calls this Cordova plugin. initialize
 * saves the host activity in a static field, and execute reads a "url" from the first argument
 * object. For the "openDialog" action, execute posts work to the UI thread that creates a new
 * WebViewDialogFragment, stores it through setDialog, gives it the saved url and shows it. The
 * activity, url and dialog are all static, so every instance of the plugin shares them.
 */
package com.zalrinix.digx.mobile.android.plugins.TwitterPaymentDialog;

import android.app.Activity;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.web.WebViewDialogFragment;

public class DialogInit extends CordovaPlugin{

    /**
     * Set only in initialize, so an "openDialog" call must come after the plugin has been
     * initialized.
     */
    public static Activity activity;
    public static String url = "";
    public static WebViewDialogFragment dialog; 
     	
    public static WebViewDialogFragment getDialog() {
    	return dialog;
    }

    public static WebViewDialogFragment setDialog(WebViewDialogFragment dialogParam) {
    	dialog = dialogParam;
	return dialog;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView Webview) {
	super.initialize(cordova, Webview);
	Log.v("DialogTwitter", "Init DialogTwitter");
	activity = cordova.getActivity();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        super.execute(action, args, callbackContext);
        //Recupero la info del JSONArray
        JSONObject argumentsObject = args.getJSONObject(0);
        if(argumentsObject.has("url")){
        	// The url is updated for every action whose first argument has a "url" key, not only
        	// for "openDialog", and it keeps its previous value when the key is absent.
        	url = argumentsObject.getString("url");
        }    
	if (action.equals("openDialog")) {
		// The fragment is created and shown inside runOnUiThread because Android fragment
		// transactions must run on the main thread, while Cordova calls execute on another thread.
		activity.runOnUiThread(new Runnable(){
            		@Override
            		public void run(){
				   setDialog(new WebViewDialogFragment());
				   getDialog().setUrl(url);
				   getDialog().show(activity.getFragmentManager(), "Dialog Fragment for Twitter");
		   }
		});
        } 
	// Only "openDialog" returns true, so Cordova reports any other action as not found.
	return action.equals("openDialog");
    }

}
