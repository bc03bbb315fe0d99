package com.evrotia.goscreenlock.theme.keypad.util;

/**
 * Theme Lifecycle
 * 
 */
public interface ThemeLifecycle {
	/**
	 * Load Wallpaper
	 */
	public void loadWallpaper();

	/**
	 * Resume
	 */
	public void resume();

	/**
	 * Pause
	 */
	public void pause();

	/**
	 * On Idle
	 */
	public void onIdle();

	/**
	 * Release Resources
	 */
	public void releaseResources();
}
