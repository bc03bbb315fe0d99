/*
 * Draws a two-segment stroked path in translucent white, 8 dp thick, inside a 44 dp column centred
 * horizontally, and can animate its points vertically toward targetY with a decelerating ease. The
 * point fields must be assigned before drawing; while any of them is null, onDraw throws into its
 * catch and draws nothing. During an animation the y values are mirrored about the screen height,
 * so positions count up from the bottom, and the view invalidates itself until the duration has
 * passed.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.keypad.util.ThemeUtils;

/**
 * Trail View
 * 
 */
public final class TrailView extends View {
	/**
	 * Paint
	 */
	Paint paint;
	/**
	 * Path
	 */
	Path path;
	
	/**
	 * Stroke Width
	 */
	int strokeWidth = ThemeUtils.dp(8);
	/**
	 * Trail Width
	 */
	int trailWidth = ThemeUtils.dp(44);
	/**
	 * Padding 0
	 */
	int zeroPadding = ThemeUtils.dp(0);
	/**
	 * Offset Y
	 */
	int offsetY = zeroPadding;

	/**
	 * Start Top
	 */
	Point startTop;
	/**
	 * Start Bottom
	 */
	Point startBottom;
	/**
	 * End Top
	 */
	Point endTop;
	/**
	 * Animating
	 */
	boolean animating = false;
	/**
	 * Start Time
	 */
	long startTime;
	/**
	 * Time Elapsed
	 */
	long elapsed = 0L;
	/**
	 * Start Y
	 */
	int startY;
	/**
	 * Target Y
	 */
	int targetY;
	/**
	 * Duration
	 */
	int duration;
	
	/**
	 * Path Start
	 */
	Point pathStart;
	/**
	 * Path Mid
	 */
	Point pathMid;
	/**
	 * Path End
	 */
	Point pathEnd;

	/**
	 * Constructor
	 * 
	 * @param c
	 *            Context
	 */
	public TrailView(Context c) {
		super(c);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				trailWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(layoutParams);

		path = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(0xB2FFFFFF);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			path.reset();
			path.moveTo(pathStart.x, pathStart.y);
			path.lineTo(pathMid.x, pathMid.y);
			path.lineTo(pathEnd.x, pathEnd.y);
			canvas.drawPath(path, paint);

			if (animating) {
				// Uses the same ease as the wallpaper fade: current = startY + v0·t − a·t·(t/2),
				// where a = 2(targetY − startY)/duration², so it reaches targetY at t = duration.
				// For example, 0 to 300 over 300 ms gives 225 at t = 150.
				elapsed = System.currentTimeMillis() - startTime;
				// decelerating ease from startY towards targetY
				float current = targetY;
				if (elapsed < 0)
					current = startY;
				else {
					float a = ((float) targetY - startY) * 2.0f
							/ ((long) duration * duration);
					float v0 = duration * a;
					if (elapsed <= duration)
						current = elapsed * v0 + startY - elapsed * a
								* (elapsed >> 1);
				}
				int position = (int) current;
				if (startTop != null && endTop != null && startBottom != null) {
					// Both top points sit offsetY above the bottom point; the path points are then
					// set to screenHeight minus these y values.
					startTop.set(startTop.x, position - offsetY);
					endTop.set(endTop.x, position - offsetY);
					startBottom.set(startBottom.x, position);
					if (pathStart != null && pathEnd != null
							&& pathMid != null) {
						pathStart
								.set(startTop.x, RootView.screenHeight
										- startTop.y);
						pathEnd.set(endTop.x, RootView.screenHeight - endTop.y);
						pathMid.set(startBottom.x, RootView.screenHeight
								- startBottom.y);
					}
				}
				// The first frame past the duration still draws the final position and schedules
				// one more frame, after which animation stops.
				if (elapsed > duration)
					animating = false;

				invalidate();
			}
		} catch (Exception ex) {
		}
	}
}
