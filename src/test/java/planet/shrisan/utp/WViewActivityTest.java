/*
 * Exercises WViewActivity, the web keyboard screen, as WalkingActivity opens it. The helpers start
 * it from the real edit-menu intent, cut the network, read the last URL given to its WebView, and
 * stand in for the page by handing a link to its WebViewClient. The tests check which page loads
 * online and offline, how links with text, copy and save queries are handled, the menu actions,
 * and the result returned on back.
 */
package planet.shrisan.utp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WViewActivityTest {

	/** Starts the keyboard screen the way WalkingActivity's edit_menu starts it. */
	static WViewActivity open() {
		// Reusing the intent WalkingActivity actually started keeps its component and extras
		// exactly as in the app.
		WalkingActivity walking = WalkingActivityTest.launch();
		shadowOf(walking).clickMenuItem(R.id.edit_menu);
		Intent started = shadowOf(walking).getNextStartedActivityForResult().intent;
		// setup runs the create, start and resume steps, so the page load has already been
		// requested on return.
		return Robolectric.buildActivity(WViewActivity.class, started).setup().get();
	}

	static void goOffline() {
		Application app = RuntimeEnvironment.getApplication();
		// With no active network the connectivity service reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static String loaded(WViewActivity activity) {
		// Null when nothing has been loaded, which the never-cached test relies on.
		return shadowOf((WebView) activity.findViewById(R.id.wView1)).getLastLoadedUrl();
	}

	/** Plays the keyboard page's part: the page opens the link. */
	static void follow(WViewActivity activity, String link) {
		WebView web = activity.findViewById(R.id.wView1);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	@Test
	public void loadsThePageOnlineAndFromCacheWhenOffline() {
		WViewActivity activity = open();
		String page = loaded(activity);
		assertTrue(page.startsWith("https://"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
		// A successful online load records the cached flag; the offline open below then expects
		// the very same URL.
		assertTrue(activity.getSharedPreferences("UrduKeyBoard", Context.MODE_PRIVATE).getBoolean("keyboardcached", false));

		goOffline();
		assertEquals(page, loaded(open()));
	}

	@Test
	public void offlineAndNeverCachedLoadsNothing() {
		goOffline();
		WViewActivity activity = open();
		// With neither a network nor the cached flag, no URL is loaded and a toast asks for a
		// connection.
		assertNull(loaded(activity));
		assertEquals("Please connect to network and re-launch the app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textLinkReturnsTheText() {
		WViewActivity activity = open();
		// The plus decodes to a space, so the text counts as blank: a toast appears and the
		// activity stays open.
		follow(activity, loaded(activity) + "?text=+");
		assertEquals("Please type some message", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Percent-encoded UTF-8 letters, a plus for a space and escaped +, % and & must all arrive
		// decoded in the "urdustring" extra, and the activity finishes with RESULT_OK.
		follow(activity, loaded(activity) + "?text=%D8%B3%D9%84%D8%A7%D9%85+1%2B1%25%26");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("\u0633\u0644\u0627\u0645 1+1%&", shadowOf(activity).getResultIntent().getStringExtra("urdustring"));
	}

	@Test
	public void copySaveAndOtherLinks() throws Exception {
		WViewActivity activity = open();
		follow(activity, loaded(activity) + "?copy=");
		assertEquals("No text available to copy", ShadowToast.getTextOfLatestToast());
		// Copied text is decoded before it reaches the clipboard.
		follow(activity, loaded(activity) + "?copy=%D8%B3%D9%84%D8%A7%D9%85");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("\u0633\u0644\u0627\u0645", clipboard.getText().toString());

		follow(activity, loaded(activity) + "?save=");
		assertEquals("No text available to save", ShadowToast.getTextOfLatestToast());
		File folder = new File(Environment.getExternalStorageDirectory(), "UrduKeyboard");
		// A plain file in place of the UrduKeyboard folder makes the save fail with a toast;
		// deleting it lets the next save create the folder and the file.
		assertTrue(folder.createNewFile());
		follow(activity, loaded(activity) + "?save=%D8%B3%D9%84%D8%A7%D9%85");
		assertEquals("Unable to save a file", ShadowToast.getTextOfLatestToast());
		assertTrue(folder.delete());
		follow(activity, loaded(activity) + "?save=%D8%B3%D9%84%D8%A7%D9%85");
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.matches("File saved to path \"storage/UrduKeyboard/Text-\\d+\\.txt\""));
		// The file name is cut from the toast between the last slash and the closing quote, e.g.
		// Text-123.txt.
		File saved = new File(Environment.getExternalStorageDirectory(), "UrduKeyboard/" + toast.substring(toast.lastIndexOf('/') + 1, toast.length() - 1));
		// The saved bytes must be the decoded text in UTF-8, and saving leaves the activity open.
		assertEquals("\u0633\u0644\u0627\u0645", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		assertFalse(activity.isFinishing());

		// A link with none of the handled queries is loaded in the WebView itself.
		follow(activity, "https://other.example/page.html");
		assertEquals("https://other.example/page.html", loaded(activity));
		WebView web = activity.findViewById(R.id.wView1);
		// The end of any page load hides the progress layout.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://other.example/page.html");
		assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
	}

	@Test
	public void menuSharesAndRatesTheAppAndShowsHelp() {
		WViewActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.share_app_menu);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String store = "https://play.google.com/store/apps/details?id=planet.shrisan.utp";
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

		// From here on, startActivity fails for intents that no activity resolves, so rate first
		// shows the no-market toast; once a resolver is registered for the store view intent, rate
		// starts it.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.rate_menu);
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(store));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "store.Details";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(rate, storeApp);
		shadowOf(activity).clickMenuItem(R.id.rate_menu);
		assertEquals(rate.getData(), shadowOf(activity).getNextStartedActivity().getData());

		shadowOf(activity).clickMenuItem(R.id.help_app_menu);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void backGivesCanceled() {
		WViewActivity activity = open();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both key events are sent because back is handled on key up; the idle lets that handling
		// run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
