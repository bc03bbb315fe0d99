/*
 * Drives RootView through the lifecycle a host uses and checks what it shows by rendering frames
 * into bitmaps. setUp gives each test a full-screen activity and a fake orientation sensor that
 * tilts can be sent through. start builds a new RootView each time, so every call sees a fresh
 * wallpaper load and a fresh scan. Trail, fade and bubble tests sleep in real time because those
 * animations read the system clock, not the looper.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * What the theme does, driven through RootView as a lock-screen app drives it
 * 
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootViewTest {
	/**
	 * The theme's background, src/main/res/drawable/bg.png
	 */
	private static final int THEME_BACKGROUND = 0xFF1B2433;

	private Activity activity;
	private ShadowSensorManager sensors;
	private Sensor orientation;
	private RootView root;

	@Before
	public void setUp() {
		ActivityController<Activity> controller = Robolectric
				.buildActivity(Activity.class);
		controller.get().setTheme(
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// setup() takes the activity through create, start and resume, so it has a window before
		// views are attached.
		activity = controller.setup().get();
		sensors = shadowOf((SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE));
		// Added before any start(), because resume registers the background as a listener for this
		// sensor.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
	}

	/**
	 * Starts the theme as the host does, laid out in the lock window.
	 */
	private void start() {
		root = new RootView(activity);
		activity.setContentView(root);
		// Idling the looper runs the layout pass, so the views have real sizes before loading and
		// resuming.
		shadowOf(Looper.getMainLooper()).idle();
		root.loadWallpaper();
		root.resume();
	}

	/**
	 * Draws a frame of the root view.
	 */
	private Bitmap frame() {
		// Sized from RootView's static fields, which the latest start() set.
		Bitmap frame = Bitmap.createBitmap(RootView.screenWidth,
				RootView.screenHeight, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(frame));
		return frame;
	}

	/**
	 * Draws a frame without bubbles and reads the wallpaper area's top left corner.
	 */
	private int wallpaperColour() {
		// Bubbles could cover the sampled pixel, so they are removed before drawing.
		root.background.bubbles.clear();
		return frame().getPixel(5, 5);
	}

	private static Bitmap solid(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	private void pickWallpaper(int colour) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(
				activity.getFilesDir(), "bg.jpg"))) {
			// PNG bytes under a .jpg name. BitmapFactory detects the format from the content, so
			// only the file name has to match.
			solid(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Leaves one still bubble, whose bounds it moves in place.
	 */
	private void onlyBubble(RectF bounds) {
		root.background.bubbles.clear();
		// The caller's RectF is handed in as is, so the test sees any movement by reading its own
		// object; seed 1 keeps random choices repeatable.
		root.background.bubbles.add(new Bubble(bounds, Color.WHITE, 255,
				new Random(1), root.background, 1));
	}

	private void tilt(float pitch, float roll) {
		// Orientation values are azimuth, pitch, roll, so index 0 stays zero.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				orientation, new float[] { 0, pitch, roll }).build());
	}

	/**
	 * Draws frames for about the given wall-clock time.
	 */
	private void drawFor(long millis) throws InterruptedException {
		// Keeps drawing for real time so per-frame updates advance. The frame() after the loop
		// guarantees one more draw even when millis is zero.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			Thread.sleep(20);
		}
		frame();
	}

	private Intent scannedIntent() throws InterruptedException {
		// Polls for up to 5 s, because resume runs AppLaunchTask on its own thread; gives null if
		// nothing was found by then.
		long end = System.currentTimeMillis() + 5000;
		while (root.content.launcher.launchIntent == null
				&& System.currentTimeMillis() < end)
			Thread.sleep(10);
		return root.content.launcher.launchIntent;
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with Robolectric's package manager so a scan can find it.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void lifecycleReachesEveryPart() {
		start();
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
				RootView.screenHeight);
		assertTrue(root.getChildAt(0) instanceof BubbleBackgroundView);
		assertTrue(root.getChildAt(1) instanceof ContentLayout);
		assertTrue(root.content.getChildAt(0) instanceof TrailView);
		assertTrue(root.content.getChildAt(1) instanceof LauncherView);
		// Equal heights show the match-parent params reach the trail.
		assertEquals(root.getHeight(), root.content.trail.getHeight());

		assertTrue(RootView.keepAnimating);
		// The background itself is the sensor listener, and pause has to unregister it.
		assertTrue(sensors.hasListener(root.background));
		root.onIdle();
		root.pause();
		assertFalse(RootView.keepAnimating);
		assertFalse(sensors.hasListener(root.background));
		root.releaseResources();
		// After releaseResources the bubble list is null, so nothing may touch bubbles afterwards.
		assertNull(root.background.bubbles);
	}

	@Test
	public void wallpaperIsPickedThenDevicesThenThemes() throws Exception {
		start();
		// With neither a picked file nor a device wallpaper, the theme's own background shows.
		assertEquals(THEME_BACKGROUND, wallpaperColour());

		WallpaperManager.getInstance(activity).setBitmap(solid(Color.GREEN));
		// The order checked: a picked file beats the device wallpaper, which beats the theme
		// background.
		start();
		assertEquals(Color.GREEN, wallpaperColour());

		pickWallpaper(Color.RED);
		start();
		assertEquals(Color.RED, wallpaperColour());
	}

	@Test
	public void pauseReloadsOnlyTheDevicesWallpaper() throws Exception {
		WallpaperManager.getInstance(activity).setBitmap(solid(Color.GREEN));
		start();
		Bitmap loaded = root.background.wallpaper;
		WallpaperManager.getInstance(activity).setBitmap(solid(Color.BLUE));
		// Pause recycles the loaded bitmap and reads the device wallpaper again, so a change made
		// while resumed shows without another loadWallpaper.
		root.pause();
		assertTrue(loaded.isRecycled());
		assertEquals(Color.BLUE, wallpaperColour());

		pickWallpaper(Color.RED);
		start();
		WallpaperManager.getInstance(activity).setBitmap(solid(Color.GREEN));
		// With a picked file present, pause keeps it rather than switching to the new device
		// wallpaper.
		root.pause();
		assertEquals(Color.RED, wallpaperColour());
	}

	@Test
	public void wallpaperFadesOutAndResumeRestoresIt() throws Exception {
		pickWallpaper(Color.RED);
		start();
		root.background.startFade(0, 100);
		Thread.sleep(100);
		// After 100 ms only the theme background is left, so the wallpaper has faded out fully.
		assertEquals(THEME_BACKGROUND, wallpaperColour());

		root.resume();
		// Resume alone brings the wallpaper back, with no new loadWallpaper call.
		assertEquals(Color.RED, wallpaperColour());
	}

	@Test
	public void bubblesFadeOutAndAreRemoved() throws Exception {
		start();
		// A snapshot of the first bubbles; retainAll later drops each one that is no longer in the
		// live list.
		List<Bubble> first = new ArrayList<Bubble>(root.background.bubbles);
		assertFalse(first.isEmpty());

		// Advances looper time by 12 s so pending timed callbacks run. Real-time frames then let
		// the bubbles fade, for up to 10 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			frame();
			first.retainAll(root.background.bubbles);
			if (first.isEmpty())
				break;
			Thread.sleep(50);
		}
		assertTrue(first.isEmpty());
	}

	@Test
	public void bubblesAreCappedPerType() {
		start();
		// Seeded so the mix of bubble types is the same on every run.
		root.background.random = new Random(7);
		// Thirty loads are enough to push every type to its cap: 3 of type 0, and 8 each of types
		// 1 and 2.
		for (int i = 0; i < 30; i++)
			root.background.loadWallpaper();
		int[] count = new int[3];
		for (Bubble bubble : root.background.bubbles)
			count[bubble.getType()]++;
		assertEquals(3, count[0]);
		assertEquals(8, count[1]);
		assertEquals(8, count[2]);
	}

	@Test
	public void rollPushesBubblesSideways() throws Exception {
		start();
		RectF bounds = new RectF(100, 100, 160, 160);
		onlyBubble(bounds);
		// A roll of -20 must move the bubble right along x while its top stays put.
		tilt(0, -20);
		drawFor(100);
		assertTrue(bounds.left > 100);
		assertEquals(100, bounds.top, 0);
	}

	@Test
	public void changesUnder15PushNothing() throws Exception {
		start();
		RectF bounds = new RectF(100, 100, 160, 160);
		onlyBubble(bounds);
		// Changes of 14 on both axes stay under the 15-degree threshold, so the bounds must stay
		// exactly as built.
		tilt(-14, -14);
		drawFor(100);
		assertEquals(new RectF(100, 100, 160, 160), bounds);
	}

	@Test
	public void trailRisesToTargetY() throws Exception {
		start();
		root.background.bubbles.clear();
		TrailView trail = root.content.trail;
		Thread.sleep(trail.duration);
		// Two frames after the full duration, so the trail has stopped and been drawn at its end.
		frame();
		Bitmap frame = frame();
		assertFalse(trail.animating);
		int x = RootView.screenWidth / 2;
		// targetY counts up from the bottom edge, so the tip sits at screenHeight − targetY.
		int y = RootView.screenHeight - trail.targetY;
		assertTrue(Color.red(frame.getPixel(x, y)) > 150);
		// One stroke width above the tip and the bottom row both show plain background, so the
		// trail has moved away from its start.
		assertEquals(THEME_BACKGROUND, frame.getPixel(x, y - trail.strokeWidth));
		assertEquals(THEME_BACKGROUND, frame.getPixel(x, RootView.screenHeight - 1));
	}

	@Test
	public void shortcutLaunchesTheInstalledCamera() throws Exception {
		install("com.android.camera2");
		start();
		Intent intent = scannedIntent();
		assertEquals("com.android.camera2", intent.getComponent().getPackageName());
		assertEquals("com.android.camera.CameraLauncher", intent.getComponent().getClassName());
		assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
		// Flags must be exactly NEW_TASK, with nothing else set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

		root.content.launcher.performClick();
		// The click starts the very intent the scan stored.
		assertEquals(intent, shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void scanWithoutACameraLeavesNoIntent() {
		start();
		LauncherView launcher = root.content.launcher;
		// A stale intent is planted first to prove that a scan finding nothing clears it.
		launcher.launchIntent = new Intent(Intent.ACTION_MAIN);
		// Run inline on the test thread, so the result is ready without polling.
		new AppLaunchTask(launcher).run();
		assertNull(launcher.launchIntent);
		launcher.performClick();
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void firstInstalledCameraWins() {
		install("com.android.camera");
		install("com.android.camera2");
		start();
		LauncherView launcher = root.content.launcher;
		new AppLaunchTask(launcher).run();
		// With both cameras installed, the older Camera entry wins and brings no launcher
		// category.
		assertEquals("com.android.camera.Camera", launcher.launchIntent.getComponent().getClassName());
		assertFalse(launcher.launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER));
	}
}
