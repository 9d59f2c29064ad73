/*
 * Drives each options-menu item through selectMenuItem. It covers the three rating filters, the
 * text-filter dialog and its reset, mailing notes, updating from a new workbook, and opening the
 * about and help screens. Intents that the app starts are read from the shadow activity instead of
 * being delivered.
 */
package com.sap.sce.cwg.android;

import static com.sap.sce.cwg.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void filtersKeepFavouritesNonHiddenOrMatchingText() {
		CWGCalendar activity = start().get();
		editDetails(activity, "Welcome and keynote", true, null, null);
		clickRow(activity, "Data quality at scale");
		ShadowDialog.getLatestDialog().findViewById(R.id.details_hide).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.details_dismiss).performClick();
		idle();

		// Favourites-only leaves the one liked talk. Non-hidden drops only the hidden talk and
		// leaves four. Show-all gives all five again.
		selectMenuItem(activity, R.id.show_only_favs);
		assertEquals(Arrays.asList("Welcome and keynote"), titles(activity));
		selectMenuItem(activity, R.id.show_non_hidden);
		assertEquals(Arrays.asList("Welcome and keynote", "Coffee break", "Cloud architectures in practice",
				"Lunch"), titles(activity));
		selectMenuItem(activity, R.id.show_all);
		assertEquals(5, titles(activity).size());

		selectMenuItem(activity, R.id.filter_text);
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(search).getView()).setText(" DATA ");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Data quality at scale"), titles(activity));
		// Removing the text filter brings back all five rows of day one.
		selectMenuItem(activity, R.id.filter_no_filter);
		assertEquals(5, titles(activity).size());
	}

	@Test
	public void mailHoldsEachRatedOrNotedTalk() {
		CWGCalendar activity = start().get();
		// Only talks with a rating or a note appear in the mail, so the third talk, which is liked
		// only, is left out. Each entry is "Day d", tab, start, tab, then title, person and
		// company. The next line holds one star per rating point (4 gives "****"), two tabs and
		// the note, and a blank line follows.
		editDetails(activity, "Welcome and keynote", null, 4, "great");
		editDetails(activity, "Cloud architectures in practice", null, null, "nice");
		editDetails(activity, "Data quality at scale", true, null, null);

		selectMenuItem(activity, R.id.mailmenu);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.maildialog_address_et)).setText("me@example.org");
		// The okay button sends an ACTION_SENDTO intent wrapped in a chooser. The address is the
		// scheme-specific part of the intent's data.
		dialog.findViewById(R.id.maildialog_okay_button).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("me@example.org", mail.getData().getSchemeSpecificPart());
		assertEquals("Day 1\t09:00\tWelcome and keynote, Anna Berg, Acme Corp\n****\t\tgreat\n\n"
				+ "Day 1\t10:30\tCloud architectures in practice, J\u00fcrgen M\u00fcller, Nordwerk AG\n\t\tnice\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void updateForgetsRatingsAndReadsTheWorkbookAgain() throws Exception {
		ActivityController<CWGCalendar> controller = start();
		CWGCalendar activity = controller.get();
		editDetails(activity, "Welcome and keynote", true, 3, "old");
		// Pausing saves the attributes, so the update must actively clear the "cwgattr"
		// preferences rather than find them empty.
		controller.pause().resume();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		writeWorkbook(new File(Environment.getExternalStorageDirectory(), "new.xls"), new String[] {
				"Welcome, updated", "Acme Corp", "Anna Berg", "", "", "1", "1", "09:00", "y" });

		// Update reads the card's workbook instead of the bundled one. It also forgets every like,
		// rating and note, so the new talk opens with no like, rating 0 and an empty note.
		selectMenuItem(activity, R.id.updatemenu);
		assertEquals(Arrays.asList("Welcome, updated"), titles(activity));
		assertTrue(activity.getSharedPreferences("cwgattr", Context.MODE_PRIVATE).getAll().isEmpty());
		clickRow(activity, "Welcome, updated");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(false, ((ToggleButton) dialog.findViewById(R.id.details_like)).isChecked());
		assertEquals(0, ((RatingBar) dialog.findViewById(R.id.details_ratingbar)).getRating(), 0);
		assertEquals("", ((EditText) dialog.findViewById(R.id.details_notes_et)).getText().toString());
	}

	@Test
	public void aboutAndHelpOpenFromTheMenuAndCloseOnTheirButtons() {
		CWGCalendar activity = start().get();
		selectMenuItem(activity, R.id.aboutmenu);
		// The started intent is used to build the about activity by hand, because Robolectric
		// records started activities without launching them.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.intro_version_tv)).getText().toString());
		about.findViewById(R.id.about_back_button).performClick();
		assertTrue(about.isFinishing());

		selectMenuItem(activity, R.id.helpmenu);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// The help text must appear exactly once inside the help scroller.
		help.findViewById(R.id.helpscroller).findViewsWithText(found, help.getText(R.string.help_main_desc),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		help.findViewById(R.id.help_dismiss_button).performClick();
		assertTrue(help.isFinishing());
	}
}
