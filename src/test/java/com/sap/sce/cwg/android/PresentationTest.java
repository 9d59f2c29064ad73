/*
 * Checks a single Presentation: when it counts as a break or an empty row, case-insensitive text
 * search across its fields, decoding of # escapes in the title and company, and formatting of the
 * start time.
 */
package com.sap.sce.cwg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PresentationTest {

	private static Presentation talk(String title, String company, String person, String... keywords) {
		return new Presentation(1, 1, 545, 30, title, company, person, "Abstract", keywords);
	}

	@Test
	public void breaksAndEmptyRows() {
		// A talk missing its company or its person counts as a break, unless it has a keyword that
		// is not blank. Having only a title is enough for a talk not to be empty.
		assertTrue(talk("Lunch", "", "Pat").isBreak());
		assertTrue(talk("Opening", "Co", "").isBreak());
		assertTrue(talk("Opening", "Co", "", " ").isBreak());
		assertFalse(talk("Opening", "Co", "", "k").isBreak());
		assertFalse(talk("Talk", "Co", "Pat").isBreak());
		assertTrue(talk("", "", "").isEmpty());
		assertFalse(talk("Lunch", "", "").isEmpty());
	}

	@Test
	public void textSearchIgnoresCaseButNotFieldBorders() {
		Presentation p = talk("Big Data", "Acme", "Pat", "Cloud");
		assertTrue(p.containsText("big DATA"));
		assertTrue(p.containsText("CLOUD"));
		// Each field is searched on its own, so text that spans the end of one field and the start
		// of the next does not match.
		assertFalse(p.containsText("dataacme"));
		// Null keyword entries, and a null keyword array, must not stop the other fields from
		// being searched.
		assertTrue(talk("Talk", "Co", "Pat", null, "Cloud").containsText("cloud"));
		assertTrue(new Presentation(1, 1, 545, 30, "Talk", "", "", "", null).containsText("talk"));
	}

	@Test
	public void escapesBecomeUmlautsAndTimesAreFormatted() {
		Presentation p = talk("#a#o#u #A#O#U #s#q", "M#uller", "Pat");
		assertEquals("\u00e4\u00f6\u00fc \u00c4\u00d6\u00dc \u00df\u00f8", p.getTitle());
		assertEquals("M\u00fcller", p.getPresenterCompany());
		// 545 minutes formats as "09:05" and 810 as "13:30", with hours and minutes padded to two
		// digits.
		assertEquals("09:05", p.getStartTimeFormatted());
		assertEquals("13:30", new Presentation(1, 1, 810, 30, "", "", "", "", null).getStartTimeFormatted());
	}
}
