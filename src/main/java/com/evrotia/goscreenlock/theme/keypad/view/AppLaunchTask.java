/*
 * Scans the installed packages for the first one whose name matches an entry of a new
 * LauncherConfig, and stores on the owning LauncherView an explicit MAIN intent for that entry's
 * class, flagged to start in a new task. As a Runnable the scan can be run off the caller's
 * thread.
 */
package com.evrotia.goscreenlock.theme.keypad.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * App Launch Task
 * 
 */
final class AppLaunchTask implements Runnable {
	/**
	 * Launcher View
	 */
	final LauncherView owner;

	/**
	 * Constructor
	 * 
	 * @param launcherView
	 *            Launcher View
	 */
	AppLaunchTask(LauncherView launcherView) {
		owner = launcherView;
	}

	@Override
	public final void run() {
		// Cleared first so that a scan which finds no match, or throws, leaves no intent from an
		// earlier run.
		owner.launchIntent = null;

		LauncherConfig config = new LauncherConfig();
		List<PackageInfo> installedPackages = null;
		try {
			installedPackages = owner.getContext().getPackageManager()
					.getInstalledPackages(PackageManager.GET_ACTIVITIES);
			boolean installed = false;

			// The installed flag stops the outer loop after a match; the break only leaves the
			// inner loop.
			for (int i = 0; i < installedPackages.size() && !installed; i++) {
				String packageName = installedPackages.get(i).packageName;
				for (LauncherConfig entry : config.entries) {
					if (packageName.contentEquals(entry.getPackageName())) {
						owner.launchIntent = new Intent(Intent.ACTION_MAIN);
						owner.launchIntent.setClassName(entry.getPackageName(),
								entry.getClassName());
						if (entry.shouldAddLauncherCategory())
							owner.launchIntent
									.addCategory(Intent.CATEGORY_LAUNCHER);
						owner.launchIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installed = true;
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (installedPackages != null)
			installedPackages.clear();

		config.entries.clear();
	}
}
