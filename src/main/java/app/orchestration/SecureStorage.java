/*
 * Key-value store over a StorageHandle from the secure storage SDK, opened with device values from
 * DeviceBindingHelper. clear opens the store, trying the hardware fingerprint, then the
 * serial-with-Android-ID value, then the legacy fingerprint, and re-saves under a newer value when
 * a fallback works. clear must succeed before get, put or contains, which otherwise throw. Each
 * SDK failure that ends an operation goes through throwMappedException. There it becomes a
 * RuntimeException or NullPointerException whose message is formatted from a per-code text built
 * by one of the static getters.
 */
package app.orchestration;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException;

import java.util.Locale;

import lc.StorageHandle;

/**
 * Key-value store backed by the secure storage SDK.
 */
public class SecureStorage implements KeyValueStore {

    /**
     * Null until clear opens it; get, put and contains touch it only after ensureInitialized
     * passes.
     */
    public StorageHandle store = null;
    public Context context;
    /**
     * Passed with context to every open and save call; checked by Preconditions in the
     * constructor.
     */
    public final int mode;
    public String storageName;
    /**
     * Only clear sets this, to true, and only after one of its open attempts succeeds.
     */
    public boolean initialized = false;
    /**
     * Supplies the three values clear tries in turn and the hardware fingerprint that put saves
     * under.
     */
    public DeviceBindingHelper keyProvider;

    /**
     * Each argument goes through Preconditions before it is stored. The store is not opened here,
     * so clear must run before any read or write.
     */
    public SecureStorage(Context context, int storageMode, DeviceBindingHelper keyProvider, String name) {
        this.context = Preconditions.requireNonNull(context, getContextCheckText());
        this.keyProvider = Preconditions.requireNonNull(keyProvider, getKeyProviderCheckText());
        this.mode = Preconditions.requireValidMode(storageMode);
        this.storageName = Preconditions.requireValidName(name);
    }

    /**
     * Format for SDK code -4311: each byte is its entry plus 257 plus its index, cut to 8 bits by
     * the cast.
     */
    public static String getErrorFormat4311() {
        byte[] buffer = new byte[52];
        int[] d = {36,113,55,28,78,110,104,106,88,93,90,61,96,98,93,16,83,93,82,95,11,88,88,92,7,73,84,82,87,67,74,78,82,
                254,79,65,76,79,62,75,75,59,57,244,62,55,74,240,247,243,49,245};
        for (int i = 0; i < 52; i++) buffer[i] = (byte)((d[i] + 198 + i) + 59);
        return new String(buffer);
    }

    /**
     * Format for any SDK code that throwMappedException does not list: each entry is XORed with
     * 0x14, then reduced by its index.
     */
    public static String getDefaultErrorText() {
        byte[] buffer = new byte[23];
        int[] d = {49,96,40,55,121,103,110,120,110,99,127,99,56,102,148,149,107,151,38,47,45,109,43};
        for (int i = 0; i < 23; i++) buffer[i] = (byte)((d[i] ^ 0x14) - i);
        return new String(buffer);
    }

    /**
     * Format for code -4316: each entry is rotated left by three bits within a byte.
     */
    public static String getErrorFormat4316() {
        byte[] buffer = new byte[29];
        int[] d = {164,110,71,4,110,142,237,78,44,236,172,4,45,110,4,108,237,78,78,174,14,142,172,140,4,5,164,140,37};
        for (int i = 0; i < 29; i++) { int b = d[i]; buffer[i] = (byte)(b = ((b & 255) >> 5 | b << 3) & 255); }
        return new String(buffer);
    }

    /**
     * Format for code -4303, copied from the table byte for byte.
     */
    public static String getNameErrorText() {
        byte[] buffer = new byte[56];
        int[] d = {37,115,58,32,110,97,109,101,32,111,102,32,116,104,101,32,115,116,111,114,97,103,101,32,99,111,110,116,
                97,105,110,115,32,105,110,118,97,108,105,100,32,99,104,97,114,97,99,116,101,114,115,32,40,37,100,41};
        for (int i = 0; i < 56; i++) buffer[i] = (byte) d[i];
        return new String(buffer);
    }

