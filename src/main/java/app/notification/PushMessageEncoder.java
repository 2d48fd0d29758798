/*
 * Encodes a push token as a hex packet: version byte 01, then platform 00, message type 0001 and
 * TLV version 01, then a TLV with tag 02, a four-digit hex length and the payload bytes in hex.
 * For a 3-byte payload the prefix is 01, 00000101, 02 and 0003, followed by the payload hex from
 * ByteCodec.
 */
package app.notification;

import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;

import java.nio.charset.StandardCharsets;

import app.orchestration.ByteCodec;

public class PushMessageEncoder {

    private static final int PACKET_VERSION = 0x01;
    private static final int ANDROID_PLATFORM = 0x00;
    private static final int MESSAGE_TYPE = 0x0001;
    private static final int TLV_VERSION = 0x01;
    private static final int TAG_PAYLOAD = 0x02;

    public String payload = null;
    public int bufferSize = 0;

    public String encode() throws NotificationSDKClientException {
        // A null or empty payload throws -5453 before any formatting.
        if (ByteCodec.isNullOrEmpty(this.payload)) {
            throw new NotificationSDKClientException(-5453);
        }

        // The local names hide the constants, so the constants are reached through the class name.
        final String PACKET_VERSION = String.format("%02X", (byte) PushMessageEncoder.PACKET_VERSION);
        final String TLV_VALUE_ENCODED = String.format("%02X%04X%02X", (byte) PushMessageEncoder.ANDROID_PLATFORM, (short) PushMessageEncoder.MESSAGE_TYPE, (byte) PushMessageEncoder.TLV_VERSION);
        final byte[] PAYLOAD_BYTES = payload.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not characters, so each two-byte character adds 2.
        final int PAYLOAD_LENGTH = PAYLOAD_BYTES.length;
        final String PAYLOAD_ENCODED = ByteCodec.bytesToHex(PAYLOAD_BYTES);

        final String TLV_PAYLOAD_ENCODED = String.format("%02X%04X%s", (byte) PushMessageEncoder.TAG_PAYLOAD, PAYLOAD_LENGTH, PAYLOAD_ENCODED);
        return PACKET_VERSION + TLV_VALUE_ENCODED + TLV_PAYLOAD_ENCODED;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
