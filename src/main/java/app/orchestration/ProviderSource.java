package app.orchestration;

import transport.ActivityProvider;

/**
 * Provides the app's activity provider.
 */
public interface ProviderSource extends BaseProvider {
    ActivityProvider getProvider();
}
