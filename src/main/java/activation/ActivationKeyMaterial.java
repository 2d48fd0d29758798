package activation;

import com.cyvevex.orchestration.client.flows.CryptoAppIndex;

import keys.KeyMaterial;
import messaging.MessageListener;
import tasks.TaskExecutor;

/**
 * The activation parameters: the identity to activate, the activation password, the crypto
 * application slot, the task run when activation has started, and the view of the exchange.
 */
public class ActivationKeyMaterial implements KeyMaterial {
    public final MessageListener keyStore;
    public final String appName;
    public final CryptoAppIndex appIndex;
    public final TaskExecutor executor;
    public final ActivationView activationView;

    public ActivationKeyMaterial(MessageListener keyStore, String appName, CryptoAppIndex appIndex,
                                 TaskExecutor executor, ActivationView activationView) {
        this.keyStore = keyStore;
        this.appName = appName;
        this.appIndex = appIndex;
        this.executor = executor;
        this.activationView = activationView;
    }

    public MessageListener getKeyStore() {
        return keyStore;
    }

    public String getAppName() {
        return appName;
    }

    public CryptoAppIndex getAppIndex() {
        return appIndex;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }

    @Override
    public ActivationView getActivationView() {
        return activationView;
    }
}
