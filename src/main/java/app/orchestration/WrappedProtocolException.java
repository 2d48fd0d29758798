/*
 * Exception that passes an integer code and its cause unchanged to CollectException.
 */
package app.orchestration;

public class WrappedProtocolException extends CollectException
{
    public WrappedProtocolException(int code, Throwable cause)
    {
        super(code, cause);
    }
}
