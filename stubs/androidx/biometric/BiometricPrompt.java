// Stand-in for androidx.biometric's BiometricPrompt (an AAR not served here): the platform's biometric
// prompt, its results delivered on the given executor to the androidx-shaped callback (the negative button
// is error 13, a cancel requested here error 5).
package androidx.biometric;

import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricPrompt {
    private final FragmentActivity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;
    private CancellationSignal cancellation;

    /**
     * No null checks here; androidx throws IllegalArgumentException when the activity, executor or
     * callback is null.
     */
    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Takes no CryptoObject and uses only the platform prompt; androidx also has a CryptoObject
     * overload and falls back to fingerprint on older devices.
     */
    public void authenticate(PromptInfo info) {
        android.hardware.biometrics.BiometricPrompt.Builder builder =
                new android.hardware.biometrics.BiometricPrompt.Builder(activity).setTitle(info.title);
        if (info.subtitle != null) {
            builder.setSubtitle(info.subtitle);
        }
        if (info.description != null) {
            builder.setDescription(info.description);
        }
        builder.setNegativeButton(info.negativeButtonText, executor,
                (dialog, which) -> callback.onAuthenticationError(13, info.negativeButtonText));
        cancellation = new CancellationSignal();
        builder.build().authenticate(cancellation, executor,
                new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        // The result carries nothing from the platform's result; the androidx
                        // result gives the crypto object and the authentication type.
                        callback.onAuthenticationSucceeded(new BiometricPrompt.AuthenticationResult());
                    }
                });
    }

    public void cancelAuthentication() {
        if (cancellation != null) {
            cancellation.cancel();
        }
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    public static class AuthenticationResult {
    }

    public static class PromptInfo {
        final CharSequence title;
        final CharSequence subtitle;
        final CharSequence description;
        final CharSequence negativeButtonText;

        PromptInfo(Builder builder) {
            this.title = builder.title;
            this.subtitle = builder.subtitle;
            this.description = builder.description;
            this.negativeButtonText = builder.negativeButtonText;
        }

        public static class Builder {
            private CharSequence title;
            private CharSequence subtitle;
            private CharSequence description;
            private CharSequence negativeButtonText;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setSubtitle(CharSequence subtitle) {
                this.subtitle = subtitle;
                return this;
            }

            public Builder setDescription(CharSequence description) {
                this.description = description;
                return this;
            }

            public Builder setNegativeButtonText(CharSequence negativeButtonText) {
                this.negativeButtonText = negativeButtonText;
                return this;
            }

            public PromptInfo build() {
                if (title == null || title.length() == 0) {
                    throw new IllegalArgumentException("Title must be set and non-empty.");
                }
                if (negativeButtonText == null || negativeButtonText.length() == 0) {
                    throw new IllegalArgumentException("Negative text must be set and non-empty.");
                }
                return new PromptInfo(this);
            }
        }
    }
}
