/*
 * Runs WalkingActivity under Robolectric with native graphics as a hands-on example with no
 * assertions. It builds the starting intent from the file property, optionally types text and
 * prints the resulting preview, then draws the window into a bitmap and saves it as a PNG.
 */
package planet.shrisan.utp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches WalkingActivity as the launcher does, or with ACTION_VIEW on the file named
 * by -Dfile, types the letters of -Dtype into the edit field and prints the preview, and writes a
 * PNG of the screen to target/screen.png.
 * Run it with: mvn test -Dtest=LaunchExample [-Dfile=notes.txt] [-Dtype=namaste]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

	@Test
	public void launch() throws Exception {
		String file = System.getProperty("file");
		// An absent or empty property gives the launcher intent; otherwise the path is made
		// absolute so the file URI is complete.
		Intent intent = file == null || file.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file).getAbsoluteFile()));
		WalkingActivity activity = WalkingActivityTest.launch(intent);
		String text = System.getProperty("type");
		if (text != null && !text.isEmpty()) {
			System.out.println("Preview: [" + WalkingActivityTest.type(activity, text) + "]");
		}
		// Runs pending main-looper work so the drawn screen reflects the typed text.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// Sized to the decor view as laid out; Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Resolved against the working directory the test runs in.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
