/*
 * Maps a context object to its step handler by testing its runtime type in a fixed order, so a
 * context that is an instance of several listed types gets the handler of the first match. The
 * biometric branch also calls SessionLoader.loadSession() to build its handler, and a context
 * matching no branch ends in a RuntimeException.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.protections.biometric.BiometricProtectionChecker;

/**
 * Crée le checker approprié selon le type du contexte applicatif.
 */
public class CheckerFactory {

    /**
     * Each branch builds a handler for one concrete type and casts it to StepHandler<T>; that cast
     * is not checked at run time, which is what the suppression covers.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ListenerHolder> StepHandler<T> createChecker(final T context) {
        if (context instanceof PinpadStep) {
            return (StepHandler<T>) new PinpadDialogController((PinpadStep) context);
        }

        if (context instanceof SessionWrapper) {
            return (StepHandler<T>) new UiTaskHandler((SessionWrapper) context);
        }

        if (context instanceof BiometricStep) {
            return (StepHandler<T>) new BiometricProtectionChecker(
                    (BiometricStep) context,
                    SessionLoader.loadSession());
        }

        if (context instanceof NoPinStepState) {
            return (StepHandler<T>) new NoPinStepHandler();
        }

        throw new RuntimeException(unsupportedTypeMessage());
    }

    // region: strings
    //@formatter:off
    public static String unsupportedTypeMessage() {
        // The message for the unmatched-type exception is rebuilt on each call by XOR, add and XOR
        // steps on every byte, then decoded with the platform default charset.
        byte[] data = new byte[]{-58, 32, 54, 33, -46, 38, 39, 11, 54, 13, 39, 10, 48, 50, 39, 10, 12, 13, 46, 54, 39, 11, 12, 55, -61, 50, 33, 50, 14, 32, 115, 13, 12, 39, 115, 14, 50, 13, 50, 52, 54, 55};
        for (int l = 0; l < data.length; l++) {
            int val = data[l] ^ 0x57;
            val = val + 232;
            val = val ^ 0x2c;
            data[l] = (byte) (val);
        }
        return new String(data);
    }
    //@formatter:on
    // endregion
}
