/*
 * Drives periodic device data collection. Construction validates the inputs, builds an
 * OcdcCollector wired to a fresh controller, an optional location provider and the shared
 * user-data collector, then marks PIN and biometry protection. Construction does not start
 * polling: reset creates a single-thread scheduler that calls the collector's reset at a fixed
 * rate of pollingDelaySeconds. update and restart rebuild the collector from new parameters,
 * stopping the old scheduler first and starting a new one. Location errors are posted through
 * MainThreadExecutor and translated into Failure codes for the stored FailureListener.
 */
package app.orchestration;

import android.content.Context;

import com.cyvevex.orchestration.client.cddc.CDDCParams;
import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCPasswordFormat;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OBiometricException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import orchestration.support.Failure;
import orchestration.support.FailureListener;
import orchestration.support.Listener;

/**
 * CDDC session that collects device data at a fixed interval.
 */
public class CddcSession implements ClientProvider.ClientApi {
    /**
     * Created once per session and handed to each new collector in initSdk, so getSession returns
     * the same object across restarts.
     */
    public final DataCollector dataCollector = new UserDataBuilder();
    /**
     * pollSdk reads cddcCollectSdk on each run, so after a restart the task acts on the newest
     * collector.
     */
    public final Runnable collectTask = this::pollSdk;
    /**
     * Field initializers run before the constructor body, so these method references already exist
     * when initSdk passes geolocationCallback to LocationService.create.
     */
    public final LocationService.ErrorListener geolocationCallback = this::notifyError;
    public SessionSettings cddcCollectSdk;
    /**
     * Null while not polling; within this class only stopPolling and reset replace it.
     */
    public ScheduledExecutorService executor = null;
    /**
     * Period for scheduleAtFixedRate, in seconds, copied from the params timeout by initSdk. It
     * must be positive when reset runs, or the scheduler throws IllegalArgumentException.
     */
    public long pollingDelaySeconds;
    /**
     * May be null, because prepareParams does not check it; both error paths then post nothing.
     */
    public FailureListener errorCallback;

    public CddcSession(Context context, CDDCParams cddcParams, Listener deviceInfoSdkListener, FailureListener listener) throws OCDDCException {

        prepareParams(context, cddcParams, deviceInfoSdkListener);

        initSdk(context, cddcParams, deviceInfoSdkListener, listener);

        initBiometric(context);
    }

    /**
     * Called by LocationService through geolocationCallback. The callback is checked for null
     * before posting, and the error is then translated on the MainThreadExecutor.
     */
    private void notifyError(final int errorCode, final Throwable throwable) {
        if (errorCallback != null) {
            new MainThreadExecutor().post(() -> dispatchError(errorCode, throwable));
        }
    }

    public void stopPolling() {
        if (executor != null) {
            // shutdown stops further periodic runs but does not interrupt a collection already in
            // progress.
            executor.shutdown();
        }
        executor = null;
    }

    /*
        Converts geolocation error codes into CDDC error codes and reports them to the error callback.
     */
    private void dispatchError(int errorCode, Throwable throwable) {
        // Worked mapping: -4717 becomes -8751, the same code reportLocationUnsupported uses; -4703
        // becomes -8752; any other code, for example -1, becomes -8746.
        if (errorCode == -4717) {
            errorCallback.onFailure(new Failure(-8751, throwable));
        } else if (errorCode == -4703) {
            errorCallback.onFailure(new Failure(-8752, throwable));
        } else {
            errorCallback.onFailure(new Failure(-8746, throwable));
        }
    }

    /**
     * Builds the null-params message from a 27-entry int table, turning each entry into one byte
     * with a subtraction and three XORs, one of them with the index.
     */
    public static String paramsNullMessage() {
        byte[] bytes = new byte[27];
        int[] encoded = {231, 225, 226, 228, 176, 224, 208, 226, 225, 206, 158, 226, 205, 202, 206, 155, 202, 202, 226, 151,
                210, 212, 146, 205, 217, 209, 210};
        for (int i = 0; i < 27; i++) {
            bytes[i] = (byte) (encoded[i] - 232 ^ 0x5a ^ i ^ 0xc6);
        }
        return new String(bytes);
    }

    public static String contextNullMessage() {
        return new String(new byte[]{'c', 'o', 'n', 't', 'e', 'x', 't', ' ', 'm', 'u', 's', 't', ' ', 'n', 'o', 't', ' ', 'b', 'e', ' ', 'n', 'u', 'l', 'l'});
    }

    public static String listenerNullMessage() {
        // Same approach as paramsNullMessage, but each byte is the entry minus 217 and minus twice
        // its index, over 45 entries.
        byte[] bytes = new byte[45];
        int[] encoded = {40, 77, 64, 71, 70, 86, 89, 89, 74, 95, 86, 94, 95, 19, 90, 105, 107, 106, 111, 31, 100, 100, 113,
                115, 107, 108, 112, 122, 49, 128, 138, 138, 141, 59, 139, 142, 149, 67, 135, 140, 73, 153, 162, 155,
                157};
        for (int i = 0; i < 45; i++) {
            bytes[i] = (byte) (encoded[i] - i - 217 - i);
        }
        return new String(bytes);
    }

