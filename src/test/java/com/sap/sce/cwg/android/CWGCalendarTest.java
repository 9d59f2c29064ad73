/*
 * Checks the main screen end to end against the bundled workbook. It covers which day tab shows at
 * start, which rows the phone and tablet layouts build, how tabs and horizontal flings change the
 * day, and which workbook wins when a spreadsheet is on external storage. Each test starts a fresh
 * activity through start(), so work the app posted has already run.
 */
package com.sap.sce.cwg.android;

import static com.sap.sce.cwg.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jxl.Workbook;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CWGCalendarTest {

	@Test
	public void phoneStartShowsTheDayInViewFromTheBundledWorkbook() {
		CWGCalendar activity = start().get();
		assertEquals(0, activity.getTabHost().getCurrentTab());
		TableLayout table = (TableLayout) activity.findViewById(R.id.theTable);
		// The phone layout gives day one five table rows, one per talk, with breaks counted as
		// rows.
		assertEquals(5, table.getChildCount());
		assertEquals(Arrays.asList("Welcome and keynote", "Coffee break", "Cloud architectures in practice",
				"Lunch", "Data quality at scale"), titles(activity));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletShowsDayTwoTracksSideBySide() {
		CWGCalendar activity = start().get();
		activity.getTabHost().setCurrentTab(1);
		LinearLayout table = (LinearLayout) activity.findViewById(R.id.linearTable);
		// 09:00 three tracks, 10:30 break in every track, 11:00 two tracks, 12:00 lunch
		assertEquals(4, table.getChildCount());
		assertEquals(Arrays.asList("Mobile apps with offline data", "Security by design",
				"Workshop: test automation", "Coffee break", "Event-driven integration",
				"Usability testing on a budget", "Lunch"), titles(activity));
		// In the 09:00 row, the child at index 3 carries the third track's part id, so that slot
		// was built with three track parts.
		assertEquals(R.id.presentation_layout_3, ((LinearLayout) table.getChildAt(0)).getChildAt(3).getId());
	}

	@Test
	public void tabsAndFlingsChangeTheDay() {
		CWGCalendar activity = start().get();
		TabHost tabHost = activity.getTabHost();
		tabHost.setCurrentTab(2);
		assertEquals(Arrays.asList("Lessons learned", "Panel: the road ahead", "Farewell"), titles(activity));

		// A positive dx (rightward) moves back one day, from tab 2 to tab 1. The two leftward
		// flings that follow go to tab 2 and then stay there, so the last day does not wrap
		// around.
		fling(tabHost, 300);
		assertEquals(1, tabHost.getCurrentTab());
		// The selected tab's background colour must differ from the tab that was left.
		assertNotEquals(((ColorDrawable) tabHost.getTabWidget().getChildAt(0).getBackground()).getColor(),
				((ColorDrawable) tabHost.getTabWidget().getChildAt(1).getBackground()).getColor());
		// On day two the phone shows the track in brackets after the title.
		assertEquals("Mobile apps with offline data [Track 1]", titles(activity).get(0));
		fling(tabHost, -300);
		fling(tabHost, -300);
		assertEquals(2, tabHost.getCurrentTab());
		assertEquals("Lessons learned", titles(activity).get(0));
	}

	@Test
	public void workbookOnTheSdCardComesFirst() throws Exception {
		// Storage is reported as mounted so that the app looks for a workbook on the card. When it
		// is not mounted, the bundled workbook is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		writeWorkbook(new File(Environment.getExternalStorageDirectory(), "schedule.xls"),
				new String[] { "Card talk", "Card Inc", "Carla Card", "From the card", "sd", "1", "1", "10:00", "y" });
		CWGCalendar activity = start().get();
		// The card's one-row sheet gives exactly one title, so the bundled talks are not mixed in.
		assertEquals(Arrays.asList("Card talk"), titles(activity));
	}

	@Test
	public void unrelatedOrUnreadableWorkbookOnTheSdCardGivesTheBundledOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File xls = new File(Environment.getExternalStorageDirectory(), "budget.xls");
		// The first case is a valid workbook with no "Program Pipeline" sheet. The second
		// overwrites the same file with bytes that are not a workbook. Both must fall back to the
		// bundled schedule rather than fail the start.
		WritableWorkbook other = Workbook.createWorkbook(xls);
		other.createSheet("Budget", 0);
		other.write();
		other.close();
		assertEquals("Welcome and keynote", titles(start().get()).get(0));
		Files.write(xls.toPath(), "not a workbook".getBytes());
		assertEquals("Welcome and keynote", titles(start().get()).get(0));
	}
}
