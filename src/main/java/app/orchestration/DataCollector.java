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
    Map<OCDDCUserDataField, Object> getUserData();

    /**
     * OcdcCollector submits getUserData() to each new collection client when a collector is set.
     */
    void clear();

    void setPinRequired(boolean pinRequired);

    void setUserId(String userON);

    void setMaxLength(int maxLength);

    void setSecured(boolean isOCDDCSecured);

    /**
     * The maximum length is passed together with the format.
     */
    void setPasswordFormat(OCDDCPasswordFormat passwordFormat, int maxLength);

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