    @Override
    public DataCollector getSession() {
        return dataCollector;
    }

    @Override
    public SessionSettings getSettings() {
        return cddcCollectSdk;
    }

    @Override
    public void reset() {
        // Any previous scheduler is shut down first, so it schedules no further runs once the new
        // one starts.
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        // collectTask runs immediately (initial delay 0) and then every pollingDelaySeconds; for
        // example, 30 gives runs at 0s, 30s and 60s.
        executor.scheduleAtFixedRate(collectTask, 0, pollingDelaySeconds, TimeUnit.SECONDS);
    }

    private void pollSdk() {
        cddcCollectSdk.reset();
    }

    @Override
    public void update(SessionFactory.SessionConfigurator module) throws OCDDCException {
        // The configurator must also be a CddcContextProvider, or this cast throws
        // ClassCastException.
        CddcContextProvider context = (CddcContextProvider) module;
        // ListenerLocator and FailureListenerLocator pull the device-info and error listeners from
        // the same configurator, and restart then revalidates everything.
        restart(context.getContext(), context.getCddcParams(), ListenerLocator.locate(module), FailureListenerLocator.locate(module));
    }


    public final LocationService.LocationProvider createLocationProvider(Context context, CDDCParams cddcParams) {
        LocationService.LocationProvider locationProvider = null;
        // Without the Geolocation option the provider stays null, and the collector is built with
        // no location source.
        if (cddcParams.getOptionalFields().contains(CDDCParams.OptionalRetrievableFields.Geolocation)) {
            locationProvider = LocationService.create(context, geolocationCallback);
            // An unsupported provider is still returned; the problem is only reported, as Failure
            // code -8751.
            if (!locationProvider.isSupported()) {
                notifyLocationUnsupported();
            }
        }
        return locationProvider;
    }


    public final void setInterval(long value) {
        pollingDelaySeconds = value;
    }

    public final void initBiometric(Context context) {

        // pin is required
        dataCollector.setPasswordProtected(true);

        // Describes the PIN as six numeric digits.
        dataCollector.setPasswordEntropy(OCDDCPasswordFormat.NUMERIC, 6);

        // biometric status
        try {

            dataCollector.setBiometryProtected(BiometricChecker.checkAvailability(context));

        } catch (OBiometricException e) {

            // A biometric check that throws counts as no biometry instead of failing construction.
            dataCollector.setBiometryProtected(false);
        }
    }

    public final void prepareParams(Context context, CDDCParams cddcParams, Listener deviceInfoSdkListener) {
        // Only the context, the params and the device-info listener are required; the
        // FailureListener may be null.
        Preconditions.requireNonNull(context, contextNullMessage());
        Preconditions.requireNonNull(cddcParams, paramsNullMessage());
        Preconditions.requireNonNull(deviceInfoSdkListener, listenerNullMessage());
    }

    public final void initSdk(Context context, CDDCParams cddcParams, Listener deviceInfoSdkListener, FailureListener listener) throws OCDDCException {

        // The same params timeout feeds both the polling period and setTimeoutMillis below.
        setInterval(cddcParams.getTimeout());

        // Assigned before createLocationProvider, so an unsupported-location report goes to the
        // new listener.
        errorCallback = listener;

        LocationService.LocationProvider locationProvider = createLocationProvider(context, cddcParams);

        // A new controller is created on each call, so each restart gets a collector with no
        // shared controller state.
        CddcControllerFactory.CddcController flowController = CddcControllerFactory.createController();

        cddcCollectSdk = new OcdcCollector(context, flowController, locationProvider, deviceInfoSdkListener, listener);

        cddcCollectSdk.setTimeoutMillis(cddcParams.getTimeout());

        cddcCollectSdk.setPinRequired(cddcParams.getOptionalFields().contains(CDDCParams.OptionalRetrievableFields.Bluetooth));

        cddcCollectSdk.setFingerprintRequired(cddcParams.getOptionalFields().contains(CDDCParams.OptionalRetrievableFields.WiFi));

        cddcCollectSdk.setSecured(cddcParams.getOptionalFields().contains(CDDCParams.OptionalRetrievableFields.Geolocation));

        ((OcdcCollector) cddcCollectSdk).setDataCollector(dataCollector);

    }

    /**
     * Order matters. Validation runs first, so bad input leaves the running scheduler untouched.
     * Polling stops before the collector is replaced, and a fresh scheduler starts last. If
     * initSdk throws, polling stays stopped.
     */
    public final void restart(Context context, CDDCParams cDDCParams, Listener deviceInfoSdkListener, FailureListener cddcErrorCallback) throws OCDDCException {

        prepareParams(context, cDDCParams, deviceInfoSdkListener);

        stopPolling();

        initSdk(context, cDDCParams, deviceInfoSdkListener, cddcErrorCallback);

        reset();
    }

    /**
     * Posts to MainThreadExecutor only when an error listener is set; the listener then receives a
     * Failure with a null cause.
     */
    public final void notifyLocationUnsupported() {
        if (errorCallback != null) {
            new MainThreadExecutor().post(this::reportLocationUnsupported);
        }
    }

    private void reportLocationUnsupported() {
        errorCallback.onFailure(new Failure(-8751, null));
    }
}
