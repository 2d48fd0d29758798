// Stand-in for the vendor's secure storage SDK (its storage handle), which no registry serves: a
// named key-value store kept in one file of the app's files folder, encrypted with AES-GCM under a
// key derived (PBKDF2-HMAC-SHA256, `mode` iterations, random salt) from the fingerprint it is opened
// or saved with. Opening with another fingerprint fails.
package lc;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class StorageHandle {

    // error codes of this stand-in
    static final int NULL_NAME = -4301;
    static final int INVALID_NAME = -4303;
    static final int NULL_CONTEXT = -4306;
    static final int NULL_FINGERPRINT = -4308;
    static final int WRONG_FINGERPRINT = -4311;
    static final int NULL_KEY = -4312;
    static final int IO_ERROR = -4315;

    private final String name;
    private final Map<String, String> values;

    private StorageHandle(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    /** Opens the named storage with the fingerprint; a storage never saved opens empty. */
    public static StorageHandle open(String name, String fingerprint, int mode, Context context)
            throws SecureStorageSDKException {
        File file = file(name, fingerprint, context);
        Map<String, String> values = new LinkedHashMap<>();
        if (!file.exists()) {
            return new StorageHandle(name, values);
        }
        byte[] plain;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())))) {
            byte[] salt = new byte[16];
            byte[] iv = new byte[12];
            in.readFully(salt);
            in.readFully(iv);
            byte[] sealed = in.readAllBytes();
            plain = cipher(Cipher.DECRYPT_MODE, fingerprint, mode, salt, iv).doFinal(sealed);
        } catch (GeneralSecurityException e) {
            throw new SecureStorageSDKException(WRONG_FINGERPRINT, e);
        } catch (IOException e) {
            throw new SecureStorageSDKException(IO_ERROR, e);
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain))) {
            for (int n = in.readInt(); n > 0; n--) {
                values.put(in.readUTF(), in.readUTF());
            }
        } catch (IOException e) {
            throw new SecureStorageSDKException(IO_ERROR, e);
        }
        return new StorageHandle(name, values);
    }

    /** Writes the storage to its file, encrypted under the fingerprint. */
    public void save(String fingerprint, int mode, Context context) throws SecureStorageSDKException {
        File file = file(name, fingerprint, context);
        try {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(plain);
            data.writeInt(values.size());
            for (Map.Entry<String, String> entry : values.entrySet()) {
                data.writeUTF(entry.getKey());
                data.writeUTF(entry.getValue());
            }
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[12];
            random.nextBytes(salt);
            random.nextBytes(iv);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(salt);
            out.write(iv);
            out.write(cipher(Cipher.ENCRYPT_MODE, fingerprint, mode, salt, iv).doFinal(plain.toByteArray()));
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), out.toByteArray());
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (GeneralSecurityException | IOException e) {
            throw new SecureStorageSDKException(IO_ERROR, e);
        }
    }

    /** The value under the key, or null. */
    public String read(String key) throws SecureStorageSDKException {
        return values.get(checkKey(key));
    }

    public void write(String key, String value) throws SecureStorageSDKException {
        values.put(checkKey(key), value == null ? "" : value);
    }

    public boolean contains(String key) throws SecureStorageSDKException {
        return values.containsKey(checkKey(key));
    }

    private static String checkKey(String key) throws SecureStorageSDKException {
        if (key == null) {
            throw new SecureStorageSDKException(NULL_KEY);
        }
        return key;
    }

    private static File file(String name, String fingerprint, Context context) throws SecureStorageSDKException {
        if (name == null) {
            throw new SecureStorageSDKException(NULL_NAME);
        }
        if (name.isEmpty() || !name.matches("[A-Za-z0-9._-]+")) {
            throw new SecureStorageSDKException(INVALID_NAME);
        }
        if (context == null) {
            throw new SecureStorageSDKException(NULL_CONTEXT);
        }
        if (fingerprint == null) {
            throw new SecureStorageSDKException(NULL_FINGERPRINT);
        }
        return new File(context.getFilesDir(), name + ".pdb");
    }

    private static Cipher cipher(int direction, String fingerprint, int mode, byte[] salt, byte[] iv)
            throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(fingerprint.toCharArray(), salt, mode, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(direction, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
