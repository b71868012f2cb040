/*
 * Keeps a state word, a location and an uptime, loaded from SharedPreferences and written back on
 * change, plus two fetchers that each get a reference to this tracker. refreshState starts fetches
 * when online, and runPendingTask runs a queued task once both fetchers are idle. The static
 * methods act on the shared instance and do nothing while it or its vendor list is unset. A low
 * nibble of 2 in state or location blocks the vendor list fetch.
 */
package consent.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.callback.TaskRunnable;
import util.GestureHelper;
import services.CacheStore;
import consent2.ConsentStore;
import app.consent.ConsentPageBuilder;
import app.consent.PubVendorsFetcher;
import app.consent.SpanUtils;
import app.consent.VendorListFetcher;

public final class StateTracker {

  /**
   * runPendingTask takes and clears this under the tracker lock, so a task runs at most once.
   */
  public TaskRunnable pendingTask = null;
  /**
   * Compared with SpanUtils.currentTimeSeconds, so it is a time in seconds.
   */
  public long cooldownUntil = 0;
  public long lastUpdate = -1;
  public static StateTracker instance;
  public final CacheStore storage;
  public final PubVendorsFetcher watcher;
  public final VendorListFetcher controller;
  public int state;
  public int location;
  public long uptime;

  public StateTracker(Context context, CacheStore storage, boolean checkUserConsent) {
    this.watcher = new PubVendorsFetcher(context, this);
    this.controller = new VendorListFetcher(context, this);
    this.controller.vendorList = null;
    this.storage = storage;
    this.state = ((SharedPreferences) storage.prefs).getInt("MCPState", 0);
    SharedPreferences prefs = (SharedPreferences) storage.prefs;
    this.location = prefs.getInt("MCPLoc", 0);
    this.uptime = prefs.getLong("MCPUp", -1);
    // A stored state of 0 with the flag set becomes state 1, day 0, which is saved straight away.
    if (this.state == 0 && checkUserConsent) {
      this.setState(1, 0);
    }
  }

  // low nibble holds the state, the bits above it the day number
  public final void setState(int state, int day) {
    // For example, state 1 and day 2 store 0x21 = 33. State must fit in 0 to 15, or it spills
    // into the day bits.
    this.state = day << 4 | state;
    this.storage.putInt("MCPState", this.state);
    ((SharedPreferences.Editor) this.storage.editor).apply();
  }

  public final void setUptime(long value) {
    this.uptime = value;
    ((SharedPreferences.Editor) this.storage.editor).putLong("MCPUp", value);
    ((SharedPreferences.Editor) this.storage.editor).apply();
  }

  public final void refreshState(Context context) {
    // Nothing loads while the device is offline. A low nibble of 2 in state or location
    // skips the vendor list load.
    if (GestureHelper.of(context).isOnline()) {
      // A location low nibble of 0 triggers the publisher vendors fetch.
      boolean groupUnknown = (this.location & 15) == 0;
      if (groupUnknown) {
        this.watcher.fetchIfDue(false);
      }

      if ((this.state & 15) != 2 && (this.location & 15) != 2) {
        this.controller.fetchIfDue(false);
      }
    }
  }

  public final void runPendingTask() {
    TaskRunnable task = null;
    // The lock makes the read and the clear one step; the task then runs after the lock is
    // released.
    synchronized (this) {
      if (this.watcher.isIdle() && this.controller.isIdle()) {
        task = this.pendingTask;
        this.pendingTask = null;
      }
    }
    if (task != null) {
      task.run();
    }
  }

  /**
   * Drops the cached vendor list only when a list exists, the cooldown has passed, and state or
   * location has a low nibble of 2.
   */
  public static void clearPendingState() {
    StateTracker manager = instance;
    if (manager != null) {
      if (manager.controller.getVendorList() == null) {
        return;
      }
      long now = SpanUtils.currentTimeSeconds();
      // Example: at now 1000, a cooldown of 2000 is more than 600 ahead and resets to 0, so the
      // check below passes; a cooldown of 1500 keeps waiting.
      if (manager.cooldownUntil > now + 600L) {
        manager.cooldownUntil = 0L;
      }
      if (now >= manager.cooldownUntil) {
        if ((manager.location & 15) != 2 && (manager.state & 15) != 2) {
          return;
        }
        VendorListFetcher fetcher = manager.controller;
        // Cleared under the fetcher's own lock.
        synchronized (fetcher) {
          fetcher.vendorList = null;
        }
      }
    }
  }

  /**
   * true resets the consent store of the current vendor list and false clears its state.
   */
  public static void applyMode(boolean active) {
    StateTracker manager = instance;
    ConsentPageBuilder activeSession =
        manager != null ? manager.controller.getVendorList() : null;
    if (activeSession == null) {
      return;
    }
    ConsentStore consentStore = activeSession.codec;
    if (active) {
      consentStore.reset();
    } else {
      consentStore.clearState();
    }
  }

  public static boolean isEnabled() {
    StateTracker manager = instance;
    if (manager == null) {
      return false;
    } else {
      // A missing MCP_ON key reads as 0, which counts as disabled.
      return ((SharedPreferences) manager.storage.prefs).getInt("MCP_ON", 0) > 0;
    }
  }
}
