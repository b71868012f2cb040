package com.solmevel.crossword_bg_krustoslovici;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import consent.AppPreferences;

import standin.StandInServer;

/**
 * Test helper: starts pages as Android does and waits for the app's start-up work. Robolectric
 * gives each test a new Application but keeps the app's static fields, so the first start in a
 * test lets that start-up end, clears them as a new process would have them, and starts the app
 * again.
 */
public final class GameRun {
    /** Classes whose static fields hold process state. */
    private static final String[] PROCESS_STATE = {
            "consent.AppPreferences", "ads.AdsState", "ads.FallbackState", "prompts.PromptState",
            "util.GestureHelper", "app.layout.LayoutMetrics", "consent.ConsentFonts",
            "consent.ui.StateTracker", "interstitial.InterstitialGate",
    };
    /**
     * The Application that newProcess last ran for. If startApp finds a different one, a new test
     * has begun.
     */
    private static Object application;
    /** The stand-in for the game's servers, at the address of the setting crossword.server. */
    public static StandInServer server;
    /**
     * Controllers of the pages started here, kept so pauseAndResume and close can drive their
     * lifecycle. Only pages from start or launch are in it.
     */
    private static final java.util.Map<Activity, ActivityController<?>> pages = new java.util.HashMap<>();

    /** Clears the app's process state; files (the store) stay. */
    public static void newProcess() {
        for (String name : PROCESS_STATE) {
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Final statics are left alone. The others go back to their type's default:
                    // false, 0, 0L or null.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        field.set(null, type == boolean.class ? (Object) false : type == int.class ? (Object) 0
                                : type == long.class ? (Object) 0L : null);
                    }
                }
            } catch (ClassNotFoundException ignored) {
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        application = RuntimeEnvironment.getApplication();
    }

    /** Ends the process (after the store has written everything) and starts the app again. */
    public static void restart() {
        // Queued writes reach disk first, so the new start reads what the old process stored.
        flushStore();
        newProcess();
        RuntimeEnvironment.getApplication().onCreate();
        waitForStartUp();
    }

    /** Stores a consent given today, as the consent form does; it takes effect at the next start. */
    public static void storeConsent() {
        // Days since the epoch in UTC, at 86400000 ms per day. The day sits above the low 4 bits,
        // e.g. day 20000 gives 20000 << 4 | 2 = 320002. commit() writes at once, before the next
        // start reads the values.
        int day = (int) (System.currentTimeMillis() / 86400000L);
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("MCPState", day << 4 | 2).putInt("MCPLoc", day << 4 | 1).commit();
    }

    /** Waits until the store's background writes are done: its one thread runs them in order. */
    public static void flushStore() {
        // An empty task on the store's single thread. Once it is done, every write queued before
        // it is done too.
        Future<?> marker = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).executor.submit(() -> { });
        waitFor(marker::isDone);
    }

    /** Runs the main looper until the condition holds (start-up runs on its own thread). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 s instead of hanging the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each turn moves the looper clock by one 16 ms frame so delayed messages run, then
            // sleeps 5 ms so the start-up thread can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the condition's change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws one frame of the page, which drives its running animations (e.g. a drawer's). */
    public static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** In a new test: lets Robolectric's start of the app end, then starts it as a new process. */
    public static void startApp() {
        if (server == null) {
            try {
                String url = System.getProperty("crossword.server");
                server = StandInServer.start(url == null ? 0 : java.net.URI.create(url).getPort());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("crossword.server", server.url());
        }
        // Robolectric's own start must finish before the statics are cleared, or its thread could
        // write into the fresh process state.
        if (application != RuntimeEnvironment.getApplication()) {
            waitForStartUp();
            newProcess();
            RuntimeEnvironment.getApplication().onCreate();
            waitForStartUp();
        }
    }

    private static void waitForStartUp() {
        Object app = RuntimeEnvironment.getApplication();
        // Only GlobalApp has start-up work. With any other Application this returns at once.
        if (app instanceof GlobalApp) {
            app.startup.AdInitializer state = ((GlobalApp) app).appState;
            // Both flags are read under the state's lock, so they are seen together.
            waitFor(() -> { synchronized (state) { return state.configReady && state.loadFinished; } });
        }
    }

    /** Starts the manifest's launcher activity with the intent that the launcher sends. */
    public static Activity launch(int contentId) throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(page, intent, contentId);
    }

    public static <T extends Activity> T start(Class<T> page, int contentId) {
        return start(page, null, contentId);
    }

    public static <T extends Activity> T start(Class<T> page, android.content.Intent intent, int contentId) {
        startApp();
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        T activity = controller.get();
        pages.put(activity, controller);
        // The page is returned only once the given view exists, since content can appear after
        // start-up work ends.
        waitFor(() -> activity.findViewById(contentId) != null);
        return activity;
    }

    /** The user leaves the page and comes back to it: pause, then resume. */
    public static void pauseAndResume(Activity activity) {
        // The activity must have come from start or launch; no other activity has a controller
        // here.
        pages.get(activity).pause().resume();
    }

    /** Leaves the page as Android does when the user leaves it: pause, stop, destroy. */
    public static void close(Activity activity) {
        // Removes the controller, so a page can be closed only once.
        pages.remove(activity).pause().stop().destroy();
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** A screenshot of a window's root view (a dialog has a window of its own). */
    public static File screenshot(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a screenshot with the same name
        // replaces the old file.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
