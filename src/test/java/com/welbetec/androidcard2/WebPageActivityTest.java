/*
 * Drives WebPageActivity through its lifecycle and options menu under Robolectric. It checks three
 * outputs: the last page given to the WebView's loadDataWithBaseURL, the toasts shown, and the
 * lines that EasyTracker writes to the log under "EasyTracker". The helper start() fills the
 * shared controller, activity and menu fields, so every test calls it before anything else.
 */
package com.welbetec.androidcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

	private ActivityController<WebPageActivity> controller;
	private WebPageActivity activity;
	private RoboMenu menu;

	private void start() {
		controller = Robolectric.buildActivity(WebPageActivity.class).create().start().resume();
		activity = controller.get();
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
	}

	/**
	 * Reads the HTML from the most recent loadDataWithBaseURL call, not from loadUrl.
	 */
	private String shown() {
		return shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
	}

	private void choose(int itemId) {
		activity.onOptionsItemSelected(menu.findItem(itemId));
	}

	/**
	 * onPrepareOptionsMenu must run first, so the title reflects the look now in use.
	 */
	private String lookTitle() {
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.look).getTitle().toString();
	}

	/**
	 * Counts by substring, so "send" matches every hit, and "label=NEW" matches only events with
	 * that label.
	 */
	private static int tracked(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void startShowsDecodedNewPageWithToastAndEvent() {
		start();
		ShadowWebView.LoadDataWithBaseURL load = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/webcontent/", load.baseUrl);
		// The expected page comes from the activity's own getHtmlFile, so this compares against
		// the decoded text, and the "<html>" check shows decoding produced markup.
		assertEquals(activity.getHtmlFile("webcontent/main.html"), load.data);
		assertTrue(load.data.startsWith("<html>"));
		assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, tracked("label=NEW"));
	}

	@Test
	public void pageLoadClosesItsAssetStream() {
		start();
		// Reads the asset manager's internal mNumRefs through reflection; an equal count after the
		// call means the stream opened for the page was closed again.
		int open = ReflectionHelpers.getField(activity.getAssets(), "mNumRefs");
		activity.getHtmlFile("webcontent/main.html");
		assertEquals(open, (int) ReflectionHelpers.getField(activity.getAssets(), "mNumRefs"));
	}

	@Test
	public void largeAndXlargeScreensGetTabletPage() {
		for (String size : new String[] {"+large", "+xlarge"}) {
			// The log is cleared for each size, so the counts below cover only that size's start.
			ShadowLog.clear();
			RuntimeEnvironment.setQualifiers(size);
			start();
			assertEquals(size, activity.getHtmlFile("webcontent/tablet.html"), shown());
			assertEquals(size, 1, tracked("label=TABLET"));
			assertEquals(size, 0, tracked("label=NEW"));
		}
	}

	@Test
	public void lookSwitchesToOldAndBack() {
		start();
		// The expected title keeps its trailing space; the match is exact.
		assertEquals("Switch to old interface ", lookTitle());
		choose(R.id.look);
		assertEquals(activity.getHtmlFile("webcontent/main_orig.html"), shown());
		// Two toasts: "Loading..." from start, plus one from the switch.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(1, tracked("label=OLD"));
		assertEquals("Switch back to new interface", lookTitle());

		choose(R.id.look);
		assertEquals(activity.getHtmlFile("webcontent/main.html"), shown());
		// Two NEW events: one from start and one from switching back.
		assertEquals(2, tracked("label=NEW"));
		assertEquals("Switch to old interface ", lookTitle());
	}

	@Test
	public void backToTopLoadsNoPageInEitherLook() {
		start();
		ShadowWebView.LoadDataWithBaseURL before = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
		choose(R.id.menu);
		// "Back to top" runs a script URL through loadUrl. The same last loadDataWithBaseURL
		// object shows the page was not reloaded.
		assertEquals("javascript:location.href='#'", shadowOf(activity.webView).getLastLoadedUrl());
		assertSame(before, shadowOf(activity.webView).getLastLoadDataWithBaseURL());
		// The toast and hit counts stay at their values from start, so this item adds neither a
		// toast nor an event.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, tracked("send"));

		choose(R.id.look);
		before = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
		choose(R.id.menu);
		assertSame(before, shadowOf(activity.webView).getLastLoadDataWithBaseURL());
		// The look switch added one toast and one hit; the menu item again adds none.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(2, tracked("send"));
	}

	@Test
	public void exitFinishes() {
		start();
		choose(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backGoesBackInHistoryThenCloses() {
		start();
		// While the WebView has history, back calls goBack and the activity stays open. Without
		// history, goBack is not called and the activity finishes.
		shadowOf(activity.webView).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(activity.webView).setCanGoBack(false);
		activity.onBackPressed();
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void trackerGetsActivityOnStartAndStop() {
		start();
		assertEquals(1, tracked("activityStart " + WebPageActivity.class.getName()));
		// pause() must come before stop() to follow the activity lifecycle.
		controller.pause().stop();
		assertEquals(1, tracked("activityStop " + WebPageActivity.class.getName()));
	}

	@Test
	public void missingPageGivesErrorTextAndLogsCause() {
		start();
		assertEquals("Error, see logs", activity.getHtmlFile("webcontent/missing.html"));
		// get(0) relies on this error being the first entry logged under "<<APP>>".
		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("<<APP>>").get(0);
		assertTrue(logged.throwable instanceof java.io.IOException);
	}
}
