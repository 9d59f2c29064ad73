/*
 * Drives the calendar app under Robolectric the way a user would, then reads the result back from
 * its views. start builds the activity and idles. Every helper that changes the screen also ends
 * with idle(), so any work the app posted has run before a test reads the table. titles walks the
 * view tree below the scroller and collects the title texts. clickRow finds a view by its text and
 * climbs to the nearest ancestor that handles clicks. writeWorkbook builds spreadsheets in the
 * column layout that the app reads.
 */
package com.sap.sce.cwg.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as Android does and reads what its table shows. */
class AppTestSupport {

	static ActivityController<CWGCalendar> start() {
		// setup() runs create, start, post-create, resume and the visible step in the order that
		// the Android lifecycle uses.
		ActivityController<CWGCalendar> controller = Robolectric.buildActivity(CWGCalendar.class).setup();
		idle();
		return controller;
	}

	/** Runs what the app posted, the delayed choice of the day's tab included. */
	static void idle() {
		// idleFor moves the paused main looper's clock forward by 500 ms and runs every task that
		// is due by then. A task posted with a delay of up to 500 ms has therefore run when this
		// returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The titles that the table shows, row by row, left to right. */
	static List<String> titles(Activity activity) {
		List<String> result = new ArrayList<String>();
		collectTitles(activity.findViewById(R.id.scroller), result);
		return result;
	}

	/**
	 * The walk is depth first, with each parent before its children, so the order follows the
	 * layout: rows from top to bottom, and within a row the track parts in child order. Only views
	 * with one of the five title ids count. Empty ones are skipped, so unused track slots add no
	 * blank entries.
	 */
	private static void collectTitles(View view, List<String> result) {
		int id = view.getId();
		if ((id == R.id.title_tv || id == R.id.title_tv_1 || id == R.id.title_tv_2 || id == R.id.title_tv_3
				|| id == R.id.title_tv_4) && ((TextView) view).length() > 0) {
			result.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTitles(((ViewGroup) view).getChildAt(i), result);
			}
		}
	}

	/** Taps the row (or the part of a row) that shows this title. */
	static View clickRow(Activity activity, String title) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the title, ignoring case.
		// get(0) takes the first match in tree order and throws if there is none.
		activity.findViewById(R.id.scroller).findViewsWithText(found, title,
				View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		// The matched text view usually has no listener of its own. Climbing through the parents
		// reaches the row, or the track part of a row, that does.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
		return view;
	}

	/** Opens a talk's details, sets like, rating and note as given (null leaves one as it is) and
	 * closes them. */
	static void editDetails(Activity activity, String title, Boolean like, Integer rating, String note) {
		clickRow(activity, title);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ToggleButton likeButton = (ToggleButton) dialog.findViewById(R.id.details_like);
		// The button is tapped only when its state differs, so a Boolean sets an absolute state.
		// performClick runs the app's own click handling, just as a tap would.
		if (like != null && likeButton.isChecked() != like) {
			likeButton.performClick();
		}
		if (rating != null) {
			((RatingBar) dialog.findViewById(R.id.details_ratingbar)).setRating(rating);
		}
		if (note != null) {
			((EditText) dialog.findViewById(R.id.details_notes_et)).setText(note);
		}
		// The dismiss button closes the dialog, and idle() then lets the table redraw with the new
		// attributes.
		dialog.findViewById(R.id.details_dismiss).performClick();
		idle();
	}

	/** Opens the options menu as Android does and selects the item. */
	static void selectMenuItem(Activity activity, int id) {
		// The PopupMenu only supplies a real Menu to inflate into. The create, prepare and select
		// callbacks are then called in Android's order, so items added or changed in
		// onPrepareOptionsMenu exist when findItem looks them up.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.scroller)).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
		idle();
	}

	/** A horizontal swipe of dx pixels through the view's touch handling. */
	/** Flings through the view's window, across the view's centre. */
	static void fling(View view, float dx) {
		long t = SystemClock.uptimeMillis();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The swipe starts dx/2 before the centre so that it crosses the centre evenly. For
		// example, a 400 px wide view at window x 0 with dx = 300 goes from x 50 to x 350.
		float x = at[0] + view.getWidth() / 2f - dx / 2, y = at[1] + view.getHeight() / 2f;
		// Events are sent to the root view so that the window's whole dispatch and interception
		// path runs, as it does for a real touch.
		view = view.getRootView();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			// There are four moves 10 ms apart, each a quarter of dx further, then UP at 40 ms.
			// For dx = 300 that is 75 px every 10 ms, which makes a fast, even swipe.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}

	/** Writes a "Program Pipeline" sheet: each row is title, company, person, abstract, keywords,
	 * day, track, start time, accepted (day and track as number cells when they are numbers). */
	static File writeWorkbook(File file, String[]... rows) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Program Pipeline", 0);
		for (int r = 0; r < rows.length; r++) {
			String[] row = rows[r];
			// Column indexes are 0-based. The first five texts go to columns 9 to 13, day and
			// track go to 15 and 16, start time to 17 and accepted to 21. Array row r becomes
			// sheet row r, so a header row exists only if the caller passes one.
			for (int c = 0; c < 5; c++) {
				sheet.addCell(new Label(9 + c, r, row[c]));
			}
			for (int c = 5; c < 7; c++) {
				// A value made only of digits becomes a number cell. Anything else, such as "x" or
				// "", stays a label, so tests can check how the reader treats day and track cells
				// that are not numbers.
				sheet.addCell(row[c].matches("\\d+") ? new Number(10 + c, r, Integer.parseInt(row[c]))
						: new Label(10 + c, r, row[c]));
			}
			sheet.addCell(new Label(17, r, row[7]));
			sheet.addCell(new Label(21, r, row[8]));
		}
		// Nothing is saved to the file before write(). close() finishes it so that
		// Workbook.getWorkbook can read the file afterwards.
		workbook.write();
		workbook.close();
		return file;
	}
}
