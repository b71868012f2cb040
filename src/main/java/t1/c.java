/*
 * Static helpers around the platform WebView. a reads the loaded WebView package by reflection on
 * android.webkit.WebViewFactory. b stores the provider that o_2.a.createWebView returns in field j
 * of a new k_2(23). The static block parses two Uri values and discards them.
 */
package t1;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import u1.k_2;
import u1.o_2;

public abstract class c {
	public final static int a;

	static {
		a = 0;
		Uri.parse("*");
		Uri.parse("");
	}

	public final static PackageInfo a() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// Throws the declared exceptions when the class or method is absent or the invoked call
		// fails.
		return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo", new Class[0]).invoke(null, new Object[0]);
	}

	public final static k_2 b(final WebView receiver) {
		WebViewProviderBoundaryInterface provider = o_2.a.createWebView(receiver);
		k_2 adapter = new k_2(23);
		adapter.j = provider;
		return adapter;
	}
}
