/*
 * Holds a four-thread pool for disk work and a main-thread Handler that is created lazily under
 * lock; createHandler builds a Handler with asynchronous messages, through AsyncHandlers.create on
 * API 28 and above.
 */
package app.taskexec;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import compat.AsyncHandlers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.TaskExecutor;

public final class DefaultTaskExecutor extends TaskExecutor {

    public final Object lock = new Object();
    public final ExecutorService diskExecutor = Executors.newFixedThreadPool(4,
             new TaskThreadFactory(0));

    /**
     * Volatile so the double-checked creation in MainThreadExecutor sees a fully built handler.
     */
    public volatile Handler mainHandler;

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return AsyncHandlers.create(looper);
        }
        // Below API 28 the async constructor is reached by reflection; any failure falls back to a plain handler
        try {
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class,
                    Handler.Callback.class, boolean.class);
            // The third argument true asks for asynchronous messages; the callback is null.
            return constructor.newInstance(looper, null, true);
        } catch (NoSuchMethodException | IllegalAccessException
                | InstantiationException ignored) {
        } catch (InvocationTargetException e) {
        }
        return new Handler(looper);
    }
}