    /**
     * Format for code -4302: each entry gets minus 173, plus 245, plus 20, a net plus 92, then is
     * truncated by the cast.
     */
    public static String getErrorFormat4302() {
        byte[] buffer = new byte[37];
        int[] d = {201,23,222,196,242,5,17,9,196,19,10,196,24,12,9,196,23,24,19,22,5,11,9,196,24,19,19,196,16,19,18,11,196,
                204,201,8,205};
        for (int i = 0; i < 37; i++) buffer[i] = (byte)((d[i] - 173 + 245) + 20);
        return new String(buffer);
    }

    /**
     * Format for code -4301, which is raised as a NullPointerException; the entries are copied
     * unchanged.
     */
    public static String getNullStoreText() {
        byte[] buffer = new byte[33];
        int[] d = {37,115,58,32,78,97,109,101,32,111,102,32,116,104,101,32,115,116,111,114,97,103,101,32,110,117,108,108,
                32,40,37,100,41};
        for (int i = 0; i < 33; i++) buffer[i] = (byte) d[i];
        return new String(buffer);
    }

    /**
     * Message that ensureInitialized throws while clear has not succeeded.
     */
    public static String getUnavailableText() {
        byte[] buffer = new byte[21];
        int[] d = {115,116,111,114,97,103,101,32,105,115,32,110,111,116,32,117,115,97,98,108,101};
        for (int i = 0; i < 21; i++) buffer[i] = (byte) d[i];
        return new String(buffer);
    }

    /**
     * Format for code -4307: each entry has 118 subtracted, is XORed with 170 and with its index,
     * then is rotated left three bits.
     */
    public static String getErrorFormat4307() {
        byte[] buffer = new byte[35];
        int[] d = {132,59,101,35,253,151,118,89,4,163,3,194,225,25,62,190,138,236,172,51,137,135,72,169,44,117,146,43,231,39,38,
                38,164,125,35};
        for (int i = 0; i < 35; i++) {
            int b = (((d[i] - 118) ^ 170) ^ i);
            buffer[i] = (byte)(b = ((b & 255) >> 5 | b << 3) & 255);
        }
        return new String(buffer);
    }

    /**
     * Format for code -4310: each entry minus 82.
     */
    public static String getErrorFormat4310() {
        byte[] buffer = new byte[39];
        int[] d = {119,197,140,114,157,183,203,114,181,193,192,198,179,187,192,197,114,187,192,200,179,190,187,182,114,181,
                186,179,196,179,181,198,183,196,114,122,119,182,123};
        for (int i = 0; i < 39; i++) buffer[i] = (byte)(d[i] - 82);
        return new String(buffer);
    }

    /**
     * Format for code -4309: each entry XORed with its own index.
     */
    public static String getErrorFormat4309() {
        byte[] buffer = new byte[33];
        int[] d = {37,114,56,35,79,96,127,39,96,104,121,43,101,99,109,96,98,99,119,112,96,53,122,114,118,126,110,115,60,53,59,
                123,9};
        for (int i = 0; i < 33; i++) buffer[i] = (byte)(d[i] ^ i);
        return new String(buffer);
    }

    /**
     * Format for code -4308, raised as a NullPointerException: each entry is XORed with 187, has
     * 95 subtracted, then is rotated left three bits.
     */
    public static String getErrorFormat4308() {
        byte[] buffer = new byte[17];
        int[] d = {184,118,29,216,115,176,53,216,151,182,87,87,216,223,184,80,63};
        for (int i = 0; i < 17; i++) { int b = ((d[i] ^ 187) - 95); buffer[i] = (byte)(b = ((b & 255) >> 5 | b << 3) & 255); }
        return new String(buffer);
    }

    /**
     * Format for code -4306, raised as a NullPointerException; the entries are copied unchanged.
     */
    public static String getNullContextText() {
        byte[] buffer = new byte[32];
        int[] d = {37,115,58,32,65,110,100,114,111,105,100,32,99,111,110,116,101,120,116,32,105,115,32,110,117,108,108,32,
                40,37,100,41};
        for (int i = 0; i < 32; i++) buffer[i] = (byte) d[i];
        return new String(buffer);
    }

