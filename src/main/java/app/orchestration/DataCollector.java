package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCPasswordFormat;
import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCUserDataField;

import java.util.Map;

/**
 * Fournit les données utilisateur transmises à OCDDC.
 */
public interface DataCollector {

    /**
     * @return les données collectées, par champ OCDDC.
     */
    Map<OCDDCUserDataField, Object> getValues();

    /**
     * OcdcCollector submits getValues() to each new collection client when a collector is set.
     */
    void reset();

    void setPasswordProtected(boolean pinRequired);

    void setApplicationData(String applicationData);

    void setProtectionType(int protectionType);

    void setBiometryProtected(boolean biometryProtected);

    /**
     * The maximum length is passed together with the format.
     */
    void setPasswordEntropy(OCDDCPasswordFormat passwordFormat, int maxLength);

    /**
     * Immutable pair of format and length. The fields are public and also exposed by getters.
     */
    class PasswordFormatConfig {

        public final OCDDCPasswordFormat format;
        public final int length;

        public PasswordFormatConfig(final OCDDCPasswordFormat format, final int length) {
            this.format = format;
            this.length = length;
        }

        public OCDDCPasswordFormat getFormat() {
            return this.format;
        }

        public int getLength() {
            return this.length;
        }
    }
}
