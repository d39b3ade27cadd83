/*
 * Checks two material edit text helpers: RegexpValidator applied to Defs.PASSWORD_PATTERN, and
 * Colors.isLight on light and dark colours.
 */
package com.garvolia.bloodgroup.design.materialedittext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.garvolia.bloodgroup.config.Defs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

	@Test
	public void passwordPatternNeedsADigitALowerAndAnUpperCaseLetter() {
		RegexpValidator validator = new RegexpValidator("Weak password", Defs.PASSWORD_PATTERN);
		assertTrue(validator.isValid("abC123", false));
		assertFalse(validator.isValid("abcdef", false));
		// This string has a digit, a lower-case and an upper-case letter, yet fails, so the
		// pattern also limits length: 6 characters pass and 13 do not.
		assertFalse(validator.isValid("abC123abC123x", false));
	}

	@Test
	public void lightColoursAreTold() {
		assertTrue(Colors.isLight(Color.WHITE));
		assertTrue(Colors.isLight(Color.YELLOW));
		assertFalse(Colors.isLight(Color.BLACK));
		assertFalse(Colors.isLight(Color.BLUE));
	}
}
