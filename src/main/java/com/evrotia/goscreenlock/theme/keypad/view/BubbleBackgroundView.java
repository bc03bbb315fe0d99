/*
 * Draws a background bitmap stretched to the screen, a wallpaper over it at an adjustable alpha,
 * and a set of drifting, bouncing bubbles, and redraws itself each frame while
 * RootView.keepAnimating is set. Bubbles are seeded in loadWallpaper and then spawned in batches
 * every two seconds from onDraw. Each spawn posts a delayed message that BubbleHandler turns into
 * a fade-out, and a bubble that has faded calls onBubbleFaded, which removes it from the list.
 * Orientation changes push every bubble sideways or vertically. onDraw needs the matrix and
 * defaultWallpaper that loadWallpaper creates; until then it throws into its catch and draws
 * nothing.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.goscreenlock.theme.keypad.R;
import com.evrotia.goscreenlock.theme.keypad.util.BitmapLoader;
import com.evrotia.goscreenlock.theme.keypad.util.ThemeLifecycle;
import com.evrotia.goscreenlock.theme.keypad.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bubble Background View
 * 
 */
public final class BubbleBackgroundView extends View implements
		SensorEventListener, ThemeLifecycle, BubbleListener {
	/**
	 * Sensor Manager
	 */
	SensorManager sensorManager;

	/**
	 * Bubble List
	 */
	List<Bubble> bubbles;
	/**
	 * Random Number Generator
	 */
	Random random;
	/**
	 * Paint
	 */
	Paint paint;

	/**
	 * Wallpaper Bitmap
	 */
	Bitmap wallpaper;
	/**
	 * Default Background Bitmap
	 */
	Bitmap defaultWallpaper;
	/**
	 * Previously Loaded Wallpaper Bitmap
	 */
	Bitmap oldWallpaper;
	/**
	 * Custom Wallpaper
	 */
	boolean hasCustomWallpaper;

	/**
	 * Matrix
	 */
	Matrix matrix;

	/**
	 * Last Bubble Time
	 */
	private long lastBubbleTime = 0L;

	/**
	 * Bubble Colors
	 */
	private static final int[] bubbleColors = { 1380955625, 1223950135,
			1340327167, 1153564608, 1380955625 };

	/**
	 * Handler
	 */
	private Handler handler = new BubbleHandler(this);

	/**
	 * Last Sensor X and Y Value
	 */
	private float lastSensorX, lastSensorY;
	/**
	 * Max Tilt
	 */
	private static final float maxTilt = ThemeUtils.dp(0.5f);

	/**
	 * Alpha of the wallpaper layer, clamped to 0..255 in onDraw and animated by startFade.
	 */
	int alpha = 0xFF;
	int fadeFromAlpha;
	int fadeToAlpha;

	int fadeDuration;
	/**
	 * A fadeStart of 0 means no fade is running; fadeDuration is in milliseconds.
	 */
	long fadeStart = 0L;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public BubbleBackgroundView(Context context) {
		super(context);
		// If the sensor service can't be obtained, sensorManager stays null, and resume and pause
		// check for that.
		try {
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
		} catch (Exception ex) {
		}
		bubbles = new ArrayList<Bubble>();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		random = new Random();
	}

	/**
	 * Spawn Bubble
	 * 
	 * @param bubbleType
	 *            Bubble Type
	 * @param randomStart
	 *            Start Visible with a Random Alpha
	 */
	private void spawnBubble(int bubbleType, boolean randomStart) {
		Bubble bubble;
		int bubbleX;
		int bubbleY;
		int bubbleSize;
		// Bubbles seeded at load start partly visible with alpha 127..253 (the absolute value of a
		// remainder in -126..126, plus 127); later ones start at 0 and rely on fadeIn.
		int bubbleAlpha = 0;
		if (randomStart)
			bubbleAlpha = (Math.abs(random.nextInt() % 127) + 127);

		// Counts existing bubbles of this type so each type is capped: 3 of type 0 and 8 each of
		// types 1 and 2. A spawn over its cap, or of an unknown type, returns without adding
		// anything.
		int typeCount = 0;
		if (bubbles != null) {
			for (int i = bubbles.size() - 1; i >= 0; i--) {
				if (bubbles.get(i).getType() == bubbleType)
					typeCount++;
			}
		}

		int bubbleColor = bubbleColors[random.nextInt(bubbleColors.length)];

		// Half-size in dp: type 0 is 50..69, type 1 is 40..59 and type 2 is 15..39. The RectF
		// below is twice this wide and tall.
		switch (bubbleType) {
		case 0:
			if (typeCount < 3)
				bubbleSize = ThemeUtils.dp(Math.abs(random.nextInt() % 20) + 50);
			else
				return;
			break;
		case 1:
			if (typeCount < 8)
				bubbleSize = ThemeUtils.dp(Math.abs(random.nextInt() % 20) + 40);
			else
				return;
			break;
		case 2:
			if (typeCount < 8)
				bubbleSize = ThemeUtils.dp(Math.abs(random.nextInt() % 25) + 15);
			else
				return;
			break;
		default:
			return;
		}

		// The origin is taken modulo the screen size minus bubbleSize. For example, width 720 and
		// size 100 give x in 0..619, so the doubled 200-wide bubble can reach past the right edge.
		bubbleX = Math.abs(random.nextInt()) % (RootView.screenWidth - bubbleSize);
		bubbleY = Math.abs(random.nextInt()) % (RootView.screenHeight - bubbleSize);

		bubble = new Bubble(new RectF(bubbleX, bubbleY, bubbleX + (bubbleSize << 1),
				bubbleY + (bubbleSize << 1)), bubbleColor, bubbleAlpha, random, this,
				bubbleType);
		bubble.fadeIn();
		bubble.randomizeDrift();
		// BubbleHandler receives message 119 with this bubble after 6000..11999 ms and starts its
		// fade-out; releaseResources drops any message still pending.
		Message message = handler.obtainMessage();
		message.what = 119;
		message.obj = bubble;
		handler.sendMessageDelayed(message,
				(Math.abs(random.nextInt()) % 6000) + 6000);

		if (bubbles != null) {
			bubbles.add(bubble);
		}
	}

	@Override
	public final void loadWallpaper() {
		// Tries bg.jpg in the app files directory first. If that fails, the device wallpaper is
		// used and also kept in oldWallpaper so that pause can recycle it when it reloads.
		wallpaper = ThemeUtils.loadBitmapFile(getContext().getFilesDir() + "/"
				+ "bg.jpg", RootView.screenWidth, RootView.screenHeight);
		hasCustomWallpaper = true;

		if (wallpaper == null) {
			hasCustomWallpaper = false;
			wallpaper = ThemeUtils.loadDefaultWallpaper(getContext());
			oldWallpaper = wallpaper;
		}

		defaultWallpaper = BitmapLoader.getInstance().decodeResource(
				getContext().getResources(), R.drawable.bg,
				RootView.screenWidth, RootView.screenHeight);
		matrix = new Matrix();

		// Resetting the clock makes onDraw wait two seconds before its first batch, after up to
		// six seeded bubbles of random type; the type caps may reject some.
		lastBubbleTime = System.currentTimeMillis();
		for (int i = 0; i < 6; i++)
			spawnBubble(Math.abs(random.nextInt()) % 3, true);
	}

	@Override
	public final void resume() {
		// Restores full wallpaper alpha. refreshTimers moves each running animation timer to now,
		// so time spent paused doesn't produce one large jump on the next frame.
		alpha = 0xFF;
		if (bubbles != null) {
			for (int i = bubbles.size() - 1; i >= 0; i--) {
				bubbles.get(i).refreshTimers();
				bubbles.get(i).setActive(true);
			}
		}

		if (sensorManager != null) {
			try {
				sensorManager.registerListener(this,
						sensorManager
								.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_GAME);
			} catch (Exception ex) {
			}
		}

		invalidate();
	}

	@Override
	public final void pause() {
		try {
			// With no custom wallpaper, the device wallpaper is reloaded on every pause; the new
			// bitmap replaces the previous one, which is recycled first.
			if (!hasCustomWallpaper) {
				Bitmap deviceWallpaper = ThemeUtils.loadDefaultWallpaper(getContext());
				if (deviceWallpaper != null) {
					// oldWallpaper holds the default wallpaper loaded by loadWallpaper or the previous
					// pause. It is recycled before the reference is replaced.
					if (oldWallpaper != null) {
						if (!oldWallpaper.isRecycled())
							oldWallpaper.recycle();
						oldWallpaper = null;
					}
					wallpaper = deviceWallpaper;
					oldWallpaper = wallpaper;
					invalidate();
				}
			}
		} catch (Exception ex) {
		}

		if (bubbles != null) {
			for (int i = bubbles.size() - 1; i >= 0; i--) {
				// Inactive bubbles skip every animation step in draw but are still painted in
				// their current state.
				bubbles.get(i).setActive(false);
			}
		}

		if (sensorManager != null) {
			try {
				sensorManager.unregisterListener(this);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public final void onIdle() {
	}

	@Override
	public final void releaseResources() {
		ThemeUtils.cacheVersion = -1;

		if (oldWallpaper != null) {
			if (!oldWallpaper.isRecycled())
				oldWallpaper.recycle();
			oldWallpaper = null;
		}
		if (wallpaper != null) {
			if (!wallpaper.isRecycled())
				wallpaper.recycle();
			wallpaper = null;
		}
		if (defaultWallpaper != null) {
			if (!defaultWallpaper.isRecycled())
				defaultWallpaper.recycle();
			defaultWallpaper = null;
		}
		// Pending fade-out messages hold references to bubbles, so they are removed along with the
		// list.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (bubbles != null) {
			bubbles.clear();
			bubbles = null;
		}
		paint = null;
	}

	public final void setBaseAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Fades from the current alpha to toAlpha over duration milliseconds; onDraw advances the fade
	 * each frame.
	 */
	public final void startFade(int toAlpha, int duration) {
		this.fadeFromAlpha = alpha;
		this.fadeToAlpha = toAlpha;
		this.fadeDuration = duration;
		this.fadeStart = System.currentTimeMillis();
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			// When ContentLayout's layout params exist, the clip height adds their top margin to
			// the screen height.
			if (ContentLayout.layoutParams != null) {
				canvas.clipRect(0, 0, RootView.screenWidth,
						RootView.screenHeight + ContentLayout.layoutParams.topMargin);
			}

			// With a = 2·distance/duration² and v0 = duration·a, level = from + v0·t − a·t·(t/2),
			// which reaches toAlpha exactly at t = duration. For example, 255 to 0 over 400 ms
			// gives a = −0.0031875 and v0 = −1.275, so level is 63.75 at t = 200: three quarters
			// of the change happens in the first half.
			if (fadeStart != 0) {
				long elapsed = System.currentTimeMillis() - fadeStart;
				// decelerating ease from fadeFromAlpha towards fadeToAlpha
				float level = fadeToAlpha;
				if (elapsed < 0)
					level = fadeFromAlpha;
				else {
					float distance = fadeToAlpha - fadeFromAlpha;
					float a = (distance * 2f)
							/ ((long) fadeDuration * fadeDuration);
					float v0 = fadeDuration * a;
					if (elapsed <= fadeDuration)
						level = elapsed * v0 + fadeFromAlpha
								- elapsed * a * (elapsed >> 1);
				}
				alpha = (int) level;
				if (elapsed >= fadeDuration)
					fadeStart = 0;
			}

			// Clamped because setBaseAlpha accepts any int.
			if (alpha > 0xFF)
				alpha = 0xFF;
			else if (alpha < 0)
				alpha = 0;

			// first draw the default background
			paint.setAlpha(0xFF);

			// Each bitmap is scaled separately on both axes to fill the screen, so its aspect
			// ratio is not kept.
			matrix.setScale(((float) RootView.screenWidth
					/ defaultWallpaper.getWidth()),
					((float) RootView.screenHeight / defaultWallpaper
							.getHeight()));

			canvas.drawBitmap(defaultWallpaper, matrix, paint);

			// next draw the wallpaper over that
			if (wallpaper != null && !wallpaper.isRecycled()) {
				paint.setAlpha(alpha);

				matrix.setScale(((float) RootView.screenWidth
						/ wallpaper.getWidth()),
						((float) RootView.screenHeight / wallpaper
								.getHeight()));
				canvas.drawBitmap(wallpaper, matrix, paint);
			}

			// Every two seconds, 1 to 6 spawns of random type are attempted, and each type-0
			// bubble that isn't already bouncing starts a bounce with even chance.
			if (System.currentTimeMillis() - lastBubbleTime > 2000L) {
				lastBubbleTime = System.currentTimeMillis();
				int bubbleCount = (Math.abs(random.nextInt()) % 6) + 1;
				for (int i = 0; i < bubbleCount; i++)
					spawnBubble(Math.abs(random.nextInt()) % 3, false);
				for (int i = bubbles.size() - 1; i >= 0; i--) {
					if (bubbles.get(i).getType() == 0
							&& random.nextBoolean()
							&& bubbles.get(i).getBounceTime() == 0)
						bubbles.get(i).startBounce();
				}
			}

			// Drawn from last to first, so newer bubbles sit underneath. A bubble that finishes
			// fading removes itself during its own draw, and counting down keeps the remaining
			// indices valid.
			for (int i = bubbles.size() - 1; i >= 0; i--) {
				bubbles.get(i).draw(canvas, paint);
			}
		} catch (Exception ex) {
		}

		// Each frame schedules the next for as long as keepAnimating stays set.
		if (RootView.keepAnimating)
			invalidate();
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float change;

			// A push fires only once the negated angle has moved at least 15 degrees from the
			// value at the last push. The change is then clamped to ±maxTilt and multiplied by a
			// random factor in 1.0..1.5, then divided by 12.
			change = (-event.values[2]) - lastSensorX;
			if (Math.abs(change) >= 15.0f) {
				if (change > maxTilt)
					change = maxTilt;
				else if (change < (-maxTilt))
					change = -maxTilt;

				if (bubbles != null) {
					for (int i = bubbles.size() - 1; i >= 0; i--) {
						bubbles.get(i)
								.pushHorizontal((random.nextFloat() / 2.0f + 1.0f)
										* change / 12.0f);
					}
				}
				// Updated only when a push fires, so slow tilting builds up until it crosses the
				// threshold.
				lastSensorX = -event.values[2];
			}

			change = (-event.values[1]) - lastSensorY;
			if (Math.abs(change) >= 15.0f) {
				if (change > maxTilt)
					change = maxTilt;
				else if (change < (-maxTilt))
					change = -maxTilt;

				if (bubbles != null) {
					for (int i = bubbles.size() - 1; i >= 0; i--) {
						bubbles.get(i)
								.pushVertical((random.nextFloat() / 2.0f + 1.0f)
										* change / 12.0f);
					}
				}

				lastSensorY = -event.values[1];
			}
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onBubbleFaded(Bubble bubble) {
		// Called from Bubble.draw when its fade-out reaches zero; the null check covers calls made
		// after releaseResources.
		if (bubbles != null
				&& bubbles.contains(bubble)) {
			bubbles.remove(bubble);
		}
	}
}
