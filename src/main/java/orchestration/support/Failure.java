/*
 * Holds an integer code and a Throwable in public, mutable fields set by the constructor.
 */
package orchestration.support;

public class Failure {

    public int code;
    public Throwable error;

    public Failure(int code, Throwable error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }
}
