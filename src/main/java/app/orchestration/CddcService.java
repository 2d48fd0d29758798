/*
 * Contract for a CDDC service: initialize with a callback, open a collection session for a scope
 * and nonce, toggle scanning, and get or set the timeout.
 */
package app.orchestration;

import android.content.Context;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

public interface CddcService {
	void initialize(Context ctx, CddcCallback cb)
			throws OCDDCException;

	CddcClientFactory.CddcClient startCollection(String scope, String nonce)
			throws OCDDCException;

	void enableWifiScan();

	void disableWifiScan();

	void enableBluetoothScan();

	void disableBluetoothScan();

	long getTimeout();

	void setTimeout(long ms) throws OCDDCException;
}
