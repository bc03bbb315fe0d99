/*
 * Checks that loadBitmapFile turns a path that doesn't exist into null instead of throwing, with
 * Robolectric's native graphics so real decoding runs.
 */
package com.evrotia.goscreenlock.theme.keypad.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Theme Utilities' error paths
 * 
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeUtilsTest {
	@Test
	public void missingFileLoadsNull() {
		assertNull(ThemeUtils.loadBitmapFile("/nonexistent/bg.jpg", 320, 470));
	}
}
