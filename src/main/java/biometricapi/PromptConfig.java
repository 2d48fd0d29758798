/*
 * A PromptConfig is made only through Builder.build or from this package, since the constructor is
 * package-private. build copies the builder's current values, so later setter calls change neither
 * an already built config nor its final fields. Any text never set stays null.
 */
package biometricapi;

/**
 * The texts of the biometric prompt: title, subtitle, description, the negative button's text, and
 * the text reported for a rejected attempt.
 */
public class PromptConfig {
    public final String title;
    public final String subtitle;
    public final String description;
    public final String negativeButtonText;
    public final String failureMessage;

    PromptConfig(Builder builder) {
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
        this.failureMessage = builder.failureMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    /**
     * Setters return the builder for chaining and may be called in any order or repeatedly. The
     * last value wins, and one builder can produce several configs.
     */
    public static class Builder {
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;
        private String failureMessage;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * The only setter whose name differs from its field: it fills failureMessage.
         */
        public Builder setFailureText(String failureMessage) {
            this.failureMessage = failureMessage;
            return this;
        }

        public PromptConfig build() {
            return new PromptConfig(this);
        }
    }
}
