/*
 * Adjusts a session's timeout and its PIN, fingerprint and secured flags, computes a token from a
 * key and tag, and resets the session.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

public interface SessionSettings {

    void setTimeoutMillis(long timeoutMs) throws OCDDCException;

    void setPinRequired(boolean required);

    void setFingerprintRequired(boolean required);

    void setSecured(boolean secured);

    String computeToken(String key, String tag) throws OCDDCException;

    void reset();
}
