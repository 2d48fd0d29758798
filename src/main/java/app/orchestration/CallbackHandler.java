/*
 * Runs dispatcher work on one dedicated background HandlerThread. start, send and stop each post a
 * task to that thread's Handler, so the tasks run one at a time in the order they were posted.
 * Before posting, start and stop install a fresh listener into the shared CallbackHolder sink, so
 * later callbacks reach the flow that was just launched.
 */
package app.orchestration;

import android.os.Handler;
import android.os.HandlerThread;

public class CallbackHandler implements DispatcherFactory.Dispatcher {

    public final Handler handler;
    public final CommandContext sink;

    public CallbackHandler() {
        // The thread must be started before getLooper() is called, because getLooper() returns
        // null for a thread that was never started.
        final HandlerThread thread = new HandlerThread(decodeText1());
        thread.start();

        handler = new Handler(thread.getLooper());
        sink = new CallbackHolder();
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void start(ServiceLocator serviceLocator) {
        final RemoteFlowFactory.ReadyListener handlerListener = RemoteFlowFactory.create(serviceLocator);
        sink.setDispatcher(handlerListener);
        handler.post(new CallbackRunner(handlerListener));
    }

    @Override
    public void send(ServiceLocator serviceLocator, String command) {
        handler.post(new AuthTask(serviceLocator, sink, command));
    }

    @Override
    public void stop(ServiceLocator serviceLocator) {
        AuthStepFactory.AuthStep stopListener = AuthStepFactory.create(serviceLocator);
        sink.setDispatcher(stopListener);
        handler.post(new AuthStepRunner(stopListener));
    }

    /**
     * Rebuilds the thread name from an int table, one byte per entry, and decodes it with the
     * platform default charset.
     */
    public static String decodeText1() {
        int[] bytes = {19, 7, 12, 37, 50, 40, 48, 41, 54, 24, 44, 54, 41, 37, 40};
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte)((bytes[i] - 12 - 184) % 256);
        }
        return new String(result);
    }
}
