/*
 * Implements several unrelated callback interfaces in one class, using the final mode field
 * wherever behaviour varies by instance. Other methods do not read mode: they log profile
 * installer results, send an App Set request through a binder transaction, read package
 * signatures, delete spans around a collapsed cursor in one batch edit, and choose between remote
 * and local module versions. getInstance lazily creates one shared instance in mode 0.
 */
package consent.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;

import androidx.emoji2.text.a0_2;

import api.RemoteCall;
import binder.AppSetCallback;
import client.ServiceClient;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.appset.zza;
import com.google.android.gms.internal.ads.u_2;
import input.BatchEditConnection;
import modules.ModulePolicy;
import modules.ModuleVersions;
import profile.DiagnosticsCallback;
import services.AppSetIdClient;
import services.AppSetParcels;
import services.AppSetService;
import services.AppSetServiceClient;
import tasks.TaskSource;
import tcf.FieldCondition;
import tcf.FieldReader;
import tcf.TcfField;

public class ProfileInstallHelper implements RewardItem, DiagnosticsCallback, FieldReader, FieldCondition, ModulePolicy, RemoteCall {
  /**
   * Created on first use by getInstance.
   */
  public static ProfileInstallHelper instance;
  public static ProfileInstallHelper defaultInstance;
  /**
   * Chooses the results of isActive and apply; the AppSetIdClient constructor fixes it at 15.
   */
  public final int mode;

  public ProfileInstallHelper(int mode) { this.mode = mode; }

  public ProfileInstallHelper(AppSetIdClient appSetClient) {
    this.mode = 15;
  }

  /**
   * Synchronized on the class, so concurrent first calls still create one instance only.
   */
  public static synchronized ProfileInstallHelper getInstance() {
    if (instance == null) {
      instance = new ProfileInstallHelper(0);
    }
    return instance;
  }

  @Override
  public boolean isActive() {
    // Modes 8, 9 and 10 report active; every other mode reports inactive, including 0 from
    // getInstance and 15.
    switch (mode) {
      case 8: return true;
      case 9: return true;
      case 10: return true;
      default: return false;
    }
  }

  @Override
  public int getAmount() {
    return 1;
  }

  @Override
  public String getType() {
    return "";
  }

