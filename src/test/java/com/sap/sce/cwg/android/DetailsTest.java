/*
 * Exercises the details dialog that opens from a row. It checks that the dialog shows the talk's
 * fields and records like, rating, note and hidden into the activity's attributes, and that the
 * table then recolours or drops rows to match. It also covers turning the dialog's pages by fling,
 * and checks that attributes, the view filter, the current tab and the last opened talk all
 * survive destroying the activity.
 */
package com.sap.sce.cwg.android;

import static com.sap.sce.cwg.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/**
	 * Shared reader for a text field in the dialog, so the assertions compare plain strings.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheTalkAndStoreLikeRatingAndNote() {
		CWGCalendar activity = start().get();
		// editDetails sets the values and closes the dialog, then the talk is opened again in a
		// fresh dialog. The assertions therefore read what the app stored, not the widgets that
		// were just set.
		editDetails(activity, "Cloud architectures in practice", true, 4, "good");
		View row = clickRow(activity, "Cloud architectures in practice");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Cloud architectures in practice", text(dialog, R.id.details_title_tv));
		// The presenter line joins the person and the company with ", ".
		assertEquals("J\u00fcrgen M\u00fcller, Nordwerk AG", text(dialog, R.id.details_presenter_tv));
		assertTrue(text(dialog, R.id.details_abstract_tv).startsWith("How three teams"));
		assertEquals("cloud, architecture", text(dialog, R.id.details_keywords_tv));
		assertTrue(((ToggleButton) dialog.findViewById(R.id.details_like)).isChecked());
		assertEquals(4, ((RatingBar) dialog.findViewById(R.id.details_ratingbar)).getRating(), 0);
		assertEquals("good", text(dialog, R.id.details_notes_et));

		// Hiding a talk clears its like, so a talk is never both hidden and a favourite. Tapping
		// hide again unhides it, and like then marks it as a favourite again before dismiss.
		dialog.findViewById(R.id.details_hide).performClick();
		assertFalse(((ToggleButton) dialog.findViewById(R.id.details_like)).isChecked());
		dialog.findViewById(R.id.details_hide).performClick();
		dialog.findViewById(R.id.details_like).performClick();
		dialog.findViewById(R.id.details_dismiss).performClick();
		idle();
		// row is the view that clickRow tapped. On the phone the whole row takes the favourite
		// background, and its title takes the favourite text colour.
		int favorite = activity.getResources().getColor(R.color.background_favorite);
		assertEquals(favorite, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(activity.getResources().getColor(R.color.text_favorite),
				((TextView) row.findViewById(R.id.title_tv)).getCurrentTextColor());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void likingOnTheTabletRecoloursThatTalksPartOfTheRow() {
		CWGCalendar activity = start().get();
		int favorite = activity.getResources().getColor(R.color.background_favorite);
		editDetails(activity, "Welcome and keynote", true, null, null);
		// A slot with a single talk on the tablet is coloured through innerlayout. In a slot with
		// several tracks, only the liked talk's part, presentation_layout_2 for track two, is
		// recoloured.
		View single = activity.findViewById(R.id.innerlayout);
		assertEquals(favorite, ((ColorDrawable) single.getBackground()).getColor());
		activity.getTabHost().setCurrentTab(1);
		editDetails(activity, "Security by design", true, null, null);
		assertEquals(favorite, ((ColorDrawable) activity.findViewById(R.id.presentation_layout_2).getBackground()).getColor());
		assertEquals(activity.getResources().getColor(R.color.text_favorite),
				((TextView) activity.findViewById(R.id.presenter_tv_2)).getCurrentTextColor());
	}

	@Test
	public void unlikingUnderTheFavouritesFilterDropsTheRow() {
		CWGCalendar activity = start().get();
		editDetails(activity, "Lunch", true, null, null);
		editDetails(activity, "Data quality at scale", true, null, null);
		// The favourites filter applies at once. Unliking a talk afterwards removes its row
		// without the filter being selected again.
		selectMenuItem(activity, R.id.show_only_favs);
		assertEquals(Arrays.asList("Lunch", "Data quality at scale"), titles(activity));
		editDetails(activity, "Data quality at scale", false, null, null);
		assertEquals(Arrays.asList("Lunch"), titles(activity));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void flingAcrossTheMiddleOfEveryPageTurnsIt() {
		CWGCalendar activity = start().get();
		clickRow(activity, "Welcome and keynote");
		View header = ShadowDialog.getLatestDialog().findViewById(R.id.details_abstract_header);
		// The abstract header sits two levels below the flipper: its parent is a page, and the
		// page's parent is the flipper.
		ViewFlipper flipper = (ViewFlipper) header.getParent().getParent();
		// Leftward flings go forward through pages 1 and 2 and wrap to 0. Rightward flings go back
		// through 2 and 1 to 0. The three pages therefore form a cycle in both directions.
		for (int page : new int[] { 1, 2, 0 }) {
			fling(flipper, -300);
			assertEquals(page, flipper.getDisplayedChild());
		}
		for (int page : new int[] { 2, 1, 0 }) {
			fling(flipper, 300);
			assertEquals(page, flipper.getDisplayedChild());
		}
	}

	@Test
	public void stateIsKeptAcrossARestart() throws Exception {
		// The controller is kept so that this same activity can be paused, stopped and destroyed
		// later.
		ActivityController<CWGCalendar> controller = start();
		CWGCalendar activity = controller.get();
		editDetails(activity, "Cloud architectures in practice", true, 2, "n");
		clickRow(activity, "Data quality at scale");
		ShadowDialog.getLatestDialog().findViewById(R.id.details_hide).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.details_dismiss).performClick();
		selectMenuItem(activity, R.id.show_non_hidden);
		activity.getTabHost().setCurrentTab(2);
		// Destroying the activity drops all in-memory state, so whatever the next start shows must
		// come from saved data.
		controller.pause().stop().destroy();
		// A new workbook on the card: the cache written on pause still comes first
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		writeWorkbook(new File(Environment.getExternalStorageDirectory(), "other.xls"),
				new String[] { "Other", "Other Inc", "O", "", "", "1", "1", "09:00", "y" });

		activity = start().get();
		// The restart must restore tab 2 and the last talk opened. It must also keep the
		// non-hidden filter, which is why the hidden "Data quality at scale" is missing from day
		// one.
		assertEquals(2, activity.getTabHost().getCurrentTab());
		assertEquals(Arrays.asList("Lessons learned", "Panel: the road ahead", "Farewell"), titles(activity));
		assertEquals("Data quality at scale", activity.lastPresentation.getTitle());
		activity.getTabHost().setCurrentTab(0);
		assertEquals(Arrays.asList("Welcome and keynote", "Coffee break", "Cloud architectures in practice",
				"Lunch"), titles(activity));
		clickRow(activity, "Cloud architectures in practice");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((ToggleButton) dialog.findViewById(R.id.details_like)).isChecked());
		assertEquals(2, ((RatingBar) dialog.findViewById(R.id.details_ratingbar)).getRating(), 0);
		assertEquals("n", text(dialog, R.id.details_notes_et));
	}
}
