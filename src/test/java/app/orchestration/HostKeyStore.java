/*
 * A JCA provider registered as "AndroidKeyStore" that stands in for the platform key store under
 * Robolectric. KeyGenerator "HmacSHA256" makes a random 256-bit key and files it under the alias
 * of its KeyGenParameterSpec. KeyStore "AndroidKeyStore" reads, lists and deletes keys by alias in
 * the same static map. install() and remove() add and drop the provider around each test.
 */
package app.orchestration;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host's part for tests: Robolectric has no AndroidKeyStore, so this provider keeps the HMAC keys the
 * hardware binding creates in memory, under their aliases, as the device's key store would.
 */
public final class HostKeyStore extends Provider {

    /**
     * The map is static, so keys outlive one provider instance. remove() leaves them in place.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    HostKeyStore() {
        // This name lets KeyStore and KeyGenerator lookups of "AndroidKeyStore" resolve here.
        super("AndroidKeyStore", "1", "in-memory AndroidKeyStore");
        // The JCA creates these classes by reflection from their names, so they are public static
        // classes with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.HmacSHA256", Generator.class.getName());
    }

    public static void install() {
        // Registers only when no provider of that name exists, so a repeated install() adds
        // nothing.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new HostKeyStore());
        }
    }

    public static void remove() {
        Security.removeProvider("AndroidKeyStore");
    }

    public static final class Generator extends KeyGeneratorSpi {
        String alias;

        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // engineGenerateKey needs this overload to have run first. The other overloads set no
            // alias, and a ConcurrentHashMap rejects a null key.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }
        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int size, SecureRandom random) { }
        @Override protected SecretKey engineGenerateKey() {
            // There are 32 random bytes, a 256-bit HMAC key. The key is stored before it is
            // returned, so Store finds it under the alias at once.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "HmacSHA256");
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored, and an unknown alias yields null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Only secret keys can be stored here.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, (SecretKey) key);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * Loading reads nothing, so KeyStore.load(null) just makes the store usable over the
         * shared map.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
