package com.evrotia.goscreenlock.theme.keypad.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.evrotia.goscreenlock.theme.keypad.util.ThemeUtils;

import java.util.Random;

/**
 * Bubble
 * 
 */
public final class Bubble {
	/**
	 * Bubble Listener
	 */
	private BubbleListener listener;
	/**
	 * Bounds
	 */
	private RectF bounds;
	/**
	 * Random
	 */
	private Random random;
	/**
	 * Drift X
	 */
	private float driftX;
	/**
	 * Drift Y
	 */
	private float driftY;
	/**
	 * Color
	 */
	private int color;
	/**
	 * Alpha
	 */
	private int alpha;
	/**
	 * Shader
	 */
	private Shader shader;
	/**
	 * Active
	 */
	private boolean active;
	/**
	 * Bounds Width
	 */
	private float boundsWidth;
	/**
	 * Bounds Height
	 */
	private float boundsHeight;
	/**
	 * Bubble Type
	 */
	private int type;

	/**
	 * Bounce Time
	 */
	private long bounceTime = 0L;
	/**
	 * Initial Bounce Speed
	 */
	private float initialBounceSpeed = 0.05f;
	/**
	 * Bounce Speed
	 */
	private float bounceSpeed = initialBounceSpeed;
	/**
	 * Bounce Decay
	 */
	private float bounceDecay = 0.00025f;
	/**
	 * Stretching Phase of the Bounce
	 */
	private boolean stretching;
	/**
	 * Bounce Count
	 */
	private int bounceCount;
	/**
	 * Bounce Index
	 */
	private int bounceIndex;

	/**
	 * Slide Time
	 */
	private long slideTime = 0L;
	/**
	 * Slide Speed
	 */
	private float slideSpeed = 0.0f;
	/**
	 * Slide Acceleration
	 */
	private float slideAccel = ThemeUtils.dp(4.5f) / 100000.0f;

	/**
	 * Fall Time
	 */
	private long fallTime = 0L;
	/**
	 * Fall Speed
	 */
	private float fallSpeed = 0.0f;
	/**
	 * Fall Acceleration
	 */
	private float fallAccel = ThemeUtils.dp(4.5f) / 100000.0f;

	/**
	 * Drift Time
	 */
	private long driftTime = 0L;

	/**
	 * Fade In Time
	 */
	private long fadeInTime = 0L;
	/**
	 * Fade In Rate
	 */
	private float fadeInRate = 0.04f;
	/**
	 * Fade In Alpha
	 */
	private float fadeInAlpha = 0;

	/**
	 * Fade Out Time
	 */
	private long fadeOutTime = 0L;
	/**
	 * Fade Out Rate
	 */
	private float fadeOutRate = 0.03f;
	/**
	 * Fade Out Alpha
	 */
	private float fadeOutAlpha = 0;

	/**
	 * Constructor
	 *
	 * @param scope
	 *            Bounds
	 * @param hexColor
	 *            Hex Color
	 * @param fillAlpha
	 *            Alpha Level
	 * @param randomizer
	 *            Random Number Generator
	 * @param bubbleListener
	 *            Bubble Listener
	 * @param bubbleType
	 *            Bubble Type
	 */
	public Bubble(RectF scope, int hexColor, int fillAlpha,
			Random randomizer, BubbleListener bubbleListener, int bubbleType) {
		bounds = scope;
		color = hexColor;
		alpha = fillAlpha;
		// bounds is kept by reference and moved in place. boundsWidth and boundsHeight hold the
		// starting size, which is used to restore the height after a bounce.
		active = true;
		random = randomizer;
		listener = bubbleListener;
		type = bubbleType;
		if (bounds != null) {
			boundsWidth = bounds.width();
			boundsHeight = bounds.height();
		}
	}

	/**
	 * Refresh Animation Timers
	 */
	public final void refreshTimers() {
		// A timer of 0 means its phase is idle. Only running timers move to now, so time spent
		// paused is not applied as one large step.
		if (fadeInTime != 0L)
			fadeInTime = System.currentTimeMillis();
		if (driftTime != 0L)
			driftTime = System.currentTimeMillis();
		if (bounceTime != 0L)
			bounceTime = System.currentTimeMillis();
		if (slideTime != 0L)
			slideTime = System.currentTimeMillis();
		if (fallTime != 0L)
			fallTime = System.currentTimeMillis();
		if (fadeOutTime != 0L)
			fadeOutTime = System.currentTimeMillis();
	}

