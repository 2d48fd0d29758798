/*
 * Carries an integer code and a Throwable in public, mutable fields, with a getter for each; the
 * constructor stores both exactly as given.
 */
package orchestration.support;

public class Result {

    public int code;
    public Throwable error;

    public Result(int code, Throwable error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public Throwable getError() {
        return error;
    }
}
