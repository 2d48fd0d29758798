/*
 * Adapts a CollectManagerWrapper to the CddcController contract by forwarding each call to the
 * wrapper. Any CDDCSDKException from initSdk, openSession, setTimeoutMillis or computeCode is
 * rethrown as an OCDDCException with the same error code and the SDK exception's cause.
 * Initialization bridges the SDK's CollectCallback onto the caller's CddcCallback and converts SDK
 * warnings to orchestration warnings on the way. Sessions opened by startCollection are wrapped by
 * CddcClientFactory before they are returned.
 */
package app.orchestration;

import android.content.Context;

import app.cddc.collect.CollectCallback;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCCollectWarning;
import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;
import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCCollectWarning;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import java.util.List;

public class CddcClientAdapter implements CddcControllerFactory.CddcController {
    /**
     * Does all the SDK work; it is set once at construction and never replaced.
     */
    public final CollectManagerWrapper delegate;

    public CddcClientAdapter(CollectManagerWrapper delegate) {
        this.delegate = delegate;
    }

    @Override
    public void initialize(Context ctx, CddcCallback cb) throws OCDDCException {
        try {
            // The anonymous callback maps each SDK event onto cb one to one; cb is captured, so it
            // must be non-null by the time the SDK reports.
            delegate.initSdk(ctx, new CollectCallback() {
                @Override
                public void onSuccess() {
                    cb.onComplete();
                }

                @Override
                public void onError(int err, Throwable cause) {
                    cb.onError(err, cause);
                }

                // The SDK's onDone is reported to the caller as onCancel, while onSuccess is the
                // event that signals completion.
                @Override
                public void onDone() {
                    cb.onCancel();
                }

                @Override
                public void onWarning(CDDCCollectWarning warning) {
                    // The SDK warning type is converted to the orchestration warning type before
                    // it is handed on.
                    cb.onWarning(OCDDCCollectWarning.fromSdkWarning(warning));
                }
            });
        } catch (CDDCSDKException e) {
            throw new OCDDCException(e.getErrorCode(), e.getCause());
        }
    }

    @Override
    public CddcClientFactory.CddcClient startCollection(String scope, String nonce) throws OCDDCException {
        try {
            // Scope and nonce go unchanged to openSession, and the returned session is wrapped
            // into a CddcClient by the factory.
            return CddcClientFactory.create(delegate.openSession(scope, nonce));
        } catch (CDDCSDKException e) {
            throw new OCDDCException(e.getErrorCode(), e.getCause());
        }
    }

    @Override
    public void enableWifiScan() {
        delegate.enableWifiScan();
    }

    @Override
    public void disableWifiScan() {
        delegate.disableWifiScan();
    }

    @Override
    public void enableBluetoothScan() {
        delegate.enableBluetoothScan();
    }

    @Override
    public void disableBluetoothScan() {
        delegate.disableBluetoothScan();
    }

    @Override
    public long getTimeout() {
        return delegate.getTimeoutMillis();
    }

    @Override
    public void setTimeout(long ms) throws OCDDCException {
        try {
            delegate.setTimeoutMillis(ms);
        } catch (CDDCSDKException e) {
            throw new OCDDCException(e.getErrorCode(), e.getCause());
        }
    }

    @Override
    public String generateCode(List<String> data, String serialNumber, int mode) throws OCDDCException {
        try {
            // Data, serial number and mode are passed unchanged to computeCode, and the resulting
            // code string is returned as is.
            return delegate.computeCode(data, serialNumber, mode);
        } catch (CDDCSDKException e) {
            throw new OCDDCException(e.getErrorCode(), e.getCause());
        }
    }
}
