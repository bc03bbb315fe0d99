/*
 * Stacks the trail and the launcher shortcut in one frame layout. The trail is added first, so the
 * launcher draws over it. RootView adds this layout with the shared match-parent params and
 * reaches both children through its fields.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Content Layout, which holds the Trail and the App Shortcut
 * 
 */
public final class ContentLayout extends FrameLayout {
	/**
	 * Layout Parameters it is Added with
	 */
	static FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Trail View
	 */
	TrailView trail;
	/**
	 * Launcher View
	 */
	LauncherView launcher;

	/**
	 * Constructor
	 * 
	 * @param c
	 *            Context
	 */
	public ContentLayout(Context c) {
		super(c);
		trail = new TrailView(c);
		addView(trail);
		launcher = new LauncherView(c);
		addView(launcher);
	}
}
