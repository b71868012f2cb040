package app.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;
import androidx.emoji2.text.u_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.t_2;

import graphics.TypefaceFactory;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2Layout;
import com.google.android.gms.internal.ads.yq;

import host.ConsentHostPage;

import consent.ui.ConsentState;
import consent.ui.ConsentUpdater;

import tracing.TraceSupport;

import fonts.FontResult;

import buffers.BufferUtils;
import metadata.MetadataReader;
import loader.LoaderCallback;
import recreate.RecreateCallbacks;
import recreate.RecreateHelper;
import tasks.PostedTask;

import app.startup.AdInitializer;
import app.dialog.LoadDialog;
import app.crossword.ui.EndPageFragment;
import app.webbridge.WebCacheBridge;
import consent.AppPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

/**
 * Runs one of several small callbacks chosen by type; target must be the object that type expects,
 * or the cast in run() fails.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void runPendingRunnable() {
        ConsentState state = (ConsentState) this.target;
        TaskRunnable pending;
        // The pending runnable is taken and cleared under the lock so it runs at most once even if
        // two tasks race; it runs outside the lock.
        synchronized (state) {
            pending = state.pendingRunnable;
            state.pendingRunnable = null;
        }
        if (pending != null) {
            pending.run();
        }
    }

    private final void retryWhenReady() {
        AdInitializer adInit = (AdInitializer) this.target;
        boolean shouldShow = false;
        // The count is bumped only when both flags are set, so a show is counted once per
        // successful check.
        synchronized (adInit) {
            if (adInit.loadFinished && adInit.configReady) {
                int count = adInit.showCount;
                adInit.showCount = count + 1;
                shouldShow = true;
            }
        }
        if (shouldShow) {
            adInit.tryShowAd();
        } else {
            Handler handler = adInit.mainHandler;
            if (handler != null) {
                // Not ready yet: this reposts itself as type 12 every 500 ms until both flags are
                // true; with no handler the retry stops silently.
                handler.postDelayed(new TaskRunnable(12, adInit), 500L);
            }
        }
    }

    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                AppPreferences preferences = (AppPreferences) obj;
                try {
                    ((SQLiteDatabase) preferences.database).delete("int_int_cache", null, null);
                } catch (Exception e) {
                    Log.e("GameStateData", "Cleaning int_int_cache failed");
                }
                return;
            case 1:
                ((ConsentHostPage) obj).invalidateOptionsMenu();
                return;
            case 2:
                androidx.activity.j_2 drawnReporter = (androidx.activity.j_2) obj;
                Runnable runnable = drawnReporter.j;
                if (runnable != null) {
                    runnable.run();
                    // Cleared after running so the reporter's runnable fires only once.
                    drawnReporter.j = null;
                    return;
                }
                return;
            case 3:
                m_2.b((m_2) obj);
                return;
            case 4:
                u_2 metadataLoader = (u_2) obj;
                // A null callback means loading was abandoned, so no font fetch is started.
                synchronized (metadataLoader.l) {
                    if (metadataLoader.p == null) {
                        return;
                    }
                }
                try {
                    FontResult fontResult = metadataLoader.d();
                    int resultCode = fontResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (metadataLoader.l) {
                        }
                    }
                    // Any code other than 0, including 2, is turned into a failure and reaches
                    // onFailed below.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    yq repo = null;
                    try {
                        Method traceMethod = TraceSupport.traceMethod;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = metadataLoader.i;
                        Typeface typeface = TypefaceFactory.impl.createTypeface(context, new FontResult[]{fontResult}, 0);
                        MappedByteBuffer buffer = BufferUtils.mapFile(metadataLoader.i, fontResult.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repo = new yq(typeface, MetadataReader.read(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } catch (Throwable th) {
                        Trace.endSection();
                        throw th;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock because it may have been cleared
                    // while the font was loading.
                    synchronized (metadataLoader.l) {
                        LoaderCallback callback = metadataLoader.p;
                        if (callback != null) {
                            callback.onLoaded(repo);
                        }
                    }
                    // Called on both success and failure paths after the callback has been told.
                    metadataLoader.b();
                    return;
                } catch (Throwable th2) {
                    synchronized (metadataLoader.l) {
                        LoaderCallback failureCallback = metadataLoader.p;
                        if (failureCallback != null) {
                            failureCallback.onFailed(th2);
                        }
                    }
                    metadataLoader.b();
                    return;
                }
            case 5:
                c0_2 processOwner = (c0_2) obj;
                t_2 registry = processOwner.n;
                // Pause is sent only when no activity is resumed; stop only when none is started
                // and pause has already been sent.
                if (processOwner.j == 0) {
                    processOwner.k = true;
                    registry.d(l_2.ON_PAUSE);
                }
                if (processOwner.i == 0 && processOwner.k) {
                    registry.d(l_2.ON_STOP);
                    processOwner.l = true;
                    return;
                }
                return;
            case 6:
                // No work is done for this task.
                return;
            case 7:
                ((ConsentUpdater) obj).target.setActive(true);
                return;
            case 8:
                runPendingRunnable();
                return;
            case 9:
                LoadDialog dialog = (LoadDialog) obj;
                if (!dialog.noInternet) {
                    ConsentState consentState = ConsentState.instance;
                    // A loaded consent result closes the dialog and runs the pending task.
                    if ((consentState != null ? consentState.loader.result() : null) != null) {
                        dialog.cancelListener.onClick(null);
                        Runnable runnable2 = dialog.pendingTask;
                        if (runnable2 != null) {
                            runnable2.run();
                            return;
                        }
                        return;
                    }
                    // Otherwise it polls every 500 ms while the counter stays positive; e.g. a
                    // counter of 10 gives about 5 seconds before the no-internet view appears.
                    int counter = dialog.counter - 1;
                    dialog.counter = counter;
                    if (counter > 0) {
                        dialog.handler.postDelayed(dialog.checkRunnable, 500L);
                        return;
                    }
                    dialog.noInternet = true;
                    View view = dialog.progressView;
                    if (view != null) {
                        // 4 is View.INVISIBLE and 0 below is View.VISIBLE.
                        view.setVisibility(4);
                    }
                    View view2 = dialog.noInternetView;
                    if (view2 != null) {
                        view2.setVisibility(0);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                EndPageFragment endPageFragment = (EndPageFragment) obj;
                ViewGroup viewGroup = (ViewGroup) endPageFragment.M;
                androidx.fragment.app.u_2 fragmentHost = endPageFragment.A;
                Activity activity = fragmentHost == null ? null : fragmentHost.o;
                // Skips the rebuild when the fragment has no view or is not attached to an
                // activity.
                if (viewGroup == null || activity == null) {
                    return;
                }
                viewGroup.removeAllViews();
                viewGroup.addView(endPageFragment.inflateEndPage(activity.getLayoutInflater(), viewGroup).getRoot());
                return;
            case 11:
                ((AboutPageV2Layout) obj).showConsentForm();
                return;
            case 12:
                retryWhenReady();
                return;
            case 13:
                WebCacheBridge webCacheBridge = (WebCacheBridge) obj;
                webCacheBridge.webView.loadUrl("javascript:ClearLocalStorage();");
                return;
            default:
                Activity activity2 = (Activity) obj;
                if (activity2.isFinishing()) {
                    return;
                }
                Handler handler = RecreateHelper.mainHandler;
                Method method = RecreateHelper.api26Method;
                // From API 28 the platform recreate is used directly; older levels try the
                // reflective path first.
                if (Build.VERSION.SDK_INT >= 28) {
                    activity2.recreate();
                    return;
                }
                if ((Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27)
                        && method == null) {
                    activity2.recreate();
                    return;
                }
                // Without either hook method the reflective path is impossible, so plain recreate
                // is used.
                if (RecreateHelper.hookMethod == null && RecreateHelper.legacyHookMethod == null) {
                    activity2.recreate();
                    return;
                }
                try {
                    Field field = RecreateHelper.tokenField;
                    Object token = field.get(activity2);
                    if (token != null) {
                        Field field2 = RecreateHelper.threadField;
                        Object thread = field2.get(activity2);
                        if (thread != null) {
                            Application application = activity2.getApplication();
                            // Lifecycle callbacks are registered before recreation and removed by
                            // the task posted in finally, so they are unregistered even if invoke
                            // throws.
                            RecreateCallbacks callbacks = new RecreateCallbacks(activity2);
                            application.registerActivityLifecycleCallbacks(callbacks);
                            handler.post(
                                    new PostedTask(
                                            callbacks, token, 18, false));
                            boolean isApi26 =
                                    Build.VERSION.SDK_INT == 26
                                            || Build.VERSION.SDK_INT == 27;
                            try {
                                if (isApi26) {
                                    Object[] args = {
                                        token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE
                                    };
                                    // The argument list is fixed to the method's shape on API 26
                                    // and 27; its order must not change.
                                    method.invoke(thread, args);
                                } else {
                                    activity2.recreate();
                                }
                                return;
                            } finally {
                                handler.post(
                                        new PostedTask(
                                                application, callbacks, 19, false));
                            }
                        }
                    }
                } catch (Throwable unused) {
                }
                // Reached when the token or thread is null or any reflective step throws, so the
                // activity is always recreated.
                activity2.recreate();
                return;
        }
    }
}
