/*
 * Contract for checking whether two strings match and for producing the normalized form of a
 * string.
 */
package app.orchestration;

public interface TextTransformer {

    boolean matches(String text1, String text2);

    String normalize(String text);

}
