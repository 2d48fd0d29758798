/*
 * Creates a CallbackHandler typed as Dispatcher, a contract covering start, posting runnables,
 * sending named commands and stop.
 */
package app.orchestration;

public class DispatcherFactory {

    public static Dispatcher create() {
        return new CallbackHandler();
    }

    public interface Dispatcher {
        void start(ServiceLocator serviceLocator);
        void post(Runnable runnable);
        void send(ServiceLocator serviceLocator, String commandName);
        void stop(ServiceLocator serviceLocator);
    }
}
