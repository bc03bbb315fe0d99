package com.evrotia.goscreenlock.theme.keypad.view;

import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App Launch Task
 * 
 */
final class AppLaunchTask implements Runnable {
	/**
	 * Launcher View
	 */
	final com.evrotia.goscreenlock.theme.keypad.view.LauncherView owner;

	/**
	 * Constructor
	 * 
	 * @param i
	 *            Launcher View
	 */
	AppLaunchTask(LauncherView i) {
		owner = i;
	}

	@Override
	public final void run() {
		// Cleared first so that a failed or empty scan leaves no intent from an earlier run.
		owner.launchIntent = null;

		LauncherConfig config = new LauncherConfig();
		List<PackageInfo> pkgInfo = null;
		try {
			pkgInfo = owner.getContext().getPackageManager()
					.getInstalledPackages(0x001);
			boolean installed = false;

			// Stops at the first installed package that matches any config entry, so the order of
			// the installed list decides the winner, not the order of the entries.
			for (int i = 0; i < pkgInfo.size() && !installed; i++) {
				String packageName = pkgInfo.get(i).packageName;
				for (LauncherConfig entry : (ArrayList<LauncherConfig>) config.entries) {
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

		if (pkgInfo != null)
			pkgInfo.clear();

		// Both lists are emptied once the scan ends, whether it succeeded or not.
		config.entries.clear();
	}
}
