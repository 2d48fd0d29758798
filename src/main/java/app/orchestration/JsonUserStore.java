/*
 * Keeps app-id and user-id pairs as a JSON array inside one KeyValueStore entry named by userName.
 * addUser and getUsers each reload that entry into the store field before working, so the field
 * mirrors only the last load. addUser appends a pair unless the identical pair already exists,
 * then writes the whole document back. A missing entry reads as a default document, and
 * construction persists an empty array when the loaded document lacks one. getStoredJson, addUser
 * and getUsers refuse to run unless initialized is true.
 */
package app.orchestration;

import messaging.UserIdentity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUserStore implements UserRegistry {

    /**
     * The three names are built once at class load and shared by every instance; in each array
     * entry keyName holds the app id and valueName the user id.
     */
    public static final String storageKey = storageKeyName();
    public static final String keyName = keyFieldName();
    public static final String valueName = valueFieldName();

    public JsonPayload store;
    public final KeyValueStore storage;
    public final String userName;
    public boolean initialized;

    public JsonUserStore(KeyValueStore storage, String userName) {
        Preconditions.requireNonNull(storage, nullStorageMessage());
        Preconditions.requireNonBlank(userName);

        this.storage = storage;
        this.userName = userName;
        // Must be set before loadStore, because getStoredJson calls ensureInitialized and would
        // otherwise throw.
        this.initialized = true;

        loadStore();
    }

    // Creates an empty user array when the stored content has none.
    public final void loadStore() {
        // The document is read through getStoredJson, so an absent entry yields the default
        // document made of the prefix, storageKey and suffix.
        this.store = new JsonPayload(getStoredJson());
        try {
            // The lookup serves only as a probe: a RuntimeException from it is taken to mean the
            // array is missing, and only then is the entry written, so an existing document is not
            // rewritten.
            store.getJsonArray(storageKey);
        } catch (RuntimeException e) {
            JSONArray emptyArray = new JSONArray();
            store.putValue(storageKey, emptyArray);
            storage.put(userName, store.toJsonString());
        }
    }

    @Override
    public String getStoredJson() {
        ensureInitialized();

        // Reading never writes: an absent entry stays absent until a put in loadStore or addUser.
        if (storage.contains(userName)) {
            return storage.get(userName);
        } else {
            return defaultJsonPrefix() + storageKey + defaultJsonSuffix();
        }
    }

    @Override
    public void addUser(UserIdentity user) {
        ensureInitialized();
        String appId = user.getAppId();
        String userId = user.getUserId();
        validate(appId, userId);

        // Reloading before the duplicate check means pairs written by another instance sharing the
        // same storage and userName are seen.
        store = new JsonPayload(getStoredJson());
        try {
            // Example: adding (a, u) twice leaves one entry and skips the second write; adding (a,
            // u) then (a, v) leaves two entries.
            if (containsRecord(appId, userId)) {
                return;
            }
            appendRecord(appId, userId);
            // The whole document is rewritten only after the in-memory append, so a failure before
            // this line leaves the stored entry unchanged.
            storage.put(userName, store.toJsonString());
        } catch (JSONException e) {
            throw new RuntimeException(storeFailureMessage(), e);
        }
    }

    /**
     * The identities held, in the order they were added.
     */
    @Override
    public List<UserIdentity> getUsers() {
        ensureInitialized();
        store = new JsonPayload(getStoredJson());
        List<UserIdentity> listeners = new ArrayList<>();
        try {
            JSONArray array = store.getJsonArray(storageKey);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // A missing field in any entry raises JSONException, which fails the whole call
                // rather than skipping that entry.
                listeners.add(new UserIdentity(entry.getString(valueName), entry.getString(keyName)));
            }
        } catch (JSONException e) {
            throw new RuntimeException(storeFailureMessage(), e);
        }
        return listeners;
    }

    /**
     * Works on the last loaded store, not on storage, so callers reload first, as addUser does.
     */
    public final boolean containsRecord(String appId, String userId) throws JSONException {
        try {
            JSONArray array = store.getJsonArray(storageKey);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                String savedAppId = entry.getString(keyName);
                String savedUserId = entry.getString(valueName);

                if (savedAppId.equals(appId) && savedUserId.equals(userId)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException here, such as the one loadStore expects from getJsonArray when
            // the array is missing, counts as not found; a JSONException from a malformed entry
            // still propagates.
            return false;
        }
        return false;
    }

    public final void appendRecord(String appId, String userId) throws JSONException {
        // Validated again so direct calls get the same appId and userId rules as addUser.
        validate(appId, userId);
        JSONObject entry = new JSONObject();
        entry.put(keyName, appId);
        entry.put(valueName, userId);

        // The entry is appended in memory only; callers must persist store themselves, as addUser
        // does.
        JSONArray array = store.getJsonArray(storageKey);
        array.put(entry);
        store.putValue(storageKey, array);
    }

    public final void ensureInitialized() {
        if (!initialized) {
            // addUser, getUsers and getStoredJson all fail with this RuntimeException while
            // initialized is false.
            throw new RuntimeException(unusableStoreMessage());
        }
    }

    public final void validate(String appId, String userId) {
        // appId is checked first, so input with both ids bad reports only the app id error.
        if(!Preconditions.isValidIdentifier(appId)) {
            throw new IllegalArgumentException(invalidAppIdMessage());
        }

        Preconditions.requireNonBlank(userId, blankUserIdMessage());
    }

    /**
     * Each message helper rebuilds its text from an int table at every call, with its own per-byte
     * arithmetic.
     */
    public static String valueFieldName() {
        byte[] b = new byte[6];
        int[] m = new int[] { 137, 148, 146, 134, 142, 147 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (m[i] + 219); }
        return new String(b);
    }

    public static String keyFieldName() {
        byte[] b = new byte[14];
        int[] m = new int[] { 189, 186, 175, 185, 141, 177, 179, 185, 180, 168, 164, 170, 169, 191 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) ((m[i] + 44 ^ i) + 140); }
        return new String(b);
    }

    public static String storageKeyName() {
        byte[] b = new byte[10];
        int[] m = new int[] { 117, 115, 101, 114, 115, 65, 114, 114, 97, 121 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (m[i] ^ i ^ i); }
        return new String(b);
    }

    public static String defaultJsonSuffix() {
        byte[] b = new byte[4];
        int[] m = new int[] { 155, 252, 0, 226 };
        for (int i = 0; i < b.length; i++) { int t = (m[i] - i) ^ i; b[i] = (byte) (t ^ 161); }
        return new String(b);
    }

    public static String defaultJsonPrefix() {
        byte[] b = { (byte) (123 + 0 - 0) };
        return new String(b);
    }

    public static String blankUserIdMessage() {
        byte[] b = new byte[30];
        int[] m = new int[] { 100, 110, 111, 98, 109, 107, 38, 100, 105, 103, 100, 100, 120, 45, 108, 106, 48, 127, 103, 127, 120, 53, 121, 101, 56, 124, 119, 107, 104, 100 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (m[i] ^ i); }
        return new String(b);
    }

    public static String storeFailureMessage() {
        byte[] b = new byte[49];
        int[] m = new int[] { 181, 209, 218, 222, 216, 216, 149, 234, 230, 152, 235, 223, 226, 229, 240, 242, 228, 242, 161, 227, 163, 242, 234, 253, 167, 253, 252, 239, 253, 172, 246, 252, 175, 253, 6, 254, 7, 253, 234, 9, 252, 10, 236, 14, 10, 14, 254, 5, 4 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) ((m[i] + 145) - i); }
        return new String(b);
    }

    public static String unusableStoreMessage() {
        byte[] b = new byte[27];
        int[] m = new int[] { 77, 117, 108, 116, 105, 32, 117, 115, 101, 114, 32, 115, 116, 111, 114, 101, 32, 110, 111, 116, 32, 117, 115, 97, 98, 108, 101 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) m[i]; }
        return new String(b);
    }

    public static String nullStorageMessage() {
        byte[] b = new byte[24];
        int[] m = new int[] { 147, 153, 145, 149, 137, 140, 143, 75, 153, 162, 157, 163, 80, 155, 157, 167, 84, 147, 155, 87, 162, 174, 166, 167 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) ((m[i] - 34 - i) ^ 2); }
        return new String(b);
    }

    public static String invalidAppIdMessage() {
        byte[] b = new byte[49];
        int[] m = new int[] { 234, 9, 248, 4, 177, 219, 223, 178, 10, 3, 2, 2, 185, 14, 10, 6, 165, 230, 232, 166, 23, 31, 23, 22, 173, 26, 30, 28, 169, 231, 28, 26, 41, 47, 151, 32, 32, 34, 147, 217, 41, 40, 232, 208, 40, 42, 44, 213, 201 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (((m[i] ^ i) - 89) - 60); }
        return new String(b);
    }

}
