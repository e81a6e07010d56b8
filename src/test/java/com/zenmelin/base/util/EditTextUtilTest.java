/*
 * Tests EditTextUtil. isEmpty is true only for empty text, not for spaces. isEqual compares the
 * exact text with another EditText, a String or a TextView, and gives false for a null String.
 * isTrimEqual ignores spaces around both sides, and Clean empties the field.
 */
package com.zenmelin.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTextUtilTest {

	private static EditText edit(String text) {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setText(text);
		return editText;
	}

	@Test
	public void comparesAndCleansEditTexts() {
		EditText padded = edit(" abc ");
		TextView label = new TextView(RuntimeEnvironment.getApplication());
		label.setText(" abc ");

		assertTrue(EditTextUtil.isEmpty(edit("")));
		assertFalse(EditTextUtil.isEmpty(edit(" ")));
		assertTrue(EditTextUtil.isEqual(padded, edit(" abc ")));
		assertFalse(EditTextUtil.isEqual(padded, edit("abc")));
		assertTrue(EditTextUtil.isTrimEqual(padded, edit("abc")));
		assertTrue(EditTextUtil.isEqual(padded, " abc "));
		assertFalse(EditTextUtil.isEqual(padded, (String) null));
		// Extra trailing spaces on the String side are trimmed too.
		assertTrue(EditTextUtil.isTrimEqual(padded, "abc  "));
		assertTrue(EditTextUtil.isEqual(edit("abc"), label));
		assertFalse(EditTextUtil.isEqual(padded, label));
		assertTrue(EditTextUtil.isTrimEqual(padded, label));

		EditTextUtil.Clean(padded);
		assertEquals("", padded.getText().toString());
	}
}