    /**
     * Format for code -4304. Because + binds tighter than ^, each entry is XORed with its index,
     * has the index added, then is XORed with 55.
     */
    public static String getErrorFormat4304() {
        byte[] buffer = new byte[35];
        int[] d = {18,66,9,23,100,59,84,57,70,78,66,120,66,55,67,7,83,86,82,34,23,81,84,59,231,32,47,88,52,59,231,31,210,19,222};
        for (int i = 0; i < 35; i++) buffer[i] = (byte)(((d[i] ^ i) + i ^ 55));
        return new String(buffer);
    }

    /**
     * Operation label used when saving fails after a successful write in put.
     */
    public static String getWriteErrorText() {
        byte[] buffer = new byte[20];
        int[] d = {67,97,110,110,111,116,32,119,114,105,116,101,32,115,116,111,114,97,103,101};
        for (int i = 0; i < 20; i++) buffer[i] = (byte) d[i];
        return new String(buffer);
    }

    /**
     * Operation label clear uses when its open attempts fail. Each entry is XORed with 71 and its
     * index; the trailing + i - i cancels out.
     */
    public static String getClearErrorText() {
        byte[] buffer = new byte[21];
        int[] d = {4,39,43,42,44,54,97,35,61,43,44,56,46,106,58,60,56,36,52,51,54};
        for (int i = 0; i < 21; i++) buffer[i] = (byte)((d[i] ^ 71 ^ i) + i - i);
        return new String(buffer);
    }

    /**
     * Format for code -4314: each entry has its index subtracted and 182 added, is rotated right
     * one bit, then has the index subtracted again.
     */
    public static String getErrorFormat4314() {
        byte[] buffer = new byte[41];
        int[] d = {148,51,196,147,2,27,52,73,44,165,46,73,74,90,54,73,86,100,192,85,99,118,78,104,101,93,216,97,111,99,137,
                106,113,150,123,152,246,9,6,136,20};
        for (int i = 0; i < 41; i++) {
            int b = (d[i] - i + 182);
            buffer[i] = (byte)((b = ((b & 255) >> 1 | b << 7) & 255) - i);
        }
        return new String(buffer);
    }

    /**
     * Format for code -4312, raised as a NullPointerException: each entry has 88 subtracted, is
     * XORed with its index, has 224 added, then is XORed with 243.
     */
    public static String getNullCheckText() {
        byte[] buffer = new byte[19];
        int[] d = {78,249,67,72,249,15,17,249,22,82,15,5,11,10,85,76,62,254,64};
        for (int i = 0; i < 19; i++) buffer[i] = (byte)((((d[i] - 88) ^ i) + 224 ^ 243));
        return new String(buffer);
    }

    /**
     * Operation label for failures in contains: each entry minus twice its index.
     */
    public static String getContainsErrorText() {
        byte[] buffer = new byte[29];
        int[] d = {67,99,114,116,119,126,44,116,121,128,120,54,139,142,142,135,142,137,68,143,150,74,159,162,159,164,149,
                157,157};
        for (int i = 0; i < 29; i++) buffer[i] = (byte)(d[i] - i - i);
        return new String(buffer);
    }

    /**
     * Format for code -4305: each entry plus its index.
     */
    public static String getErrorFormat4305() {
        byte[] buffer = new byte[33];
        int[] d = {37,114,56,29,79,111,105,107,89,94,91,62,97,99,94,17,94,94,98,13,94,80,75,77,73,73,82,74,4,11,7,69,9};
        for (int i = 0; i < 33; i++) buffer[i] = (byte)(d[i] + i);
        return new String(buffer);
    }

