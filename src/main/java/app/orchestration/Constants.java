/*
 * Holds a shared default result value, which is always zero.
 */
package app.orchestration;

public class Constants {
    public static int defaultResult(){
        return 0;
    }

}
