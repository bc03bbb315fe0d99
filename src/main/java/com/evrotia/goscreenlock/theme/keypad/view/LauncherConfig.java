/*
 * Lists the camera apps the shortcut may launch as package/class pairs. Each pair has a flag for
 * whether the launcher category goes on the intent. The no-argument constructor builds the list.
 * Each entry comes from the private constructor, which leaves its own entries field null.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher Config, the Candidate Apps for the Shortcut
 * 
 */
final class LauncherConfig {
	/**
	 * Entries
	 */
	List<LauncherConfig> entries;

	/**
	 * Package Name
	 */
	private String packageName;
	/**
	 * Class Name
	 */
	private String className;
	/**
	 * Add the Launcher Category
	 */
	private boolean addLauncherCategory;

	/**
	 * Constructor, which Fills the Entries
	 */
	LauncherConfig() {
		entries = new ArrayList<LauncherConfig>();
		// The two entries differ in their flag: camera2's CameraLauncher asks for
		// CATEGORY_LAUNCHER, and the older Camera activity does not.
		entries.add(new LauncherConfig("com.android.camera2",
				"com.android.camera.CameraLauncher", true));
		entries.add(new LauncherConfig("com.android.camera",
				"com.android.camera.Camera", false));
	}

	/**
	 * Entry Constructor
	 * 
	 * @param p
	 *            Package Name
	 * @param c
	 *            Class Name
	 * @param launcher
	 *            Add the Launcher Category
	 */
	private LauncherConfig(String p, String c, boolean launcher) {
		packageName = p;
		className = c;
		addLauncherCategory = launcher;
	}

	/**
	 * Get Package Name
	 * 
	 * @return packageName
	 */
	final String getPackageName() {
		return packageName;
	}

	/**
	 * Get Class Name
	 * 
	 * @return className
	 */
	final String getClassName() {
		return className;
	}

	/**
	 * Should Add Launcher Category
	 * 
	 * @return addLauncherCategory
	 */
	final boolean shouldAddLauncherCategory() {
		return addLauncherCategory;
	}
}
