/*
 * Merges level data from a WebView page into the packed int array in dbHolder.cache. It stores
 * each non-zero value in int_int_cache and each status pair in str_str_cache and
 * dbHolder.cache.map. It then builds a key with CacheKeyFactory, passes it to
 * cacheUpdater.initialize, and posts a follow-up task to the main thread.
 */
package app.webbridge;

import app.callback.BitFlaggedIntArray;
import app.callback.TaskRunnable;
import app.startup.AdInitializer;
import keys.CacheKeyFactory;
import consent.AppPreferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.TreeMap;

public final class WebCacheBridge {
  public final AppPreferences dbHolder;
  public final AdInitializer cacheUpdater;
  public final WebView webView;

  public WebCacheBridge(AdInitializer cacheUpdater, AppPreferences dbHolder, WebView webView) {
    this.cacheUpdater = cacheUpdater;
    this.dbHolder = dbHolder;
    this.webView = webView;
  }

  /**
   * Receives '#'-separated id/value pairs from the web page. Each level value packs the progress
   * from bit 4 up, the clear state in bits 2-3 and the gems in bits 0-1.
   */
  @JavascriptInterface
  public void CaptureLevelData(String pProgress, String pClears, String pGems, String pStatuses) {
    BitFlaggedIntArray bitArray =
        dbHolder.cache.data;
    if (pProgress != null && pProgress.length() > 0) {
      String[] vstr = pProgress.split("#");
      // Tokens pair up as id then value, so "3#7#12#1" updates ids 3 and 12. A trailing unpaired
      // token is ignored, and a non-numeric one makes parseInt throw before anything is written.
      for (int i = 1; i < vstr.length; i += 2) {
        int vI = Integer.parseInt(vstr[i - 1]);
        // Ids outside 0 to 10000 are skipped; the same bound guards all three loops.
        if (vI >= 0 && vI <= 10000) {
          int vCurrentProgress = Integer.parseInt(vstr[i]);
          int d = bitArray.getValue(vI);
          // The low four bits are kept: d = 43 (binary 101011) with progress 5 becomes 80 + 11 =
          // 91.
          d = (vCurrentProgress << 4) + (d & 0x0F);
          bitArray.setValue(vI, d);
        }
      }
    }
    if (pClears != null && pClears.length() > 0) {
      String[] vstr = pClears.split("#");
      for (int i = 1; i < vstr.length; i += 2) {
        int vI = Integer.parseInt(vstr[i - 1]);
        if (vI >= 0 && vI <= 10000) {
          int vCurrentClear = Integer.parseInt(vstr[i]);
          int d = bitArray.getValue(vI);
          // Only bits 2-3 are replaced: d = 91 with clears 1 gives 80 + 4 + 3 = 87.
          d = ((d >>> 4) << 4) + (vCurrentClear << 2) + (d & 0x03);
          bitArray.setValue(vI, d);
        }
      }
    }
    if (pGems != null && pGems.length() > 0) {
      String[] vstr = pGems.split("#");
      for (int i = 1; i < vstr.length; i += 2) {
        int vI = Integer.parseInt(vstr[i - 1]);
        if (vI >= 0 && vI <= 10000) {
          int vCurrentGems = Integer.parseInt(vstr[i]);
          int d = bitArray.getValue(vI);
          // The gem bits are zeroed before adding: 87 becomes 84, and gems 2 gives 86.
          d = (d >>> 2) << 2;
          d += vCurrentGems;
          bitArray.setValue(vI, d);
        }
      }
    }
    int[] vData = bitArray.values;
    ContentValues vNewCacheItem = new ContentValues();
    ((SQLiteDatabase) dbHolder.database).beginTransaction();
    try {
      // Row id is the array index minus one. Zero entries are not written, so an existing row for
      // that id keeps its old value. If any insert throws, endTransaction in finally rolls back
      // every insert in this loop.
      for (int i = 1; i <= bitArray.flags; i++) {
        if (vData[i] != 0) {
          Log.e("Data", "Write " + String.format("%d %d", i, vData[i]));
          vNewCacheItem.put("_ID", i - 1);
          vNewCacheItem.put("VALUE", vData[i]);
          ((SQLiteDatabase) dbHolder.database).insertWithOnConflict(
              "int_int_cache", null, vNewCacheItem, SQLiteDatabase.CONFLICT_REPLACE);
        }
      }
      ((SQLiteDatabase) dbHolder.database).setTransactionSuccessful();
    } finally {
      ((SQLiteDatabase) dbHolder.database).endTransaction();
    }

    if (pStatuses != null && pStatuses.length() != 0) {
      ContentValues tNames = new ContentValues();
      String[] qnames = pStatuses.split("#");
      ((SQLiteDatabase) dbHolder.database).beginTransaction();
      try {
        for (int i = 1; i < qnames.length; i += 2) {
          tNames.put("_ID", qnames[i - 1]);
          tNames.put("VALUE", qnames[i]);
          // The map changes before the insert, so a failed insert leaves the map updated while the
          // table rolls back.
          dbHolder.cache.map.put(qnames[i - 1], qnames[i]);
          ((SQLiteDatabase) dbHolder.database).insertWithOnConflict(
              "str_str_cache", null, tNames, SQLiteDatabase.CONFLICT_REPLACE);
        }
        ((SQLiteDatabase) dbHolder.database).setTransactionSuccessful();
      } finally {
        ((SQLiteDatabase) dbHolder.database).endTransaction();
      }
    }
    Context ctx = webView.getContext();
    String ss = CacheKeyFactory.createKey(dbHolder);
    // Runs after both transactions end. JavaScript interface calls arrive off the main thread, so
    // TaskRunnable 13 is posted to the main looper.
    cacheUpdater.initialize(ctx, ss, dbHolder);
    (new Handler(Looper.getMainLooper()))
        .post(new TaskRunnable(13, this));
  }
}