    /**
     * Format for code -4315: each entry is rotated left two bits, XORed with its index, then
     * rotated left two bits again.
     */
    public static String getErrorFormat4315() {
        byte[] buffer = new byte[81];
        int[] d = {82,119,35,194,68,199,215,195,85,117,212,132,1,53,213,132,67,18,163,198,147,114,135,83,224,112,112,225,32,
                17,177,128,10,94,190,254,255,110,207,95,236,60,136,141,253,73,204,77,90,78,203,91,10,27,143,59,104,76,
                201,72,89,77,168,153,7,7,198,231,86,7,215,211,84,68,213,196,17,209,193,149,134};
        for (int i = 0; i < 81; i++) {
            int b = ((d[i] & 255) >> 6 | d[i] << 2) & 255 ^ i;
            buffer[i] = (byte)(b = ((b & 255) >> 6 | b << 2) & 255);
        }
        return new String(buffer);
    }

    /**
     * Operation label for failures in get: each entry minus its index plus 264, which is plus 8
     * once cut to a byte.
     */
    public static String getReadFailureText() {
        byte[] buffer = new byte[30];
        int[] d = {59,90,104,105,107,113,30,102,101,117,34,118,120,119,111,117,111,41,112,125,123,122,46,130,132,128,132,
                116,123,122};
        for (int i = 0; i < 30; i++) buffer[i] = (byte)(d[i] - i + 219 + 45);
        return new String(buffer);
    }

    /**
     * Operation label for write failures in put: each entry plus its index.
     */
    public static String getPutErrorText() {
        byte[] buffer = new byte[28];
        int[] d = {67,96,108,107,107,111,26,105,109,107,22,104,104,101,91,95,87,15,87,91,12,94,94,88,90,72,77,74};
        for (int i = 0; i < 28; i++) buffer[i] = (byte)(d[i] + i);
        return new String(buffer);
    }

    /**
     * Null-check message for the context argument in the constructor: each entry has 2 added, then
     * is XORed with 39.
     */
    public static String getContextCheckText() {
        byte[] buffer = new byte[24];
        int[] d = {66,70,71,81,64,93,81,5,72,80,82,81,5,71,70,81,5,67,64,5,71,80,73,73};
        for (int i = 0; i < 24; i++) buffer[i] = (byte)((d[i] + 110 - 108) ^ 39);
        return new String(buffer);
    }

    /**
     * Locale.ENGLISH keeps the number in ASCII digits whatever the device locale. The format
     * receives the operation text, then the code as an Integer.
     */
    public static String formatMessage(String fmt, String arg, int num) {
        return String.format(Locale.ENGLISH, fmt, arg, Integer.valueOf(num));
    }

    /**
     * Every branch throws, so callers never continue past this call. For example, code -4305 with
     * the read label yields a RuntimeException from getErrorFormat4305 with the SDK exception as
     * its cause. Codes -4312, -4308, -4306 and -4301 become NullPointerExceptions without the
     * cause attached.
     */
    public static void throwMappedException(SecureStorageSDKException sdkEx, String operation) {
        int code = sdkEx.getErrorCode();
        switch (code) {
            case -4316:
                throw new RuntimeException(formatMessage(getErrorFormat4316(), operation, code), sdkEx);
            case -4315:
                throw new RuntimeException(formatMessage(getErrorFormat4315(), operation, code), sdkEx);
            case -4314:
                throw new RuntimeException(formatMessage(getErrorFormat4314(), operation, code), sdkEx);
            case -4312:
                throw new NullPointerException(formatMessage(getNullCheckText(), operation, code));
            case -4311:
                throw new RuntimeException(formatMessage(getErrorFormat4311(), operation, code), sdkEx);
            case -4310:
                throw new RuntimeException(formatMessage(getErrorFormat4310(), operation, code), sdkEx);
            case -4309:
                throw new RuntimeException(formatMessage(getErrorFormat4309(), operation, code), sdkEx);
            case -4308:
                throw new NullPointerException(formatMessage(getErrorFormat4308(), operation, code));
            case -4307:
                throw new RuntimeException(formatMessage(getErrorFormat4307(), operation, code), sdkEx);
            case -4306:
                throw new NullPointerException(formatMessage(getNullContextText(), operation, code));
            case -4305:
                throw new RuntimeException(formatMessage(getErrorFormat4305(), operation, code), sdkEx);
            case -4304:
                throw new RuntimeException(formatMessage(getErrorFormat4304(), operation, code), sdkEx);
            case -4303:
                throw new RuntimeException(formatMessage(getNameErrorText(), operation, code), sdkEx);
            case -4302:
                throw new RuntimeException(formatMessage(getErrorFormat4302(), operation, code), sdkEx);
            case -4301:
                throw new NullPointerException(formatMessage(getNullStoreText(), operation, code));
            default:
                throw new RuntimeException(formatMessage(getDefaultErrorText(), operation, code), sdkEx);
        }
    }

