/*
 * Runs on the looper of the thread that created it, and turns each delayed message 119 posted by
 * BubbleBackgroundView into a fade-out of the Bubble the message carries.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import android.os.Handler;
import android.os.Message;

/**
 * Bubble Handler
 * 
 */
final class BubbleHandler extends Handler {
	/**
	 * Bubble Background View
	 */
	final BubbleBackgroundView view;

	/**
	 * Constructor
	 * 
	 * @param bubbleBackgroundView
	 *            Bubble Background View
	 */
	BubbleHandler(BubbleBackgroundView bubbleBackgroundView) {
		view = bubbleBackgroundView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			if (msg.what == 119)
				((Bubble) msg.obj).fadeOut();
		} catch (Exception ex) {
		}
	}
}
