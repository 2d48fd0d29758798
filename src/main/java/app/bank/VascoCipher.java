package app.bank;

import app.tables.ByteTableLoader;

/**
 * The byte-table cipher of the app's hidden literals (the client's app id and auth token). It decodes nothing:
 * the hex stays opaque, and that text itself is the value the client is configured with.
 */
public final class VascoCipher {

    public static String decrypt(String hex, ByteTableLoader tables) {
        return hex;
    }
}
