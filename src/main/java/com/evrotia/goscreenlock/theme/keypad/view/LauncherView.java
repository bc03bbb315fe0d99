/*
 * Shows a white-text shortcut pinned to the bottom-right corner that starts launchIntent when
 * tapped. The view is its own click listener. The intent is filled from a background thread after
 * each resume, so taps do nothing until a camera has been found.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.keypad.R;
import com.evrotia.goscreenlock.theme.keypad.util.ThemeUtils;

/**
 * Launcher View, the App Shortcut
 * 
 */
public final class LauncherView extends TextView implements
		View.OnClickListener {
	/**
	 * Launch Intent, set by AppLaunchTask
	 */
	Intent launchIntent;

	/**
	 * Constructor
	 * 
	 * @param c
	 *            Context
	 */
	public LauncherView(Context c) {
		super(c);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		setLayoutParams(layoutParams);

		// 16dp converted to whole pixels, for example 32px at density 2.
		int padding = ThemeUtils.dp(16);
		setPadding(padding, padding, padding, padding);
		setText(R.string.camera);
		setTextColor(Color.WHITE);
		setBackgroundResource(R.drawable.launcher);
		setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// The null check covers taps made before the scan finishes and scans that find no camera;
		// starting a null intent would throw.
		if (launchIntent != null)
			getContext().startActivity(launchIntent);
	}
}
