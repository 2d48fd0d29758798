/*
 * Finds the RemoteTransactionProvider registered in the ServiceLocator under CallbackLocator's
 * class name and returns its transaction callback.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;

public class CallbackLocator {
    public static RemoteTransactionCallback resolveTransactionCallback(ServiceLocator serviceLocator) {
        // A registration of another type throws ClassCastException here; a null result fails on
        // the next line with NullPointerException.
        RemoteTransactionProvider provider = (RemoteTransactionProvider) serviceLocator.lookup(CallbackLocator.class.getName());
        return provider.getTransactionCallback();
    }
}
