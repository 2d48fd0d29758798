/*
 * Builds a UserRegistry backed by key-value storage that is cleared on creation. createService
 * takes the Android context from a ContextProvider registered in the ServiceLocator under this
 * class's name. It derives a storage identifier from hostName and appName, and opens storage bound
 * through a DeviceBindingHelper that uses tagName. The three static names are computed once, at
 * class load, from fixed code tables.
 */
package app.orchestration;

import android.content.Context;

/**
 * Factory for creating and initializing message channels.
 */
public class ServiceFactory {

    public static final String hostName = readHostName();
    public static final String appName = readAppName();
    public static final String tagName = readTagName();

    public static UserRegistry createService(ServiceLocator serviceLocator) {
        // The object registered under this class's name must be a ContextProvider, or the cast
        // throws a ClassCastException.
        ContextProvider contextProvider = (ContextProvider) serviceLocator.lookup(ServiceFactory.class.getName());

        Context ctx = contextProvider.getContext();
        String identifier = DigestBuilder.hashParts(hostName, appName);
        KeyValueStore storageUtils = new DigestBuilder().createStorage(ctx,  30, new DeviceBindingHelper(contextProvider.getContext(), tagName), identifier);

        // clear is called on every createService call, before the JsonUserStore wraps the storage
        // under the same identifier.
        storageUtils.clear();
        return new JsonUserStore(storageUtils, identifier);
    }

    /**
     * Each name builder turns a fixed int table into bytes with its own per-index arithmetic.
     * Here, each entry is reduced by its index.
     */
    public static String readHostName() {
        byte[] array = new byte[19];
        int[] intArray = new int[]{109, 118, 110, 119, 109, 122, 121, 108, 122, 92, 126, 122, 126, 114, 85, 129, 127, 134, 130};
        for (int intArrayIndex = 0; intArrayIndex < 19; intArrayIndex++) {
            array[intArrayIndex] = (byte) (intArray[intArrayIndex] - intArrayIndex);
        }
        return new String(array);
    }

    /**
     * Each entry is xored with its index and with 35, lowered by 132, raised by its index, and
     * then truncated to a byte.
     */
    public static String readAppName() {
        byte[] array = new byte[14];
        int[] intArray = new int[]{210, 218, 207, 213, 206, 210, 212, 198, 197, 228, 199, 192, 197, 242};
        int index = 0;
        while (index < 14) {
            array[index] = (byte) ((intArray[index] ^ index ^ 35) - 132 + index);
            index++;
        }
        return new String(array);
    }

    /**
     * Each entry plus its index plus 21 is masked to a byte, xored with the index, and then raised
     * by 20.
     */
    public static String readTagName() {
        byte[] array = new byte[64];
        int[] intArray = new int[]{12, 7, 53, 59, 48, 0, 255, 254, 247, 40, 246, 244, 60, 7, 59, 59, 56, 10, 54, 11, 11, 10, 7, 27, 16, 216, 213, 215, 34, 10, 12, 10, 203, 61, 8, 59, 61, 198, 57, 199, 204, 247, 245, 244, 59, 238, 204, 59, 233, 233, 230, 27, 49, 204, 224, 200, 206, 202, 40, 203, 27, 27, 206, 204};
        int index = 0;
        while (index < 64) {
            array[index] = (byte) ((index ^ (((intArray[index] + index) + 21) & 255)) + 20);
            index++;
        }
        return new String(array);
    }

}
