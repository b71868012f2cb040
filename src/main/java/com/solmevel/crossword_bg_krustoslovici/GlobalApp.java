/*
 * Application class that prepares shared startup state for the pages, which cast getApplication()
 * to it. The constructor creates an AdInitializer with every flag cleared. onCreate finds the
 * current process name through one of three lookups and skips all setup when the name contains the
 * substring tested below. Otherwise it stores the start-page column count in AdsState, resets the
 * loading flags and starts InitTask on a new thread.
 */
package com.solmevel.crossword_bg_krustoslovici;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;

import init.InitTask;

import ads.AdsState;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.startup.AdInitializer;

public class GlobalApp extends Application {
    /**
     * currentTimeMillis() % 100000 gives a seed from 0 to 99999, so the generator starts from one
     * of at most 100000 sequences.
     */
    public static final Random random = new Random(
            System.currentTimeMillis() % 100000L);

    /**
     * Shared state that is passed into InitTask and read by the startup flow of the pages.
     */
    public final AdInitializer appState;

    public GlobalApp() {
        AdInitializer state = new AdInitializer();
        state.firstRun = false;
        state.appForeground = false;
        state.mainHandler = null;
        state.startCount = 0;
        state.configReady = false;
        state.loadFinished = false;
        state.pendingPage = null;
        appState = state;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        boolean isMetrica = false;

        // API 28 and above expose the process name directly. Older versions try
        // ActivityThread.currentProcessName through reflection and then a pid match in the
        // running-process list.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();

            if (processName != null && processName.toLowerCase(
                    Locale.ENGLISH).contains("metrica")) {
                isMetrica = true;
            }
        } else {
            String processName = null;

            try {
                @SuppressLint("PrivateApi")
                Class<?> activityThread = Class.forName(
                        "android.app.ActivityThread", false,
                        GlobalApp.class.getClassLoader());
                Method fn = activityThread.getDeclaredMethod(
                        "currentProcessName");
                fn.setAccessible(true);

                // Any failure in the reflective call is swallowed, leaving processName null for
                // the ActivityManager fallback.
                Object fnResult = fn.invoke(null);

                if (fnResult instanceof String) {
                    processName = (String) fnResult;
                }
            } catch (Throwable ex) {
            }
            if (processName == null) {
                int myPid = Process.myPid();
                ActivityManager am =
                        (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                if (null != am) {
                    List<ActivityManager.RunningAppProcessInfo>
                            processes = am.getRunningAppProcesses();

                    if (null != processes && !processes.isEmpty()) {
                        // Takes the name of the running process whose pid equals this process's
                        // pid.
                        for (ActivityManager.RunningAppProcessInfo process : processes) {
                            if (process.pid == myPid) {
                                processName = process.processName;
                                break;
                            }
                        }
                    }
                }
            }
            if (processName != null) {
                if (processName.toLowerCase(
                                Locale.ENGLISH).
                        contains("metrica")) {
                    isMetrica = true;
                }
            }
        }
        // Skip the setup in the analytics process
        if (isMetrica) {
            return;
        }

        {
            Resources resources = getResources();
            AdsState.columnCount =
                    resources.getInteger(R.integer.start_page_cols);

        }

        AdInitializer appState = this.appState;
        // The loading flags are reset before InitTask starts, so readers see "not ready" until the
        // task sets them. appState is passed twice, together with the int 2, whose meaning is
        // defined inside InitTask.
        appState.configReady = false;
        appState.loadFinished = false;
        appState.pendingPage = null;

        new Thread(new InitTask(appState, this,
                appState, 2)).start();
    }
}
