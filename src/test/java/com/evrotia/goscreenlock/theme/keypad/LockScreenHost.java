/*
 * Renders the theme end to end the way a host runs it. The wallpaper is copied into place before
 * RootView exists, because loadWallpaper reads filesDir/bg.jpg. The lifecycle calls then follow
 * the host order: loadWallpaper, resume, onIdle, pause, releaseResources. Frames are paced by both
 * looper time and wall-clock time, since the theme's animations read the system clock.
 */
package com.evrotia.goscreenlock.theme.keypad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.evrotia.goscreenlock.theme.keypad.view.RootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Example Host: plays the lock-screen app under Robolectric, which plays the device. It starts the
 * theme as a lock-screen app does, shows it for 8 seconds and writes the last frame to
 * target/lockscreen.png. Run with mvn -B test -Dtest=LockScreenHost [-Dwallpaper=PATH].
 * 
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenHost {
	/**
	 * Frame Time in ms
	 */
	private static final int FRAME = 40;

	@Test
	public void run() throws Exception {
		// The lock window: untitled and full screen.
		ActivityController<Activity> controller = Robolectric
				.buildActivity(Activity.class);
		// The theme has to be set before setup() creates the window, or the title bar and status
		// bar would stay.
		controller.get().setTheme(
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Activity activity = controller.setup().get();

		String picked = System.getProperty("wallpaper");
		if (picked != null && !picked.isEmpty()) {
			// Runs before loadWallpaper so the theme finds the file; REPLACE_EXISTING lets
			// repeated runs overwrite an earlier pick.
			Files.copy(new File(picked).toPath(),
					new File(activity.getFilesDir(), "bg.jpg").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			System.out.println("host: copied " + picked + " to filesDir/bg.jpg");
		}

		RootView root = new RootView(activity);
		activity.setContentView(root);
		System.out.println("host: created RootView");
		root.loadWallpaper();
		System.out.println("host: loadWallpaper()");
		root.resume();
		System.out.println("host: resume()");

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		Bitmap frame = Bitmap.createBitmap(metrics.widthPixels,
				metrics.heightPixels, Bitmap.Config.ARGB_8888);
		long start = System.currentTimeMillis();
		int frames = 0;
		while (System.currentTimeMillis() - start < 8000) {
			// Advances Robolectric's paused main looper by one frame, so callbacks posted for that
			// window run before drawing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
			// Clears to transparent so nothing from the previous frame survives into this one.
			frame.eraseColor(0);
			root.draw(new Canvas(frame));
			frames++;
			// Waits toward the fixed schedule start + frames × 40 instead of a flat 40 ms, so slow
			// frames don't add up to drift. If frame 3 ends at 100 ms, it sleeps 20 ms to reach
			// 120; if a frame ends late, it doesn't sleep at all.
			long wait = start + (long) frames * FRAME - System.currentTimeMillis();
			if (wait > 0)
				Thread.sleep(wait);
		}
		System.out.println("host: drew " + frames + " frames of "
				+ metrics.widthPixels + "x" + metrics.heightPixels);

		// A relative path, so the file lands in target/ under the directory Maven runs from.
		File out = new File("target/lockscreen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("host: wrote " + out);

		// onIdle and pause run after the capture, so the saved frame shows the theme while it is
		// resumed.
		root.onIdle();
		System.out.println("host: onIdle()");
		root.pause();
		System.out.println("host: pause()");
		root.releaseResources();
		System.out.println("host: releaseResources()");
	}
}
