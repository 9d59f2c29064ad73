/*
 * Round-trips like, rating, note and the hidden flag through SharedPreferences, keyed through
 * PresentationMgr. It then checks what reading and writing do when a later schedule no longer
 * contains a talk.
 */
package com.sap.sce.cwg.android;

import static com.sap.sce.cwg.android.AppTestSupport.writeWorkbook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresentationAttributesTest {

	private static final String[] TALK_A = { "A", "Co", "Pa", "", "", "1", "1", "09:00", "y" };
	private static final String[] TALK_B = { "B", "Co", "Pb", "", "", "2", "3", "10:00", "y" };

	/**
	 * Builds a manager from a temporary workbook that holds just the given rows, with no header
	 * row.
	 */
	private static PresentationMgr read(String[]... rows) throws Exception {
		return new PresentationMgr(Workbook.getWorkbook(writeWorkbook(File.createTempFile("attr", ".xls"), rows)));
	}

	@Test
	public void attributesSurviveThePreferencesAndGoneTalksAreDropped() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE);
		PresentationMgr mgr = read(TALK_A, TALK_B);
		Presentation a = mgr.getPresentationAt(0), b = mgr.getPresentationAt(1);
		PresentationAttributes attr = new PresentationAttributes();
		attr.addPresentation(a);
		attr.addPresentation(b);
		attr.setFavorite(a, true);
		attr.setRating(a, 4);
		attr.setComment(a, "note");
		attr.setHidden(b, true);
		attr.writeToSharedPreferences(prefs, mgr);

		PresentationAttributes back = new PresentationAttributes();
		back.readFromSharedPreferences(prefs, mgr);
		assertTrue(back.isFavorite(a));
		assertEquals(4, back.getRating(a));
		assertEquals("note", back.getComment(a));
		assertTrue(back.isHidden(b));
		assertFalse(back.isFavorite(b));
		// Reading from the preferences again overwrites in-memory changes, so B is hidden again
		// after the local unhide.
		back.setHidden(b, false);
		back.readFromSharedPreferences(prefs, mgr);
		assertTrue(back.isHidden(b));

		PresentationMgr onlyA = read(TALK_A);
		// A manager without B still restores A's values. Writing back through it stores only A's
		// key under "keys", so B's entry is dropped.
		back.readFromSharedPreferences(prefs, onlyA);
		assertEquals(4, back.getRating(onlyA.getPresentationAt(0)));
		back.writeToSharedPreferences(prefs, onlyA);
		assertEquals(mgr.presentationToKey(a), prefs.getString("keys", ""));
	}
}
