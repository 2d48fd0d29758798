/*
 * Holds an integer error code and its throwable cause. Both are given at construction, are stored
 * in public fields and can be read through matching getters.
 */
package app.orchestration;

/**
 * An error code with its cause.
 */
public class ErrorResult
{
    public int code;
    public Throwable cause;

    public ErrorResult(int code, Throwable cause)
    {
        this.code = code;
        this.cause = cause;
    }

    public int getCode()
    {
        return code;
    }

    public Throwable getCause()
    {
        return cause;
    }
}
