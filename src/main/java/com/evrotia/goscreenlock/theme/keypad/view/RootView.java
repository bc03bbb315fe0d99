/*
 * The theme's entry point: the host builds it, then calls the lifecycle methods, which it forwards
 * to the bubble background. Construction stores the screen size in static fields that other views
 * and tests read. It also layers the background under the content layout. Resume sets
 * keepAnimating, restarts the trail's rise and starts a fresh camera scan on a new thread. Pause
 * clears the flag and pauses the background.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.keypad.util.ThemeLifecycle;

/**
 * Root View, which the lock-screen app creates and drives
 * 
 */
public final class RootView extends FrameLayout implements ThemeLifecycle {
	/**
	 * Screen Width
	 */
	static int screenWidth;
	/**
	 * Screen Height
	 */
	static int screenHeight;
	/**
	 * Keep Animating
	 */
	static boolean keepAnimating;

	/**
	 * Bubble Background View
	 */
	BubbleBackgroundView background;
	/**
	 * Content Layout
	 */
	ContentLayout content;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public RootView(Context context) {
		super(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Static, so the most recently built RootView sets the size every reader sees.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		background = new BubbleBackgroundView(context);
		addView(background);
		content = new ContentLayout(context);
		// Match-parent params make the content, and with it the trail, fill the root.
		addView(content, ContentLayout.layoutParams);
	}

	@Override
	public final void loadWallpaper() {
		background.loadWallpaper();
	}

	@Override
	public final void resume() {
		keepAnimating = true;
		background.resume();
		startTrail(content.trail);
		// Each resume scans again, so an app installed while the screen was off is found.
		new Thread(new AppLaunchTask(content.launcher)).start();
	}

	@Override
	public final void pause() {
		keepAnimating = false;
		background.pause();
	}

	@Override
	public final void onIdle() {
		background.onIdle();
	}

	@Override
	public final void releaseResources() {
		background.releaseResources();
	}

	/**
	 * Start the Trail, which Rises from the Bottom Edge into its Place
	 * 
	 * @param trail
	 *            Trail View
	 */
	private void startTrail(TrailView trail) {
		// All points are placed relative to the trail's own width and stroke, so a change of width
		// rescales the whole shape.
		trail.startTop = new Point(trail.strokeWidth, 0);
		trail.startBottom = new Point(trail.trailWidth / 2, 0);
		trail.endTop = new Point(trail.trailWidth - trail.strokeWidth, 0);
		trail.pathStart = new Point();
		trail.pathMid = new Point();
		trail.pathEnd = new Point();
		trail.startY = 0;
		// The rise ends three trail widths up, measured from the bottom edge: a trail 100px wide
		// stops 300px above the bottom.
		trail.targetY = trail.trailWidth * 3;
		trail.duration = 600;
		// Wall-clock start, so the 600 ms rise lasts real time whatever the frame rate.
		trail.startTime = System.currentTimeMillis();
		trail.animating = true;
		trail.invalidate();
	}
}