  @Override
  public void logProfileCompressed() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }

  @Override
  public void logResult(int diagnosticCode, Object data) {
    String message;
    switch (diagnosticCode) {
      case 1:
        message = "RESULT_INSTALL_SUCCESS";
        break;
      case 2:
        message = "RESULT_ALREADY_INSTALLED";
        break;
      case 3:
        message = "RESULT_UNSUPPORTED_ART_VERSION";
        break;
      case 4:
        message = "RESULT_NOT_WRITABLE";
        break;
      case 5:
        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        break;
      case 6:
        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        break;
      case 7:
        message = "RESULT_IO_EXCEPTION";
        break;
      case 8:
        message = "RESULT_PARSE_EXCEPTION";
        break;
      case 10:
        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        break;
      case 11:
        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        break;
      default:
        message = "";
        break;
    }

    // Codes 6, 7 and 8 log as errors and cast data to Throwable, so for them data must be a
    // Throwable or null. Other codes log at debug level and ignore data.
    if (diagnosticCode == 6 || diagnosticCode == 7 || diagnosticCode == 8) {
      Log.e("ProfileInstaller", message, (Throwable) data);
    } else {
      Log.d("ProfileInstaller", message);
    }
  }

  @Override
  public void accept(Object service, Object listener) {
    // checked binder exceptions are rethrown unchanged
    try {
      ServiceClient rootCtx = (AppSetServiceClient) service;
      TaskSource holder = (TaskSource) listener;
      AppSetService api = (AppSetService) rootCtx.getService();
      zza req = new zza(null, null);
      AppSetCallback stub = new AppSetCallback(holder);
      // Parcel layout: interface token, the value 1 marking a present request, the request fields,
      // then the callback binder that carries the answer back to holder.
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
      int flags = AppSetParcels.flags;
      data.writeInt(1);
      req.writeToParcel(data, 0);
      data.writeStrongBinder(stub);
      Parcel reply = Parcel.obtain();
      try {
        // Code 1 with flags 0 is a blocking call; readException rethrows any exception the remote
        // side wrote into the reply.
        api.remote.transact(1, data, reply, 0);
        reply.readException();
      } finally {
        data.recycle();
        reply.recycle();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Override
  public Object apply() {
    // Modes 9 and 8 each pick their own TcfField constant; all other modes use the vendor
    // range-encoding field.
    switch (mode) {
      case 9:
      {
        TcfField.V1_PPC_NUMBER_CUSTOM_PURPOSES.getClass();
        throw null;
      }
      case 8:
      {
        TcfField.PPTC_NUM_CUSTOM_PURPOSES.getClass();
        throw null;
      }
      default:
      {
        TcfField.V1_VENDOR_IS_RANGE_ENCODING.getClass();
        throw null;
      }
    }
  }

  public Signature[] getSignatures(PackageManager pm, String packageName)
      throws PackageManager.NameNotFoundException {
    // GET_SIGNATURES asks the package manager to fill the signatures array; an unknown package
    // throws NameNotFoundException to the caller.
    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    return packageInfo.signatures;
  }

  /**
   * Deletes the text covered by a0_2 spans near a collapsed cursor and reports whether anything
   * was deleted. nonExtendedSpanFlags and extendedSpanFlags act as the counts to look before and
   * after the cursor. They count chars, or code points when extendToSurrogatePairs is set.
   */
  public static boolean deleteSpansAtSelection(BatchEditConnection callback, Editable message, int nonExtendedSpanFlags, int extendedSpanFlags, boolean extendToSurrogatePairs) {
    // A null message, a negative count, no selection or a non-collapsed selection returns false
    // and leaves the text alone.
    if (message != null && nonExtendedSpanFlags >= 0 && extendedSpanFlags >= 0) {
      int selectionStart = Selection.getSelectionStart(message);
      int selectionEnd = Selection.getSelectionEnd(message);
      if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
        int end;
        if (extendToSurrogatePairs) {
          // walk back by code points; a broken surrogate pair makes the start invalid (-1)
          int remainingBefore = Math.max(nonExtendedSpanFlags, 0);
          int textLength = message.length();
          findStart: {
            if (selectionStart >= 0 && textLength >= selectionStart && remainingBefore >= 0) {
              invalidStart: while (true) {
                boolean inSurrogate = false;
                while (true) {
                  // Example: with the cursor at 5, a count of 2 and plain text, the index steps to
                  // 4, then 3, and stops with start 3.
                  if (remainingBefore == 0) {
                    break findStart;
                  }
                  // Running past index 0 clamps the start to 0, unless a low surrogate is still
                  // waiting for its high half.
                  if (--selectionStart < 0) {
                    if (inSurrogate) {
                      break invalidStart;
                    }
                    selectionStart = 0;
                    break findStart;
                  }
                  char c = message.charAt(selectionStart);
                  // Inside a pair the char before the low surrogate must be a high surrogate; the
                  // two together count as one step.
                  if (inSurrogate) {
                    if (!Character.isHighSurrogate(c)) {
                      break invalidStart;
                    }
                    remainingBefore--;
                    break;
                  }
                  if (!Character.isSurrogate(c)) {
                    remainingBefore--;
                    continue;
                  }
                  // A high surrogate reached before its low half means the cursor splits a pair.
                  if (Character.isHighSurrogate(c)) {
                    break invalidStart;
                  }
                  inSurrogate = true;
                }
              }
            }
            // Reached only through break invalidStart or a failed range check.
            selectionStart = -1;
          }

          // walk forward by code points; a broken surrogate pair makes the end invalid (-1)
          int remainingAfter = Math.max(extendedSpanFlags, 0);
          end = message.length();
          findEnd: {
            if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
              invalidEnd: while (true) {
                boolean inSurrogate = false;
                while (true) {
                  if (remainingAfter == 0) {
                    // end held the text length during the walk; from here it holds the found end.
                    end = selectionEnd;
                    break findEnd;
                  }
                  // Reaching the text end leaves end at the length, unless a pair is still half
                  // open.
                  if (selectionEnd >= end) {
                    if (inSurrogate) {
                      break invalidEnd;
                    }
                    break findEnd;
                  }
                  char c = message.charAt(selectionEnd);
                  if (inSurrogate) {
                    if (!Character.isLowSurrogate(c)) {
                      break invalidEnd;
                    }
                    remainingAfter--;
                    selectionEnd++;
                    break;
                  }
                  if (!Character.isSurrogate(c)) {
                    remainingAfter--;
                    selectionEnd++;
                    continue;
                  }
                  if (Character.isLowSurrogate(c)) {
                    break invalidEnd;
                  }
                  // A high surrogate advances the index and must be followed by a low surrogate.
                  selectionEnd++;
                  inSurrogate = true;
                }
              }
            }
            end = -1;
          }

          // A broken pair on either side aborts without deleting.
          if (selectionStart == -1 || end == -1) {
            return false;
          }
        } else {
          // Example: cursor 3, counts 5 and 2, length 4 give the range 0 to 4 through the clamps.
          selectionStart = Math.max(selectionStart - nonExtendedSpanFlags, 0);
          end = Math.min(selectionEnd + extendedSpanFlags, message.length());
        }

        // Each span found widens the range to its full extent, so text from the earliest span
        // start to the latest span end is deleted. When no span is found, nothing is deleted.
        a0_2[] spans = message.getSpans(selectionStart, end, a0_2.class);
        if (spans != null && spans.length > 0) {
          for (a0_2 span : spans) {
            int spanStart = message.getSpanStart(span);
            int spanEnd = message.getSpanEnd(span);
            selectionStart = Math.min(spanStart, selectionStart);
            end = Math.max(spanEnd, end);
          }

          // The clamps keep the delete bounds between 0 and the text length.
          int deleteStart = Math.max(selectionStart, 0);
          int deleteEnd = Math.min(end, message.length());
          // The delete is wrapped in beginBatchEdit and endBatchEdit on callback.
          callback.beginBatchEdit();
          message.delete(deleteStart, deleteEnd);
          callback.endBatchEdit();
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public u_2 loadModule(Context context, String moduleId, ModuleVersions params) {
    u_2 result = new u_2();
    result.b = params.getRemoteVersion(context, moduleId, true);
    if (result.b != 0) {
      result.c = 1;
    } else {
      result.a = params.getLocalVersion(context, moduleId);
      if (result.a != 0) {
        result.c = -1;
      }
    }
    return result;
  }

  /**
   * The cast to T is erased, so the original Throwable is thrown as is, and the compiler needs no
   * throws clause for checked types. The RuntimeException return type lets callers write throw
   * rethrowUnchecked(...).
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
