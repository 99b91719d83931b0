package planet.shrisan.utp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WViewActivityTest {

	static final String PAGE = "https://keyboard.hostsite.example/utp/utp.html";

	/** Starts the keyboard screen the way WalkingActivity's edit_menu starts it. */
	static WViewActivity open() {
		WalkingActivity walking = WalkingActivityTest.launch();
		shadowOf(walking).clickMenuItem(R.id.edit_menu);
		Intent started = shadowOf(walking).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(WViewActivity.class, started).setup().get();
	}

	@Test
	public void loadsTheKeyboardPage() {
		WViewActivity activity = open();
		WebView web = activity.findViewById(R.id.wView1);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
	}
}
