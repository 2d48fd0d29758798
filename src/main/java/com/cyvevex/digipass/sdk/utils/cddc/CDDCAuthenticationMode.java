package com.cyvevex.digipass.sdk.utils.cddc;

/**
 * The possible authentication modes supported by CDDC.<br><br>
 * <p>
 * That is, all the possible ways to collect the device client information.
 */
public enum CDDCAuthenticationMode {
    /**
     * CDDC cannot collect nor retrieve any device client information.
     */
    disabled(0),

    /**
     * The data will be collected directly from the device itself, the data can be collected but only on the device itself. You would not be able to retrieve CDDC information from another device.
     */
    clientOnly(1),

    /**
     * The data will be collected directly from the device itself but also sent to your server, together with the data you collected during authentication, so that these can be later retrieved and displayed.
     */
    clientServer(2);

    /**
     * This {@link CDDCAuthenticationMode}'s associated authentication mode integer value.
     */
    private final int authenticationMode;

    /**
     * Creates a new authentication mode with the provided {@code authenticationMode} integer value.
     *
     * @param authenticationMode The integer value for this {@link CDDCAuthenticationMode}.
     */
    CDDCAuthenticationMode(int authenticationMode) {
        // The integer is stored explicitly rather than taken from ordinal(), so reordering the
        // constants leaves getAuthenticationMode unchanged. Today the values 0, 1 and 2 happen to
        // match declaration order.
        this.authenticationMode = authenticationMode;
    }

    /**
     * Gets this {@link CDDCAuthenticationMode}'s associated authentication mode integer value.
     *
     * @return This {@link CDDCAuthenticationMode}'s associated authentication mode integer value.
     */
    public int getAuthenticationMode() {
        // Returns 0 for disabled, 1 for clientOnly and 2 for clientServer.
        return this.authenticationMode;
    }
}
