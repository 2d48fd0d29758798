/*
 * Collects user data fields in an EnumMap that getValues returns directly, so callers see later
 * changes. Each setter puts one field and replaces any earlier value. reset removes only
 * application data and protection type, leaving the password, biometry and entropy fields in
 * place.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCPasswordFormat;
import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCUserDataField;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stores user data fields.
 */
public class UserDataBuilder implements DataCollector
{
    public final EnumMap<OCDDCUserDataField, Object> values;
    public final List<OCDDCUserDataField> resetFields;

    public UserDataBuilder()
    {
        values = new EnumMap<>(OCDDCUserDataField.class);
        // Arrays.asList returns a fixed-size list, so the set of fields that reset clears cannot
        // grow at run time.
        resetFields = Arrays.asList(
                OCDDCUserDataField.APPLICATION_DATA,
                OCDDCUserDataField.PROTECTION_TYPE);
    }

    @Override
    public Map<OCDDCUserDataField, Object> getValues()
    {
        return values;
    }

    @Override
    public void reset()
    {
        for (OCDDCUserDataField resetField : resetFields)
        {
            values.remove(resetField);
        }
    }

    @Override
    public void setPasswordProtected(boolean isPasswordProtected)
    {
        values.put(OCDDCUserDataField.PASSWORD_PROTECTED, isPasswordProtected);
    }

    @Override
    public void setApplicationData(String applicationData)
    {
        values.put(OCDDCUserDataField.APPLICATION_DATA, applicationData);
    }

    @Override
    public void setProtectionType(int protectionType)
    {
        // The int is autoboxed to Integer, so code reading getValues must cast the Object to
        // Integer.
        values.put(OCDDCUserDataField.PROTECTION_TYPE, protectionType);
    }

    @Override
    public void setBiometryProtected(boolean isBiometryProtected)
    {
        values.put(OCDDCUserDataField.BIOMETRY_PROTECTED, isBiometryProtected);
    }

    @Override
    public void setPasswordEntropy(OCDDCPasswordFormat passwordFormat, int passwordLength)
    {
        // Password format and length are stored together as one PasswordFormatConfig under the
        // entropy key, replacing any earlier pair.
        values.put(OCDDCUserDataField.PASSWORD_ENTROPY, new DataCollector.PasswordFormatConfig(passwordFormat, passwordLength));
    }
}
