package com.cyvevex.orchestration.client.internal.protections.biometric;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import messaging.UserIdentity;
import app.orchestration.BiometricStep;
import app.orchestration.DataCollector;
import app.orchestration.LifecycleBinder;
import app.orchestration.StepHandler;

/**
 * Runs a biometric step: shows a prompt on the current activity and reports the outcome to the
 * step's listener. It observes the activity lifecycle so the prompt can come back after a pause.
 */
public class BiometricProtectionChecker extends StepHandler<BiometricStep> implements LifecycleObserver, BiometricPromptController.ResultListener {
    public final DataCollector session;
    public final BiometricPromptController promptHelper;

    public StepListener resultCallback;
    public boolean stopped;
    public boolean paused;
    public boolean closedOnPause;

    public BiometricProtectionChecker(BiometricStep base, DataCollector session) {
        super(base);
        this.session = session;
        this.promptHelper = new BiometricPromptController(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void activityDestroyed() {
        unregisterListener();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void activityPaused() {
        // The prompt is closed on every pause; the cancel that closing it reports does not end the
        // step. Clearing stopped means a resume that follows this pause without an ON_STOP re-shows
        // the prompt.
        this.closedOnPause = true;
        promptHelper.cancelPrompt();
        this.paused = true;
        this.stopped = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void activityResumed() {
        // Re-show only when the activity was paused but never stopped in between; a stop sets
        // stopped, so a later resume leaves the prompt closed and ends the step as cancelled.
        if (paused && stopped) {
            paused = false;
            resultCallback.onCancel();
            finish();
        } else if (paused) {
            paused = false;
            FragmentActivity activity = (FragmentActivity) transport.getActivityReference().get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                promptHelper.schedulePrompt(activity);
            } else if (resultCallback != null) {
                resultCallback.onCancel();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void activityStopped() {
        stopped = true;
    }

    @Override
    public void onSuccess() {
        // resultCallback is set in processStep before any prompt is scheduled, so it is present
        // when the prompt reports. The flows read onFailure as "go on without a password" (as
        // NoPinStepHandler's no-PIN step) and onSuccess as the user's abort.
        resultCallback.onFailure();
        finish();
    }

    @Override
    public void onError(int errMsgId, String errString) {
        resultCallback.onCancel();
        finish();
    }

    @Override
    public void onHelp(int helpMsgId, String helpString) {
        // no-op
    }

    @Override
    public void onCancel() {
        if (closedOnPause) {
            closedOnPause = false;
            return;
        }
        resultCallback.onCancel();
        finish();
    }

    @Override
    public void onLockout() {
        // A lockout ends the step as an error: nothing is signed without the user.
        resultCallback.onCancel();
        finish();
    }

    @Override
    public boolean canHandle(UserIdentity step) {
        FragmentActivity activity = (FragmentActivity) transport.getActivityReference().get();

        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            return promptHelper.canAuthenticate(activity);
        }

        return false;
    }

    @Override
    public boolean processStep(UserIdentity step, StepListener callback) {
        // Stored first so that results and lifecycle cancels reach this step's callback.
        resultCallback = callback;
        FragmentActivity activity = (FragmentActivity) transport.getActivityReference().get();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            LifecycleBinder.addObserverOnMain(activity, this);
            session.setBiometryProtected(promptHelper.canAuthenticate(activity));
            promptHelper.schedulePrompt(activity);
        } else {
            callback.onCancel();
        }

        // Returns false on every path; the outcome arrives later through the callback.
        return false;
    }

    public final void unregisterListener() {
        // The observer can only be removed while the activity is still alive. Otherwise the step
        // is reported as cancelled.
        FragmentActivity activity = (FragmentActivity) transport.getActivityReference().get();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            LifecycleBinder.removeObserverOnMain(activity, this);
        } else if (resultCallback != null) {
            resultCallback.onCancel();
        }
    }

    public void finish() {
        unregisterListener();
    }
}
