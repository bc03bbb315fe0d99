/*
 * Stand-in, on the test class path only: Robolectric 4.18.1's wallpaper shadow names this Android 16
 * class, which android-all 15 lacks, and WallpaperManager fails to load without it.
 */
package android.app.wallpaper;

/**
 * Empty here, unlike Android's class, which has members.
 */
public class WallpaperDescription {
}
