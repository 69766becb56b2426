/*
 * Robolectric tests of the browsing screens: the icon grids, the in-app browser, the site
 * directory, the file manager and the link handling of the message viewer. Most checks trigger a
 * click or a WebViewClient callback, then read the next started activity through opened() or the
 * shadow web view's last loaded URL. device() fixes the subscriber id, mounts external storage and
 * stores client status 4 (user synced) before each test.
 */
package com.evdazo.nms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.ui.components.MenuEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BrowseFilesTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void device() {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030912345678");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new UserPreferences(context).saveClientStatus(4);
	}

	/**
	 * Takes the next started activity, asserts it is the product browser and returns its url
	 * extra; each call uses up one intent, so successive calls see successive clicks.
	 */
	private static String opened(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NmsProductViewActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("url");
	}

	@Test
	public void tabIconsOpenTheirPagesAndFlingsSwitchTabs() {
		NmsJoysListActivity joys = Robolectric.buildActivity(NmsJoysListActivity.class).setup().get();
		joys.findViewById(R.id.pro2).performClick();
		// Links get the device model appended as ua.
		assertEquals("http://203.0.113.10/site/10047/Index.htm?ua=" + Build.MODEL, opened(joys));
		joys.findViewById(R.id.pro1).performClick();
		assertTrue(opened(joys).endsWith("/Products/Index.aspx?id=1&ua=" + Build.MODEL));
		ImageView icon = (ImageView) joys.findViewById(R.id.pro3);
		// A press on an icon must dim it to alpha 225 and start an animation on it.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(225, icon.getImageAlpha());
		assertNotNull(icon.getAnimation());
		// A leftward fling from x 400 to x 10 at x velocity -900 must broadcast ACTION_TAB_USEFUL,
		// which the container maps to tab_3.
		joys.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 110, 0), -900, 0);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("ACTION_TAB_USEFUL", sent.get(sent.size() - 1).getAction());
		View last = joys.findViewById(R.id.pro7), column = (View) joys.findViewById(R.id.ll).getParent();
		// Scrolling the parent of R.id.ll to the seventh icon's bottom must show that icon at its
		// full height.
		column.scrollTo(0, last.getBottom());
		Rect shown = new Rect();
		assertTrue("the seventh icon scrolls into view", last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
		// Back asks before exiting; confirming the dialog must finish the screen.
		joys.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Async.confirm();
		assertTrue(joys.isFinishing());

		NmsUsefulsListActivity usefuls = Robolectric.buildActivity(NmsUsefulsListActivity.class).setup().get();
		// With the first subscriber id the sixth entry is hidden; the second id below must show it
		// and its label, so its visibility depends on the imsi.
		assertEquals(View.GONE, usefuls.findViewById(R.id.pro6).getVisibility());
		usefuls.findViewById(R.id.pro1).performClick();
		assertEquals(NmsInfoSiteListActivity.class.getName(),
				shadowOf(usefuls).getNextStartedActivity().getComponent().getClassName());
		usefuls.findViewById(R.id.pro3).performClick();
		// pro3 opens a product page on a host other than the app's server, still with ua appended.
		assertEquals("http://portal.example/Products/Index.aspx?id=6&ua=" + Build.MODEL, opened(usefuls));
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460000000000003");
		usefuls = Robolectric.buildActivity(NmsUsefulsListActivity.class).setup().get();
		assertEquals(View.VISIBLE, usefuls.findViewById(R.id.pro6).getVisibility());
		assertEquals(View.VISIBLE, usefuls.findViewById(R.id.protext6).getVisibility());
	}

	@Test
	public void browserFollowsItsHistoryAndDialsPhoneLinks() {
		Intent start = new Intent(context, NmsProductViewActivity.class).putExtra("url", "http://products.example/a.htm");
		NmsProductViewActivity browser = Robolectric.buildActivity(NmsProductViewActivity.class, start).setup().get();
		// The url extra is loaded as soon as the browser starts.
		assertEquals("http://products.example/a.htm", shadowOf(browser.webView).getLastLoadedUrl());
		WebChromeClient chrome = shadowOf(browser.webView).getWebChromeClient();
		chrome.onProgressChanged(browser.webView, 100);
		// At full progress with nothing in history there is nowhere to go back to, so the back
		// button is disabled.
		assertFalse(browser.findViewById(R.id.btn_back).isEnabled());

		// History entries are pushed by hand so that after b.htm there is a page to go back to.
		shadowOf(browser.webView).pushEntryToHistory("http://products.example/a.htm");
		shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, "http://products.example/b.htm");
		// A plain http link is loaded in the same web view rather than handed to another app.
		assertEquals("http://products.example/b.htm", shadowOf(browser.webView).getLastLoadedUrl());
		shadowOf(browser.webView).pushEntryToHistory("http://products.example/b.htm");
		chrome.onProgressChanged(browser.webView, 100);
		// Progress at 100 refreshes the back button, which is now enabled.
		assertTrue(browser.findViewById(R.id.btn_back).isEnabled());
		browser.findViewById(R.id.btn_back).performClick();
		assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());

		shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, "wtai://wp/mc;10086");
		Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		browser.findViewById(R.id.btn_quit).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void siteDirectoryOpensSitesAndSearches() throws Exception {
		NmsInfoSiteListActivity sites = Robolectric.buildActivity(NmsInfoSiteListActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) sites.findViewById(R.id.expandList);
		// siteChildren holds one array of string rows per group; group[0][1] is the URL of the
		// first site in the first group.
		String[][] group = (String[][]) sites.siteChildren.get(0);
		float text = Color.luminance(((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)).getCurrentTextColor());
		float back = Color.luminance(((ColorDrawable) ((View) list.getParent()).getBackground()).getColor());
		// Contrast ratio of the two luminances, (lighter + 0.05) / (darker + 0.05), must reach
		// 4.5, the usual minimum for body text; black on white gives 1.05 / 0.05 = 21.
		assertTrue("rows readable on their background", (Math.max(text, back) + 0.05f) / (Math.min(text, back) + 0.05f) >= 4.5f);
		list.expandGroup(0);
		// With group 0 expanded, flat position 0 is its header and position 1 its first site.
		list.performItemClick(null, 1, 0);
		assertEquals(group[0][1], opened(sites));
		((EditText) sites.findViewById(R.id.et_search)).setText("weather");
		sites.findViewById(R.id.bt_search).performClick();
		// The search URL must end with the typed words as the q parameter.
		assertTrue(opened(sites).endsWith("&q=weather"));
		sites.findViewById(R.id.pro2).performClick();
		assertEquals("http://wap.baidu.com", opened(sites));
	}

	/**
	 * Row labels in display order; the file manager's adapter holds MenuEntry items.
	 */
	private static List<String> names(ListView list) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.add(((MenuEntry) list.getAdapter().getItem(i)).getLabel());
		return shown;
	}

	/**
	 * Long-presses the row labelled name, picks entry item from the dialog that appears and runs
	 * the main looper so the choice takes effect. From the assertions below, entries 0, 2, 3, 4
	 * and 5 pick, rename, delete, copy and cut.
	 */
	private static void menu(FileManagerActivity files, String name, int item) {
		ListView list = files.getListView();
		// A name that is not listed gives -1 here, and the long press then goes to an invalid
		// position.
		int at = names(list).indexOf(name);
		files.onItemLongClick(list, null, at, at);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fileManagerBrowsesAndManagesFiles() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File docs = new File(root, "docs");
		File music = new File(root, "music");
		docs.mkdirs();
		music.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(docs, "a.txt"))) {
			out.write("A".getBytes());
		}
		FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		ListView list = files.getListView();
		// The '..' row is first and leads up; folders sort by name, so docs comes before music.
		assertEquals("..", names(list).get(0));
		assertTrue(names(list).indexOf("docs") < names(list).indexOf("music"));
		list.performItemClick(null, names(list).indexOf("docs"), 0);
		assertEquals(docs.getPath(), files.getCurrentPath());

		// Entry 4 copies a.txt; after pasting into music, both folders must hold it.
		menu(files, "a.txt", 4);
		// Row 0 is '..', which goes back up to the root.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, names(list).indexOf("music"), 0);
		// Options menu item 1 pastes into the current folder after a confirmation.
		shadowOf(files).clickMenuItem(1);
		Async.confirm();
		assertTrue(new File(music, "a.txt").exists());
		assertTrue(new File(docs, "a.txt").exists());
		assertTrue(names(list).contains("a.txt"));

		menu(files, "a.txt", 2);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.EditText01)).setText("b.txt");
		Async.confirm();
		// After the rename, music lists only '..' and b.txt.
		assertEquals(List.of("..", "b.txt"), names(list));

		// Entry 5 cuts, so pasting at the root moves b.txt and music no longer has it.
		menu(files, "b.txt", 5);
		list.performItemClick(null, 0, 0);
		shadowOf(files).clickMenuItem(1);
		Async.confirm();
		assertTrue(new File(root, "b.txt").exists());
		assertFalse(new File(music, "b.txt").exists());

		// Options menu item 2 prompts for a name and creates a folder with it.
		shadowOf(files).clickMenuItem(2);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.EditText_PROM)).setText("new");
		Async.confirm();
		assertTrue(new File(root, "new").isDirectory());
		assertTrue(names(list).contains("new"));

		// Delete needs two confirmations before the file is removed and its row dropped.
		menu(files, "b.txt", 3);
		Async.confirm();
		Async.confirm();
		assertFalse(new File(root, "b.txt").exists());
		assertFalse(names(list).contains("b.txt"));

		list.performItemClick(null, names(list).indexOf("docs"), 0);
		// Entry 0 on a file sets its absolute path as file_path in the result and finishes the
		// manager.
		menu(files, "a.txt", 0);
		assertEquals(new File(docs, "a.txt").getAbsolutePath(), shadowOf(files).getResultIntent().getStringExtra("file_path"));
		assertTrue(files.isFinishing());
	}

	@Test
	public void videoLinkInAMessageOpensThePlayer() throws Exception {
		Intent view = new Intent(context, NmsViewActivity.class).putExtra("id", 1).putExtra("boxType", 2)
				.putExtra("subject", "s").putExtra("msisdn", "15555215556");
		NmsViewActivity viewer = Robolectric.buildActivity(NmsViewActivity.class, view).setup().get();
		// A video under the message folder mtDir must, once confirmed, start VideoViewPlayer with
		// the same URL as filePath.
		String video = "file://" + AppPaths.mtDir + "1/clip.mp4";
		shadowOf(viewer.webView).getWebViewClient().shouldOverrideUrlLoading(viewer.webView, video);
		Async.confirm();
		Intent play = shadowOf(viewer).getNextStartedActivity();
		assertEquals(VideoViewPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(video, play.getStringExtra("filePath"));
		VideoViewPlayer player = Robolectric.buildActivity(VideoViewPlayer.class, play).setup().get();
		// Calling the player's completion listener by hand must finish the player.
		shadowOf((VideoView) player.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
		assertTrue("the player closes when the video ends", player.isFinishing());

		viewer.findViewById(R.id.btn_index).performClick();
		// The index button loads Index.htm from moDir's TEMP folder, with a trailing '?'.
		assertEquals(viewer.urlScheme + AppPaths.moDir + "TEMP/Index.htm?", shadowOf(viewer.webView).getLastLoadedUrl());
		shadowOf(viewer.webView).getWebViewClient().shouldOverrideUrlLoading(viewer.webView, "http://pages.example/a.htm?q=a%26b%3D1");
		// An outside link gets '?' appended even when it already has a query, and its %26 and %3D
		// stay encoded.
		assertEquals("http://pages.example/a.htm?q=a%26b%3D1?", shadowOf(viewer.webView).getLastLoadedUrl());
		shadowOf(viewer.webView).getWebViewClient().shouldOverrideUrlLoading(viewer.webView, "http://pages.example/SendClientProduct.aspx?id=1");
		assertFalse("no subscriber id to other hosts", shadowOf(viewer.webView).getLastLoadedUrl().contains("imsi"));
		// nms.server must be set for this run; HttpUtils then counts its host as the app's server.
		String product = System.getProperty("nms.server") + "/SendClientProduct.aspx?id=1";
		shadowOf(viewer.webView).getWebViewClient().shouldOverrideUrlLoading(viewer.webView, product);
		// Only the app's server gets the subscriber id; with a query already present it is added
		// as &imsi=.
		assertEquals(product + "&imsi=460030912345678", shadowOf(viewer.webView).getLastLoadedUrl());

		File outside = new File(Environment.getExternalStorageDirectory(), "Pictures/my photo.jpg");
		outside.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(outside)) {
			out.write("JPG".getBytes());
		}
		// A file outside the message folder, with its space written as %20 in the link, gets a
		// save choice on the neutral button; the copy in downloadDir must carry the decoded name
		// my photo.jpg.
		shadowOf(viewer.webView).getWebViewClient().shouldOverrideUrlLoading(viewer.webView, "file://" + outside.getPath().replace(" ", "%20"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue("a file outside the message folder is saved", new File(AppPaths.downloadDir, "my photo.jpg").exists());
	}
}
