/*
 * Wraps a ColorPickerView in a dialog: the constructor paints the starting colour on the old
 * panel, loads it into the picker, and mirrors every picked colour on the new panel and in the hex
 * field. A hex value typed into that field goes back into the picker through the same display
 * path. A tap on the new panel passes the picker's current colour to the listener set with
 * setOnColorChangedListener and closes the dialog. setAlphaSliderVisible switches both the picker
 * and the hex format between six and eight digits.
 */
package planet.shrisan.utp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog that picks a colour on a ColorPickerView, shows the starting and the picked colour side
 * by side, and hands the picked one to the listener when the new colour panel is tapped.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	private ColorPickerView mColorPicker;
	private View mNewColor;
	private EditText mHexVal;
	private boolean mAlphaSliderVisible = false;
	private OnColorChangedListener mListener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		setContentView(R.layout.dialog_color_picker);
		setTitle("Pick a colour");

		mColorPicker = (ColorPickerView) findViewById(R.id.color_picker_view);
		mNewColor = findViewById(R.id.new_color_panel);
		mHexVal = (EditText) findViewById(R.id.hex_val);
		findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);

		mColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				showColor(color);
			}
		});
		mColorPicker.setColor(initialColor);
		// setColor never calls the picker's listener, so the panel and hex field are filled here
		// by hand; the same holds after a typed value below.
		showColor(mColorPicker.getColor());

		mNewColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onColorChanged(mColorPicker.getColor());
				}
				dismiss();
			}
		});

		// A typed colour, #RRGGBB or #AARRGGBB with or without the #, is taken on the keyboard's
		// done action; text that is no colour is left as it is.
		mHexVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String hex = v.getText().toString().replace("#", "");
				try {
					mColorPicker.setColor(Color.parseColor("#" + hex));
					showColor(mColorPicker.getColor());
				} catch (IllegalArgumentException e) {
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// of it still runs.
				return false;
			}
		});
	}

	/** Shows the picked colour on the new panel and as hex. */
	private void showColor(int color) {
		mNewColor.setBackgroundColor(color);
		// Without the alpha slider only the colour bits are shown, e.g. 0xFF00FF00 gives "00FF00";
		// with it all eight digits, "FF00FF00".
		mHexVal.setText(mAlphaSliderVisible ? String.format("%08X", color)
				: String.format("%06X", color & 0xFFFFFF));
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setAlphaSliderVisible(boolean visible) {
		mAlphaSliderVisible = visible;
		mColorPicker.setAlphaSliderVisible(visible);
		// The hex field is refreshed because its digit count depends on the flag just set.
		showColor(mColorPicker.getColor());
	}

	public void setHexValueEnabled(boolean enabled) {
		findViewById(R.id.text_hex_wrapper).setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
