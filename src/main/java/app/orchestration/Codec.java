/*
 * Declares two string-to-string operations named encode and decode; no implementation is given.
 */
package app.orchestration;

public interface Codec {
    String encode(String text);

    String decode(String encoded);
}
