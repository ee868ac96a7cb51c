/*
 * Builds BrightnessPreference the way inflation does, restores "128", binds the dialog, confirms
 * it unmoved and expects the text "50%".
 */
package com.galvenia.pref;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightnessPreferenceTest {

	@Test
	public void inflatedAndConfirmedUnmovedKeepsTheLevel() throws Exception {
		// made the way preference XML is inflated
		BrightnessPreference preference = BrightnessPreference.class.getConstructor(Context.class, AttributeSet.class)
				.newInstance(Robolectric.setupActivity(Activity.class), null);
		preference.onSetInitialValue(false, "128");
		preference.onBindDialogView(preference.onCreateDialogView());
		preference.onDialogClosed(true);
		assertEquals("50%", preference.toString());
	}
}
