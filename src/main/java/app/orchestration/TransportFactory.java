package app.orchestration;

/**
 * Only a lookup-key name in SessionContext.
 */
public class TransportFactory {
}
