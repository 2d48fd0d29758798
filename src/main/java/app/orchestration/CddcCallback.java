/*
 * Receives the outcome of a CDDC initialization: completion, an error with code and cause,
 * warnings or cancellation.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCCollectWarning;

public interface CddcCallback {
	void onComplete();
	void onError(int code, Throwable cause);
	void onWarning(OCDDCCollectWarning warning);
	void onCancel();
}
