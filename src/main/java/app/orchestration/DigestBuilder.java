/*
 * Creates secure storage instances and derives hashed keys from a domain and an entry identifier.
 * createStorage passes its arguments straight to a new SecureStorage. hashParts checks both parts
 * and hashes the fixed PREFIX followed by them through ValueHasher. The remaining static methods
 * build the prefix and the two check messages from byte tables.
 */
package app.orchestration;

import android.content.Context;

public class DigestBuilder {
    /**
     * Computed once when the class loads, so every hashParts call uses the same prefix.
     */
    public static final String PREFIX = decodePrefix();

    public KeyValueStore createStorage(
            final Context context,
            int securityLevel,
            final DeviceBindingHelper deviceBindingKeyHelper,
            String path) {
        return new SecureStorage(
                context,
                securityLevel,
                deviceBindingKeyHelper,
                path
        );
    }

    /**
     * Both parts go through checkNotEmpty before anything is hashed. They are then appended
     * directly with no separator, so domain "ab" and entry "c" are hashed as PREFIX + "abc".
     */
    public static String hashParts(String appDomain, String entryIdentifier) {
        Preconditions.checkNotEmpty(appDomain, decodeDomainMessage());
        Preconditions.checkNotEmpty(entryIdentifier, decodeEntryMessage());
        return ValueHasher.hash(PREFIX + appDomain + entryIdentifier);
    }

    /**
     * Each value is XORed with 0xac, and the bytes are read with the platform default charset.
     */
    public static String decodeDomainMessage() {
        byte[] bytes = new byte[34];
        int[] encoded = {
        	203, 222, 195, 217, 220, 229, 200, 140, 
        	193, 217, 223, 216, 140, 194, 195, 216, 
        	140, 206, 201, 140, 194, 217, 192, 192, 
        	140, 194, 195, 222, 140, 201, 193, 220, 
        	216, 213
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (encoded[i] ^ 0xac);
        }
        return new String(bytes);
    }

    /**
     * Each value is XORed with its own index, so the first byte is unchanged.
     */
    public static String decodePrefix() {
        byte[] bytes = new byte[4];
        int[] encoded = {
        	86, 78, 80, 64
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (encoded[i] ^ i);
        }
        return new String(bytes);
    }

    /**
     * The values are already byte codes and are copied as they are.
     */
    public static String decodeEntryMessage() {
        byte[] bytes = new byte[36];
        int[] encoded = {
        	101, 108, 101, 109, 101, 110, 116, 73, 
        	100, 32, 109, 117, 115, 116, 32, 110, 
        	111, 116, 32, 98, 101, 32, 110, 117, 
        	108, 108, 32, 110, 111, 114, 32, 101, 
        	109, 112, 116, 121
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) encoded[i];
        }
        return new String(bytes);
    }
}
