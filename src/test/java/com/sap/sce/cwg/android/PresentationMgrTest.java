/*
 * Reads a seven-row sheet whose first row is a header. Five presentations are kept: the rows
 * accepted as "y", "Y" and "N", plus the last row, which is empty. The header and the row marked
 * "maybe" are dropped. The tests then check how cells are parsed, how the day, start, track and
 * filter arguments select presentations and start times (with -1 matching any value), and that
 * keys lead back to their presentation.
 */
package com.sap.sce.cwg.android;

import static com.sap.sce.cwg.android.AppTestSupport.writeWorkbook;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;

import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;

public class PresentationMgrTest {

	private PresentationMgr mgr;
	private final PresentationAttributes attr = new PresentationAttributes();

	@Before
	public void readWorkbook() throws Exception {
		File xls = writeWorkbook(File.createTempFile("mgr", ".xls"),
				new String[] { "Title", "Company", "Person", "Abstract", "Keywords", "Day", "Track", "Start", "Accepted" },
				new String[] { "A", "Co", "Pa", "first abstract", "k1; k2,k3", "1", "1", "09:00", "y" },
				new String[] { "B", "Co", "Pb", "", "", "2", "2", "1:30", "N" },
				new String[] { "C", "Co", "Pc", "", "", "2", "1", "09:00", "maybe" },
				new String[] { "D", "Co", "Pd", "", "", "x", "", "9", "y" },
				new String[] { "E", "Co", "Pe", "", "", "3", "1", "later", "Y" },
				new String[] { "", "", "", "", "", "1", "1", "10:00", "y" });
		mgr = new PresentationMgr(Workbook.getWorkbook(xls));
	}

	@Test
	public void rowsAreReadByTheAcceptedColumnAndTheCellRules() {
		assertEquals(5, mgr.size());
		Presentation a = mgr.getPresentationAt(0), b = mgr.getPresentationAt(1);
		Presentation d = mgr.getPresentationAt(2), e = mgr.getPresentationAt(3);
		assertEquals("D", d.getTitle());
		assertArrayEquals(new String[] { "k1", "k2", "k3" }, a.getKeywords());
		// The start "09:00" gives 540 minutes. "1:30" gives 13 * 60 + 30 = 810. "9" alone gives
		// 540, and "later" gives -1. The day "x" and the empty track both give -1.
		assertEquals(540, a.getStartTime());
		assertEquals(13 * 60 + 30, b.getStartTime());
		assertEquals(540, d.getStartTime());
		assertEquals(-1, e.getStartTime());
		assertEquals(-1, d.getDay());
		assertEquals(-1, d.getTrack());
	}

	@Test
	public void presentationsAndStartTimesAreSelectedByDayTimeTrackAndFilter() {
		Presentation a = mgr.getPresentationAt(0), b = mgr.getPresentationAt(1);
		// Day 1 yields only A, even though the empty row is also on day 1, so empty rows are never
		// selected. Start 810 and track 2 each match only B. "ABSTRACT" matches only A's abstract,
		// ignoring case.
		assertArrayEquals(new Presentation[] { a }, mgr.getPresentations(1, -1, -1, null, attr));
		assertArrayEquals(new Presentation[] { b }, mgr.getPresentations(-1, 810, -1, null, attr));
		assertArrayEquals(new Presentation[] { b }, mgr.getPresentations(-1, -1, 2, null, attr));
		assertArrayEquals(new Presentation[] { a }, mgr.getPresentations(-1, -1, -1, new TextFilter("ABSTRACT"), attr));
		// Start times come back distinct and ascending. E's -1 is included, A and D share 540
		// once, and the empty row's 600 is absent. Day 2 gives only B's 810, and a show-all filter
		// changes nothing.
		assertArrayEquals(new int[] { -1, 540, 810 }, mgr.getStartTimes(-1, null, attr));
		assertArrayEquals(new int[] { 810 }, mgr.getStartTimes(2, null, attr));
		assertArrayEquals(new int[] { 810 }, mgr.getStartTimes(2, new RatingFilter(RatingFilter.FILTER_SHOW_ALL), attr));
	}

	@Test
	public void keysLeadBackToTheirPresentation() {
		Presentation b = mgr.getPresentationAt(1);
		// A key maps back to the same object. Text that is not a number, and "1", both give null.
		assertSame(b, mgr.keyToPresentation(mgr.presentationToKey(b)));
		assertNull(mgr.keyToPresentation("no number"));
		assertNull(mgr.keyToPresentation("1"));
	}
}
