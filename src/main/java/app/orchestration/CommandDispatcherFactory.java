/*
 * Each call builds a new CommandDispatcherImpl around the given ServiceLocator.
 */
package app.orchestration;

public class CommandDispatcherFactory {
    public static CommandDispatcherImpl create(ServiceLocator serviceLocator) {
        return new CommandDispatcherImpl(serviceLocator);
    }
}
