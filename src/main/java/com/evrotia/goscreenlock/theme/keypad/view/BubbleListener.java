package com.evrotia.goscreenlock.theme.keypad.view;

/**
 * Bubble Listener
 * 
 */
interface BubbleListener {
	/**
	 * On Bubble Faded
	 * 
	 * @param bubble
	 *            Bubble
	 */
	public void onBubbleFaded(Bubble bubble);
}
