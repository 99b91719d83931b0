package planet.shrisan.utp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WalkingActivityTest {

	static WalkingActivity launch(Intent intent) {
		WalkingActivity activity = Robolectric.buildActivity(WalkingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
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
}
