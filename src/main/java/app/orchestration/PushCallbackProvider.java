package app.orchestration;

import push.PushCallback;

/**
 * Provides the push registration callback.
 */
public interface PushCallbackProvider extends BaseProvider {
    PushCallback getPushCallback();
}
