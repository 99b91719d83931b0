/*
 * Drives WalkingActivity, the text-on-picture screen, through Robolectric. Shared helpers launch
 * it and wait for its background loading, pick a spinner item by label, type text one letter at a
 * time and read the preview, build multi-finger touch events, and feed in a picked image;
 * LaunchExample and WViewActivityTest reuse launch and type. The tests cover the starting state,
 * the colour dialog, transliteration per language, opened files, font, size and shadow, the
 * movable label, image resizing, the web keyboard's result, saving, sharing, help and leaving.
 */
package planet.shrisan.utp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalkingActivityTest {

	static WalkingActivity launch(Intent intent) {
		// setup runs create, start and resume; the idle afterwards runs work the activity posted
		// to the main looper.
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
		// Every item is checked and the one whose label equals language is selected; an unknown
		// label leaves the selection as it was. The idle lets the selection listener run.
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
			// Each append is a separate edit, so the activity reacts once per letter, as it would
			// to typing.
			edit.append(String.valueOf(c));
		}
		return ((TextView) activity.findViewById(R.id.a)).getText().toString();
	}

	static WalkingActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void startsWithTheEditingPanelAndFilledSpinners() {
		WalkingActivity activity = launch();
		assertTrue(activity.getActionBar().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llMotion).getVisibility());
		Spinner sizes = activity.findViewById(R.id.size_option);
		// The size spinner holds ten entries and starts on 35, and the help button is animating
		// from the start.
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
		// The idle lays the dialog out, which the touch below needs because the picker's parts are
		// computed from its size.
		shadowOf(Looper.getMainLooper()).idle();
		View picker = dialog.findViewById(R.id.color_picker_view);
		assertTrue(picker.getWidth() > 0);
		EditText hex = dialog.findViewById(R.id.hex_val);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_hex_wrapper).getVisibility());
		// Eight digits prove that the dialog's alpha slider is on, since showColor prints only six
		// otherwise; the starting colour is opaque red.
		assertEquals("FFFF0000", hex.getText().toString());

		// the top left corner of the square is white: no saturation, full value
		picker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
		picker.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0));
		// The up event lands on the same part and leaves the colour as it was; the opaque alpha
		// kept from the starting red gives FFFFFFFF.
		assertEquals("FFFFFFFF", hex.getText().toString());
		dialog.findViewById(R.id.new_color_panel).performClick();
		assertFalse(dialog.isShowing());
		// The picked colour reaches the edit field, the label and the preview alike.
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
		// The done action runs the dialog's editor listener; the field still reads the same digits
		// after the picker echoes the colour back, so the 0x80 alpha is kept.
		hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("8000FF00", hex.getText().toString());
		dialog.findViewById(R.id.new_color_panel).performClick();
		// The half-transparent colour is passed on with its alpha intact.
		assertEquals(0x8000FF00, ((TextView) activity.findViewById(R.id.text_option)).getCurrentTextColor());
	}

	@Test
	public void transliteratesTypedLettersInTheSelectedLanguage() {
		WalkingActivity activity = launch();
		EditText edit = activity.findViewById(R.id.edit_message);
		// The language spinner lists seventeen entries.
		assertEquals(17, ((Spinner) activity.findViewById(R.id.spinner)).getCount());
		// Each row holds a language label, the Latin input and the expected preview, which has a
		// space at each end; in the a1b row the digit passes through between the two letters.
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
			// Clearing first limits each preview to its own word; the assertion message names the
			// language and the input.
			edit.setText("");
			assertEquals(c[0] + " " + c[1], c[2], type(activity, c[1]));
		}
	}

	@Test
	public void pastedTextTakesTheAliasedLanguage() {
		WalkingActivity activity = launch();
		selectLanguage(activity, "Marathi");
		((EditText) activity.findViewById(R.id.edit_message)).getText().append("namaste");
		// The whole word arrives in one append, as a paste would, and under Marathi yields the
		// same preview that Hindi gives for this word above.
		assertEquals(" \u0928\u092E\u0938\u094D\u0924\u0947 ", ((TextView) activity.findViewById(R.id.a)).getText().toString());
	}

	@Test
	public void openedFileLandsInTheFieldAndIsTransliteratedOnTheNextEdit() throws Exception {
		File file = File.createTempFile("note", ".txt");
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("nama\nst\n");
		}
		WalkingActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		// The line breaks are dropped when the file fills the field, and no preview is built until
		// the next edit: typing e then completes the word.
		assertEquals("namast", ((EditText) activity.findViewById(R.id.edit_message)).getText().toString());
		assertEquals(" \u0928\u092E\u0938\u094D\u0924\u0947 ", type(activity, "e"));

		// An empty file and one of plain letters are both shown exactly as written.
		for (String text : new String[] { "", "annul" }) {
			try (FileWriter writer = new FileWriter(file)) {
				writer.write(text);
			}
			activity = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
			assertEquals(text, ((EditText) activity.findViewById(R.id.edit_message)).getText().toString());
		}
	}

	@Test
	public void unreadableFileShowsAToastAndLeavesTheFieldEmpty() {
		// The path does not exist, so reading fails.
		WalkingActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/no/such/file.txt"))));
		assertEquals("Unable to open a file", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_message)).getText().toString());
	}

	@Test
	public void editsInTheMiddleKeepTheLaterLanguages() {
		WalkingActivity activity = launch();
		selectLanguage(activity, "Hindi");
		type(activity, "ka");
		selectLanguage(activity, "Tamil");
		// Each part keeps the language chosen when it was typed: the first ka stays Hindi and the
		// second is Tamil.
		assertEquals(" \u0915\u0B95 ", type(activity, "ka"));
		EditText edit = activity.findViewById(R.id.edit_message);
		edit.setSelection(1);
		// Delete removes the k before the cursor; the remaining a is shown in Hindi and the Tamil
		// part is untouched.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("aka", edit.getText().toString());
		assertEquals(" \u0905\u0B95 ", ((TextView) activity.findViewById(R.id.a)).getText().toString());

		selectLanguage(activity, "English");
		edit.setSelection(0);
		// An x typed at the start under English stays Latin and leaves the later parts unchanged.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
		assertEquals("xaka", edit.getText().toString());
		assertEquals(" x\u0905\u0B95 ", ((TextView) activity.findViewById(R.id.a)).getText().toString());
	}

	@Test
	public void chosenFontIsAppliedToThePreviewAndTheLabel() {
		WalkingActivity activity = launch();
		Spinner fonts = activity.findViewById(R.id.spinner01);
		assertEquals("Arya", fonts.getSelectedItem());
		// tf is the activity's current typeface, set from the default Arya entry and applied to
		// both the preview and the label.
		assertTrue(activity.tf != null);
		assertEquals(activity.tf, ((TextView) activity.findViewById(R.id.a)).getTypeface());
		assertEquals(activity.tf, ((TextView) activity.findViewById(R.id.text_option)).getTypeface());
	}

	static TextView view(WalkingActivity activity, int id) {
		return activity.findViewById(id);
	}

	@Test
	public void sizeAndShadowApplyToTheTexts() {
		WalkingActivity activity = launch();
		Spinner sizes = activity.findViewById(R.id.size_option);
		// The fifth entry sets a text size of 50 on the preview and the label; the idle lets the
		// selection listener run.
		sizes.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50f, view(activity, R.id.a).getTextSize(), 0.01);
		assertEquals(50f, view(activity, R.id.text_option).getTextSize(), 0.01);

		// The shadow option toggles: the first click sets radius 15 and the second clears it.
		activity.findViewById(R.id.shadow_option).performClick();
		assertEquals(15f, view(activity, R.id.a).getShadowRadius(), 0.01);
		assertEquals(15f, view(activity, R.id.text_option).getShadowRadius(), 0.01);
		activity.findViewById(R.id.shadow_option).performClick();
		assertEquals(0f, view(activity, R.id.text_option).getShadowRadius(), 0.01);
	}

	@Test
	public void doneWithAndWithoutTextAndClose() {
		WalkingActivity activity = launch();
		activity.findViewById(R.id.done_option).performClick();
		// With nothing typed, done hides the edit panel and leaves the label hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.edit_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llMotion).getVisibility());

		activity = launch();
		type(activity, "ka");
		activity.findViewById(R.id.done_option).performClick();
		// With text, done copies the preview to the label and shows the label in place of the edit
		// panel.
		assertEquals(" \u0915 ", view(activity, R.id.text_option).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.edit_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMotion).getVisibility());

		activity.findViewById(R.id.close_option).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.llMotion).getVisibility());
	}

	/**
	 * Builds an event with one pointer per x,y pair, numbering ids from 0; e.g. 100, 250, 200, 250
	 * gives two pointers. Down time and event time are both now, and the only other non-zero
	 * values are the x and y precision, both 1.
	 */
	static MotionEvent event(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void oneFingerDragsTheLabelAndTwoFingersRotateIt() {
		WalkingActivity activity = launch();
		type(activity, "ka");
		activity.findViewById(R.id.done_option).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View label = activity.findViewById(R.id.llMotion);

		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 250));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 270));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130, 270));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
		// Moving the finger 30 across and 20 down shifts the label's margins by the same amounts.
		assertEquals(30, params.leftMargin);
		assertEquals(20, params.topMargin);

		// the second finger turns a quarter round the first one
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 250));
		// The pointer index is shifted into the action, marking pointer 1 as the one going down.
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 250, 200, 250));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 250, 100, 350));
		assertEquals(450f, label.getRotation(), 0.01);
		// The rotation changes while the margins left by the drag stay as they were.
		assertEquals(30, params.leftMargin);
	}

	static void pickImage(WalkingActivity activity, int width, int height) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.gallery_menu);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		File file = File.createTempFile("photo", ".png");
		// A black RGB PNG of the requested size is written to a temporary file and returned as the
		// picker's result URI.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	static Bitmap shownImage(WalkingActivity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_image)).getDrawable()).getBitmap();
	}

	@Test
	public void pickedPhotosAreResizedAndShown() throws Exception {
		WalkingActivity activity = launch();
		pickImage(activity, 2100, 1600);
		// The larger side is capped at 2048 with the shape kept: 1600 * 2048 / 2100 is about
		// 1560.4, shown as 1560.
		assertEquals(2048, shownImage(activity).getWidth());
		assertEquals(1560, shownImage(activity).getHeight());

		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		pickImage(activity, 200, 100);
		// A small picture is scaled up to the screen width, keeping its 2:1 shape.
		assertEquals(screenWidth, shownImage(activity).getWidth());
		assertEquals(screenWidth / 2, shownImage(activity).getHeight());
	}

	@Test
	public void cameraPhotoIsFittedToTheScreen() {
		WalkingActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.camera_photo);
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		// The camera returns only a bitmap in the data extra; it is scaled to the screen width,
		// keeping 4:3.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(screenWidth, shownImage(activity).getWidth());
		assertEquals(screenWidth * 3 / 4, shownImage(activity).getHeight());
	}

	@Test
	public void textFromTheWebKeyboardBecomesTheLabel() {
		WalkingActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.edit_menu);
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		assertEquals(WViewActivity.class.getName(), keyboard.getComponent().getClassName());
		// The keyboard's result text becomes the label, and both the label and the edit panel are
		// shown.
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("urdustring", "\u0633\u0644\u0627\u0645"));
		assertEquals("\u0633\u0644\u0627\u0645", view(activity, R.id.text_option).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMotion).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_layout).getVisibility());

		activity.findViewById(R.id.edit_option).performClick();
		// Editing hides the label and opens the keyboard again; its next result replaces the label
		// text.
		assertEquals(View.GONE, activity.findViewById(R.id.llMotion).getVisibility());
		keyboard = shadowOf(activity).getNextStartedActivity();
		assertEquals(WViewActivity.class.getName(), keyboard.getComponent().getClassName());
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("urdustring", "\u06C1\u06D2"));
		assertEquals("\u06C1\u06D2", view(activity, R.id.text_option).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMotion).getVisibility());
	}

	@Test
	public void saveWritesAnImageUnderTheAppFolder() {
		WalkingActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.save_menu);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.matches("Image saved to path \"storage/UrduTextOnPicture/Image-\\d+\\.jpg\""));
		// The file name is cut from the toast, from after the last slash up to the closing quote.
		String name = toast.substring(toast.lastIndexOf('/') + 1, toast.length() - 1);
		File saved = new File(Environment.getExternalStorageDirectory(), "UrduTextOnPicture/" + name);
		assertTrue(saved.length() > 0);
	}

	@Test
	public void shareWritesTheScreenshotAndOffersIt() {
		WalkingActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.share_menu);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The screenshot is written under a fixed name in the app folder and offered as the stream
		// of the wrapped send intent.
		File screenshot = new File(Environment.getExternalStorageDirectory(), "UrduTextOnPicture/screenshot.png");
		assertEquals(Uri.fromFile(screenshot), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(screenshot.length() > 0);
	}

	@Test
	public void helpDialogOpensAndOkClosesIt() {
		WalkingActivity activity = launch();
		activity.findViewById(R.id.help_option).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.hHelp)).getText().length() > 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle runs the dismissal that the button click queues on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void upAndBackFinishTheScreen() {
		WalkingActivity activity = launch();
		// The home item, which serves as the up button, finishes the screen, and so does a back
		// key press.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());

		activity = launch();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
