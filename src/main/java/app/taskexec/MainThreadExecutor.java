/*
 * Process-wide singleton that posts runnables to the main looper through its DefaultTaskExecutor,
 * creating that executor's Handler on first use; it also holds a shared SimpleExecutor.
 */
package app.taskexec;

import android.os.Looper;

import io.SimpleExecutor;

import tasks.TaskExecutor;

public final class MainThreadExecutor extends TaskExecutor {

    public final DefaultTaskExecutor delegate = new DefaultTaskExecutor();
    public static volatile MainThreadExecutor sInstance;

    /**
     * Double-checked locking: the volatile field is read without the lock, and creation happens at
     * most once under the class lock.
     */
    public static MainThreadExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (MainThreadExecutor.class) {
            if (sInstance == null) {
                sInstance = new MainThreadExecutor();
            }
        }
        return sInstance;
    }

    public static final SimpleExecutor ioExecutor = new SimpleExecutor(1);

    public final void postToMainThread(Runnable runnable) {
        DefaultTaskExecutor delegate = this.delegate;
        // Same pattern for the handler, using the delegate's lock.
        if (delegate.mainHandler == null) {
            synchronized (delegate.lock) {
                if (delegate.mainHandler == null) {
                    delegate.mainHandler = DefaultTaskExecutor.createHandler(Looper.getMainLooper());
                }
            }
        }
        delegate.mainHandler.post(runnable);
    }
}
