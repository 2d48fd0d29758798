package com.cyvevex.orchestration.client.internal.cddc.constants;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCPasswordFormat;

/**
 * Password format
 */
public enum OCDDCPasswordFormat {
    /**
     * Password with alphanumeric characters
     */
    ALPHANUMERIC(CDDCPasswordFormat.alphanumeric),
    /**
     * Password with numeric characters
     */
    NUMERIC(CDDCPasswordFormat.numeric),
    /**
     * Password with any characters
     */
    ANY(CDDCPasswordFormat.any);

    private final CDDCPasswordFormat format;

    OCDDCPasswordFormat(CDDCPasswordFormat format) {
        this.format = format;
    }

    /**
     * Returns the wrapped SDK format. The mapping is one to one, so a new SDK format needs a
     * matching constant here.
     */
    public CDDCPasswordFormat getSdkFormat() {
        return format;
    }
}
