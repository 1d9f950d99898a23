package com.welbetec.androidcard2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: `mvn -q test -Dtest=AppLauncher`. Its name
 * keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		// Prints Robolectric's captured Log lines, the app's and the stub tracker's among them, to
		// the console.
		ShadowLog.stream = System.out;
		// Running create, start and resume makes the app load its first page and show its toast.
		WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class).create().start().resume().get();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
		System.out.println("Base URL: " + page.baseUrl);
		System.out.println("HTML: " + page.data);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