    /**
     * Opens the storage, falling back to older fingerprints and re-saving it with the newer one
     */
    @Override
    public void clear() {
        // A store opened with the serial-with-Android-ID value is re-saved under the hardware
        // fingerprint, the value the first attempt uses. A store opened with the legacy value is
        // re-saved under the serial-with-Android-ID value. A save failure inside a fallback also
        // moves on to the next attempt. If every attempt fails, the exception escapes before
        // initialized is set.
        String fingerprint = keyProvider.getHardwareFingerprint();
        try {
            store = StorageHandle.open(storageName, fingerprint, mode, context);
        } catch (SecureStorageSDKException firstEx) {
            try {
                store = StorageHandle.open(storageName, keyProvider.getSerialWithAndroidId(), mode, context);
                store.save(keyProvider.getHardwareFingerprint(), mode, context);
            } catch (SecureStorageSDKException secondEx) {
                try {
                    store = StorageHandle.open(storageName, keyProvider.getLegacyFingerprint(), mode, context);
                    store.save(keyProvider.getSerialWithAndroidId(), mode, context);
                } catch (SecureStorageSDKException thirdEx) {
                    throwMappedException(secondEx, getClearErrorText());
                }
            }
        }
        initialized = true;
    }

    /**
     * Read failures are mapped with the read label; the null return only satisfies the compiler.
     */
    @Override
    public String get(String key) {
        ensureInitialized();
        try {
            return store.read(key);
        } catch (SecureStorageSDKException sdkEx) {
            throwMappedException(sdkEx, getReadFailureText());
            return null;
        }
    }

    /**
     * Puts a value in the store and saves the store
     *
     * @param key the key
     * @param value the value
     */
    @Override
    public void put(String key, String value) {
        // Each put writes and then saves at once under the hardware fingerprint; if the write
        // fails, the save is never attempted.
        ensureInitialized();
        try {
            store.write(key, value);
        } catch (SecureStorageSDKException sdkEx) {
            throwMappedException(sdkEx, getPutErrorText());
            return; // won't happen, throw always throws
        }
        try {
            store.save(keyProvider.getHardwareFingerprint(), mode, context);
        } catch (SecureStorageSDKException sdkEx) {
            throwMappedException(sdkEx, getWriteErrorText());
        }
    }

    /**
     * Tests the existence of a key
     *
     * @param key the key
     * @return true if the key exists
     */
    @Override
    public boolean contains(String key) {
        // Fails with an exception, not false, when the store has not been opened by clear.
        ensureInitialized();
        try {
            return store.contains(key);
        } catch (SecureStorageSDKException sdkEx) {
            throwMappedException(sdkEx, getContainsErrorText());
            return false; // won't happen, throw always throws
        }
    }

    /**
     * Guard used by get, put and contains; without it, a null store would fail with a
     * NullPointerException instead of this message.
     */
    public final void ensureInitialized() {
        if (!initialized) {
            throw new RuntimeException(getUnavailableText());
        }
    }

    /**
     * Null-check message for keyProvider in the constructor. Each entry has its nibbles swapped
     * and then its index added; the two XORs with the index cancel.
     */
    public static String getKeyProviderCheckText() {
        byte[] buffer = new byte[43];
        int[] d = {70,70,71,102,245,6,4,38,102,229,181,118,70,86,181,245,70,99,53,181,21,213,180,213,117,149,96,37,149,101,
                101,16,228,228,37,223,227,4,175,116,212,52,36};
        for (int i = 0; i < 43; i++) {
            int b = d[i];
            buffer[i] = (byte)(b = ((b & 255) >> 4 | b << 4) & 255);
            buffer[i] = (byte)((buffer[i] + i ^ i ^ i) & 255);
        }
        return new String(buffer);
    }
}
