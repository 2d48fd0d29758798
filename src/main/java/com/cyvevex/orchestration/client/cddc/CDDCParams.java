package com.cyvevex.orchestration.client.cddc;

import java.util.HashSet;
import java.util.Set;

/**
 * CDDC Params structure containing optional fields and timeout
 */
public class CDDCParams {
    /**
     * Starts empty, so no optional field is collected unless a caller adds one. The set is public
     * and can be changed directly.
     */
    public Set<OptionalRetrievableFields> optionalFields = new HashSet<>();
    /**
     * A default of 60 applies when the caller never assigns a timeout.
     */
    public long timeout = 60L;

    public Set<OptionalRetrievableFields> getOptionalFields() {
        return optionalFields;
    }

    public long getTimeout() {
        return timeout;
    }


    /**
     * Enumeration of the optional retrievable fields
     */
    public enum OptionalRetrievableFields {
        WiFi, Bluetooth, Geolocation
    }
}