	/**
	 * Draw Bubble
	 * 
	 * @param canvas
	 *            Canvas to Draw
	 * @param paint
	 *            Paint Style Defines how the Shape is to be Drawn
	 */
	public final void draw(Canvas canvas, Paint paint) {
		try {
			long elapsed;

			if (active) {
				// do fade in
				if (fadeInTime != 0L) {
					elapsed = System.currentTimeMillis() - fadeInTime;
					fadeInTime = System.currentTimeMillis();

					// Alpha rises 0.04 per ms, so a fade from 0 to 255 takes about 6.4 s. The fade
					// out at 0.03 per ms takes about 8.5 s.
					fadeInAlpha += (elapsed * fadeInRate);
					alpha = (int) (fadeInAlpha + 0.5f);

					if (alpha < 0)
						alpha = 0;
					if (alpha >= 255) {
						alpha = 255;
						fadeInAlpha = alpha;
						fadeInTime = 0L;
					}
				}

				// do drifting movement
				if (bounds != null && driftTime != 0L) {
					elapsed = System.currentTimeMillis() - driftTime;
					driftTime = System.currentTimeMillis();

					// Drift is suspended while a tilt slide or fall is running.
					if (slideTime + fallTime <= 0L) {
						bounds.offset(driftX * elapsed, driftY * elapsed);

						// A new random drift is chosen only if the bubble is still heading out
						// through the edge it hit. The new drift can point outward again.
						switch (checkBounds()) {
						case 0:
							if (driftX < 0)
								randomizeDrift();
							break;
						case 1:
							if (driftY < 0)
								randomizeDrift();
							break;
						case 2:
							if (driftX > 0)
								randomizeDrift();
							break;
						case 3:
							if (driftY > 0)
								randomizeDrift();
							break;
						}
					}
				}

				// do vertical bouncing
				if (bounds != null && bounceTime != 0L) {
					elapsed = System.currentTimeMillis() - bounceTime;
					bounceTime = System.currentTimeMillis();

					// The stretch phase grows top and bottom apart until the speed has decayed to
					// zero. With 0.05 and 0.00025 per ms, that takes about 200 ms. The shrink
					// phase then takes about the same time.
					if (stretching) {
						bounceSpeed -= (bounceDecay * elapsed);
						bounds.top -= (bounceSpeed * elapsed);
						bounds.bottom += elapsed * bounceSpeed;

						if (bounceSpeed <= 0) {
							stretching = false;
							bounceSpeed = initialBounceSpeed;
						}
					} else {
						bounceSpeed -= bounceDecay * elapsed;
						bounds.top += elapsed * bounceSpeed;
						bounds.bottom -= elapsed * bounceSpeed;

						if (bounceSpeed <= 0) {
							// Resets the height to its starting value so that rounding drift from
							// the stretch and shrink phases does not build up.
							bounds.bottom = bounds.top + boundsHeight;

							stretching = true;
							bounceSpeed = initialBounceSpeed;
							// bounceTime 0 marks the bubble as not bouncing, which the caller
							// checks through getBounceTime before it starts a new bounce.
							bounceTime = 0;

							bounceIndex++;
							if (bounceIndex < bounceCount)
								bounceTime = System.currentTimeMillis();
						}
					}
				}

				boolean boundsAltered = false;

				// do horizontal sliding physics
				if (bounds != null && slideTime != 0L) {
					elapsed = System.currentTimeMillis() - slideTime;
					slideTime = System.currentTimeMillis();

					slideSpeed += slideAccel * elapsed;
					// The acceleration has the opposite sign to the push. Once the speed crosses
					// zero, the product is no longer negative and the slide stops.
					if (slideAccel * slideSpeed >= 0) {
						slideTime = 0L;
						slideSpeed = 0;
					}

					bounds.offset(elapsed * slideSpeed, 0);
					boundsAltered = true;
				}

				// do vertical sliding physics
				if (bounds != null && fallTime != 0L) {
					elapsed = System.currentTimeMillis() - fallTime;
					fallTime = System.currentTimeMillis();

					fallSpeed += fallAccel * elapsed;
					if (fallAccel * fallSpeed >= 0) {
						fallTime = 0L;
						fallSpeed = 0;
					}

					bounds.offset(0, elapsed * fallSpeed);
					boundsAltered = true;
				}

				// Keeps the bubble within one width or height of the screen. The edge that was hit
				// is not used here.
				if (boundsAltered)
					checkBounds();

				// do fade out
				if (fadeOutTime != 0L) {
					elapsed = System.currentTimeMillis() - fadeOutTime;
					fadeOutTime = System.currentTimeMillis();

					fadeOutAlpha -= (elapsed * fadeOutRate);
					alpha = (int) (fadeOutAlpha + 0.5f);

					if (alpha > 255)
						alpha = 255;
					if (alpha <= 0) {
						alpha = 0;
						fadeOutAlpha = alpha;
						fadeOutTime = 0L;
						// Called once, when the fade out reaches zero. The listener may remove
						// this bubble from its list.
						if (listener != null)
							listener.onBubbleFaded(this);
					}
				}
			}

			paint.setColor(color);
			paint.setAlpha(alpha);

			// The shader is rebuilt every frame because bounds move. Each gradient ends in the
			// same colour with alpha 0, so the rim fades out. Type 0 uses the smaller half-side
			// and a sharp fade at 95%. Types 1 and 2 use the larger half-side and start fading at
			// 50% and 20%.
			if (type == 0) {
				shader = new RadialGradient(bounds.centerX(),
						bounds.centerY(), Math.min(bounds.width() / 2f,
								bounds.height() / 2f), new int[] { color, color,
								color & 0x00FFFFFF }, new float[] { 0, 0.95f,
								1.0f }, Shader.TileMode.CLAMP);

			} else if (type == 1) {
				shader = new RadialGradient(bounds.centerX(),
						bounds.centerY(), Math.max(bounds.width() / 2f,
								bounds.height() / 2f), new int[] { color, color,
								color & 0x00FFFFFF }, new float[] { 0, 0.5f,
								1.0f }, Shader.TileMode.CLAMP);

			} else if (type == 2) {
				shader = new RadialGradient(bounds.centerX(),
						bounds.centerY(), Math.max(bounds.width() / 2f,
								bounds.height() / 2f), new int[] { color, color,
								color & 0x00FFFFFF }, new float[] { 0, 0.2f,
								1.0f }, Shader.TileMode.CLAMP);
			}

			paint.setShader(shader);

			if (type == 0) {
				// squish the bubble
				canvas.save();
				// Stretches y by height/width about the centre, so bounds that are taller than
				// wide, such as during a bounce, are drawn taller still.
				canvas.scale(1,
						(bounds.height() / bounds.width()), bounds.centerX(),
						bounds.centerY());
				canvas.drawOval(bounds, paint);
				canvas.restore();
			} else {
				// draw oval bubble
				canvas.drawOval(bounds, paint);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Start Bouncing
	 */
	public final void startBounce() {
		// Between 5 and 9 bounces.
		bounceCount = random.nextInt(5) + 5;
		bounceIndex = 0;
		bounceTime = System.currentTimeMillis();
		bounceSpeed = initialBounceSpeed;
		stretching = true;
	}

	/**
	 * Keep the Bounds Within the Screen Edges
	 * 
	 * @return Edge that was Hit, or -1
	 */
	private int checkBounds() {
		// The bubble may go fully off-screen, but by no more than its own size. Sides are 0 left,
		// 1 top, 2 right and 3 bottom. A vertical hit overrides a horizontal one in the return
		// value.
		int hitSide = -1;
		if (bounds != null) {
			if (bounds.left <= -bounds.width()) {
				bounds.offset((-bounds.width()) - bounds.left, 0);
				hitSide = 0;
			} else if (bounds.left >= RootView.screenWidth) {
				bounds.offset(RootView.screenWidth - bounds.left, 0);
				hitSide = 2;
			}
			if (bounds.top <= -bounds.height()) {
				bounds.offset(0, (-bounds.height()) - bounds.top);
				hitSide = 1;
			} else if (bounds.top >= RootView.screenHeight) {
				bounds.offset(0, RootView.screenHeight - bounds.top);
				hitSide = 3;
			}
		}
		return hitSide;
	}

	/**
	 * Push Horizontally
	 * 
	 * @param speed
	 *            Starting Slide Speed
	 */
	public final void pushHorizontal(float speed) {
		if (speed > 0)
			slideAccel = -Math.abs(slideAccel);
		else
			slideAccel = Math.abs(slideAccel);
		slideSpeed = speed;
		slideTime = System.currentTimeMillis();
	}

	/**
	 * Push Vertically
	 * 
	 * @param speed
	 *            Starting Fall Speed
	 */
	public final void pushVertical(float speed) {
		if (speed > 0)
			fallAccel = -Math.abs(slideAccel);
		else
			fallAccel = Math.abs(slideAccel);
		fallSpeed = speed;
		fallTime = System.currentTimeMillis();
	}

	/**
	 * Randomize Drift Movement
	 */
	public final void randomizeDrift() {
		if (random != null) {
			driftTime = System.currentTimeMillis();
			// nextInt() % 5 lies between -4 and 4, so each drift component is between -0.02 and
			// 0.02 px per ms. Both can be 0.
			driftX = ((random.nextInt() % 5) / 200.0f);
			driftY = ((random.nextInt() % 5) / 200.0f);
		}
	}

	/**
	 * Start Fade-In Animation
	 */
	public final void fadeIn() {
		fadeOutTime = 0L;
		fadeInTime = System.currentTimeMillis();
		// Starts from the current alpha and cancels any fade out, so an interrupted fade does not
		// jump.
		fadeInAlpha = alpha;
	}

	/**
	 * Start Fade-Out Animation
	 */
	public final void fadeOut() {
		fadeInTime = 0L;
		fadeOutTime = System.currentTimeMillis();
		// Starts from the current alpha and cancels any fade in.
		fadeOutAlpha = alpha;
	}

	/**
	 * Set Active Status
	 * 
	 * @param alive
	 *            Alive
	 */
	public final void setActive(boolean alive) {
		active = alive;
	}

	/**
	 * Get Bounce Time
	 * 
	 * @return bounceTime
	 */
	public final long getBounceTime() {
		return bounceTime;
	}

	/**
	 * Get Type
	 * 
	 * @return type
	 */
	public final int getType() {
		return type;
	}
}
