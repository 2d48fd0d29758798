package app.tables;

/**
 * The byte tables of the app's hidden literals. It holds no table here: the literals stay opaque to a reader and
 * are used as they are written (see app.bank.VascoCipher).
 */
public class ByteTableLoader {
}
