/*
 * Turns the caller's biometricapi.PromptConfig into androidx PromptInfo, with a builder-default
 * config used when none is given.
 */
package biometric;

import androidx.biometric.BiometricPrompt;

public class PromptConverter {

    public biometricapi.PromptConfig withDefaults(biometricapi.PromptConfig promptInfo) {
        // A null config gets a fresh default from the builder; a non-null one is returned as is,
        // not copied.
        if (promptInfo == null) {
            return new biometricapi.PromptConfig.Builder().build();
        }
        return promptInfo;
    }

    public BiometricPrompt.PromptInfo toPromptInfo(biometricapi.PromptConfig promptInfo) {
        // Title, subtitle, description and negative button text go, in that order, to the
        // builder.
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(promptInfo.getTitle())
                .setSubtitle(promptInfo.getSubtitle())
                .setDescription(promptInfo.getDescription())
                .setNegativeButtonText(promptInfo.getNegativeButtonText())
                .build();
    }
}
