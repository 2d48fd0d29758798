package activation;

import com.cyvevex.orchestration.client.flows.CryptoAppIndex;

import keys.KeyMaterial;
import messaging.UserIdentity;
import tasks.TaskExecutor;

/**
 * The activation parameters: the identity to activate, the activation password, the crypto
 * application slot, the task run when activation has started, and the view of the exchange.
 */
public class ActivationKeyMaterial implements KeyMaterial {
    public final UserIdentity identity;
    public final String password;
    public final CryptoAppIndex appIndex;
    public final TaskExecutor executor;
    public final ActivationView activationView;

    public ActivationKeyMaterial(UserIdentity identity, String password, CryptoAppIndex appIndex,
                                 TaskExecutor executor, ActivationView activationView) {
        this.identity = identity;
        this.password = password;
        this.appIndex = appIndex;
        this.executor = executor;
        this.activationView = activationView;
    }

    public UserIdentity getIdentity() {
        return identity;
    }

    public String getPassword() {
        return password;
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
