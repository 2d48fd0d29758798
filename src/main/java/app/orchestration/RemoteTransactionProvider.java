/*
 * Extends BaseProvider with a single getter that returns a RemoteTransactionCallback.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;

/**
 * Provides the remote transaction callback.
 */
public interface RemoteTransactionProvider extends BaseProvider
{
    RemoteTransactionCallback getTransactionCallback();
}
