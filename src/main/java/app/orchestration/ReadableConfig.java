package app.orchestration;

import orchestration.support.FailureListener;

/**
 * Provides a failure listener.
 */
public interface ReadableConfig extends BaseProvider
{
    /**
     * This is the only accessor this provider adds to BaseProvider.
     */
    FailureListener getFailureListener();
}
