package planet.shrisan.utp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalkingActivityTest {

	static WalkingActivity launch(Intent intent) {
		WalkingActivity activity = Robolectric.buildActivity(WalkingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// AsyncTask runs one task at a time: this one ends after the tables have loaded
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			}.execute().get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return activity;
	}

	static void selectLanguage(WalkingActivity activity, String language) {
		Spinner spinner = activity.findViewById(R.id.spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(language)) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text one letter at a time at the end of the edit field; returns the preview. */
	static String type(WalkingActivity activity, String text) {
		EditText edit = activity.findViewById(R.id.edit_message);
		for (char c : text.toCharArray()) {
			edit.append(String.valueOf(c));
		}
		return ((TextView) activity.findViewById(R.id.a)).getText().toString();
	}

	static WalkingActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void startsWithTheEditingPanelAndFilledSpinners() {
		WalkingActivity activity = launch();
		assertTrue(activity.getActionBar().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llMotion).getVisibility());
		Spinner sizes = activity.findViewById(R.id.size_option);
		assertEquals(10, sizes.getCount());
		assertEquals("35", sizes.getSelectedItem());
		assertTrue(activity.findViewById(R.id.help_option).getAnimation() != null);
	}

	@Test
	public void colourPickedOnTheDialogGoesToTheTexts() {
		WalkingActivity activity = launch();
		activity.findViewById(R.id.color_option).performClick();
		ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		View picker = dialog.findViewById(R.id.color_picker_view);
		assertTrue(picker.getWidth() > 0);
		EditText hex = dialog.findViewById(R.id.hex_val);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_hex_wrapper).getVisibility());
		assertEquals("FFFF0000", hex.getText().toString());

		// the top left corner of the square is white: no saturation, full value
		touch(picker, MotionEvent.ACTION_DOWN, 0, 0);
		touch(picker, MotionEvent.ACTION_UP, 0, 0);
		assertEquals("FFFFFFFF", hex.getText().toString());
		dialog.findViewById(R.id.new_color_panel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0xFFFFFFFF, ((EditText) activity.findViewById(R.id.edit_message)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.text_option)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.a)).getCurrentTextColor());
	}

	@Test
	public void typedHexBecomesTheNewColour() {
		WalkingActivity activity = launch();
		activity.findViewById(R.id.color_option).performClick();
		ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		EditText hex = dialog.findViewById(R.id.hex_val);
		hex.setText("8000FF00");
		hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("8000FF00", hex.getText().toString());
		dialog.findViewById(R.id.new_color_panel).performClick();
		assertEquals(0x8000FF00, ((TextView) activity.findViewById(R.id.text_option)).getCurrentTextColor());
	}

	@Test
	public void transliteratesTypedLettersInTheSelectedLanguage() {
		WalkingActivity activity = launch();
		EditText edit = activity.findViewById(R.id.edit_message);
		assertEquals(17, ((Spinner) activity.findViewById(R.id.spinner)).getCount());
		String[][] cases = { { "Hindi", "namaste", " \u0928\u092E\u0938\u094D\u0924\u0947 " },
				{ "Hindi", "kyaa", " \u0915\u094D\u092F\u093E " },
				{ "Hindi", "hindii", " \u0939\u093F\u0928\u094D\u0926\u0940 " },
				{ "Hindi", "a1b", " \u0905" + "1\u092C\u094D " },
				{ "Bangla", "aami", " \u0986\u09AE\u09BF " },
				{ "Tamil", "vaNakkam", " \u0BB5\u0BA3\u0B95\u0BCD\u0B95\u0BAE\u0BCD " },
				{ "Kannada", "kannaDa", " \u0C95\u0CA8\u0CCD\u0CA8\u0CA1 " },
				{ "Sinhala", "aayubovan", " \u0D86\u0DBA\u0DD4\u0DB6\u0DDC\u0DC0\u0DB1\u0DCA " },
				{ "English", "Hello world", " Hello world " } };
		for (String[] c : cases) {
			selectLanguage(activity, c[0]);
			edit.setText("");
			assertEquals(c[0] + " " + c[1], c[2], type(activity, c[1]));
		}
	}

	@Test
	public void pastedTextTakesTheAliasedLanguage() {
		WalkingActivity activity = launch();
		selectLanguage(activity, "Marathi");
		((EditText) activity.findViewById(R.id.edit_message)).getText().append("namaste");
		assertEquals(" \u0928\u092E\u0938\u094D\u0924\u0947 ", ((TextView) activity.findViewById(R.id.a)).getText().toString());
	}

	@Test
	public void openedFileLandsInTheFieldAndIsTransliteratedOnTheNextEdit() throws Exception {
		File file = File.createTempFile("note", ".txt");
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("nama\nst\n");
		}
		WalkingActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		assertEquals("namast", ((EditText) activity.findViewById(R.id.edit_message)).getText().toString());
		assertEquals(" \u0928\u092E\u0938\u094D\u0924\u0947 ", type(activity, "e"));
	}

	@Test
	public void unreadableFileShowsAToastAndLeavesTheFieldEmpty() {
		WalkingActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/no/such/file.txt"))));
		assertEquals("Unable to open a file", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_message)).getText().toString());
	}

	@Test
	public void deletionInTheMiddleKeepsTheLaterLanguages() {
		WalkingActivity activity = launch();
		selectLanguage(activity, "Hindi");
		type(activity, "ka");
		selectLanguage(activity, "Tamil");
		assertEquals(" \u0915\u0B95 ", type(activity, "ka"));
		EditText edit = activity.findViewById(R.id.edit_message);
		edit.setSelection(1);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("aka", edit.getText().toString());
		assertEquals(" \u0905\u0B95 ", ((TextView) activity.findViewById(R.id.a)).getText().toString());
	}

	@Test
	public void chosenFontIsAppliedToThePreviewAndTheLabel() {
		WalkingActivity activity = launch();
		Spinner fonts = activity.findViewById(R.id.spinner01);
		assertEquals("Arya", fonts.getSelectedItem());
		assertTrue(activity.tf != null);
		assertEquals(activity.tf, ((TextView) activity.findViewById(R.id.a)).getTypeface());
		assertEquals(activity.tf, ((TextView) activity.findViewById(R.id.text_option)).getTypeface());
	}
}
