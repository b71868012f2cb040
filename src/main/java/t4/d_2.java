package t4;

import android.os.Build;

public abstract class d_2 {
	public final static int a;

	static {
		// 33554432 is PendingIntent.FLAG_MUTABLE, used from Android S on (including S previews on API 30).
		int mutableFlag;
		if(Build.VERSION.SDK_INT >= 31) {
			mutableFlag = 33554432;
		} else if(Build.VERSION.SDK_INT >= 30) {
			String codename = Build.VERSION.CODENAME;
			// Only a one-letter codename from S to Z counts as a preview.
			if(codename.length() == 1 && codename.charAt(0) >= 'S' && codename.charAt(0) <= 'Z') {
				mutableFlag = 33554432;
			} else {
				mutableFlag = 0;
			}
		} else {
			mutableFlag = 0;
		}

		// Stays 0 on any other release, so OR-ing it into flags changes nothing there.
		a = mutableFlag;
	}
}
