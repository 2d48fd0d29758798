/*
 * Starts the OneSpan activation activity on every call, whatever the action. Only "registerDevice"
 * then gets an answer, which returns the first argument to JavaScript as the success result.
 */
package com.zalrinix.digx.mobile.android.plugins;

import android.content.Context;
import android.content.Intent;

import com.zalrinix.digx.mobile.android.orchestration.service.OneSpanActivationActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class OCAPlugin extends CordovaPlugin  {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        System.out.println("inside execute method of OCAPlugin, and action value is :"+action);
        Context context = cordova.getActivity().getApplicationContext();
        Intent newIntent = new Intent(context,OneSpanActivationActivity.class);
        cordova.getActivity().startActivity(newIntent);
        // Any other action returns false, which Cordova reports as an invalid action even though
        // the activity has already started.
        if (action.equals("registerDevice")) {
            System.out.println("Action is : "+action);
            // With no arguments the call fails with "empty args" instead of letting getString(0)
            // throw a JSONException.
            if(args.length()==0){
                callbackContext.error("empty args");
                return false;
            }
            String message = args.getString(0);
            callbackContext.success(message);
            return true;
        }
        return false;
    }

}
