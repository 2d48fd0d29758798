/*
 * Wraps the static CollectManager in an instance. Every method forwards its arguments and result
 * unchanged, so callers can depend on an object rather than static calls.
 */
package app.orchestration;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

import app.cddc.collect.CollectManager;
import app.cddc.collect.CollectCallback;
import app.cddc.collect.CollectRequest;

import java.util.List;

public class CollectManagerWrapper
 {

	public CollectRequest openSession(String scope, String nonce) throws CDDCSDKException {
		return CollectManager.openSession( scope, nonce );
	}

	/**
	 * Takes the same data, serial number and mode triple as CddcCodeGenerator.generateCode.
	 */
	public String computeCode(List<String> data, String serialNumber, int mode) throws CDDCSDKException {
		return CollectManager.computeCode( data, serialNumber, mode );
	}

	public void enableBluetoothScan() {
		CollectManager.enableBluetoothScan();
	}

	public long getTimeoutMillis() {
		return CollectManager.getTimeoutMillis();
	}

	/**
	 * This method, openSession, computeCode and initSdk declare CDDCSDKException; the others
	 * declare no checked exception.
	 */
	public void setTimeoutMillis(long timeoutMillis)
	  throws CDDCSDKException
	{
		CollectManager.setTimeoutMillis( timeoutMillis );
	}

	/**
	 * Passes the Android context and callback straight to CollectManager.initSdk, and any
	 * CDDCSDKException propagates unchanged.
	 */
	public void initSdk(Context context, CollectCallback listener) throws CDDCSDKException
	{
		CollectManager.initSdk( context, listener );
	}

	public void enableWifiScan() {
		CollectManager.enableWifiScan();
	}

	public void disableWifiScan() {
		CollectManager.disableWifiScan();
	}

	public void disableBluetoothScan() {
		CollectManager.disableBluetoothScan();
	}
}
