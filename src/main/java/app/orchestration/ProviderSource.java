package app.orchestration;

import transport.Transport;

/**
 * Provides the app's activity provider.
 */
public interface ProviderSource extends BaseProvider {
    Transport getProvider();
}
