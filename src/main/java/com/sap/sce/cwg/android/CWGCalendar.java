/*
 * Shows a three-day schedule of presentations in tabs and lets the user mark, rate and comment on
 * each one. At start-up the schedule comes from a serialized copy in internal storage if the
 * stored app version matches. Otherwise it is read from the first .xls file in the external
 * storage root, and from the bundled asset cwg.xls as the last fallback. The loaded
 * PresentationMgr, the per-presentation PresentationAttributes, the current filter and the current
 * day are shared fields. Every table rebuild reads them, so the schedule must be loaded before
 * initAttributes or populateTable runs. onPause saves the schedule, the attributes, the filter,
 * the day and the last opened presentation, and onResume and onRestoreInstanceState read them
 * back.
 */
package com.sap.sce.cwg.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * Each tab holds the same scroll view, which is refilled for the selected day. The layout is
 * chosen once in onCreate, so phones and tablets keep separate table builders.
 */
public class CWGCalendar extends TabActivity {

	/**
	 * Name of the private internal file holding the serialized PresentationMgr. It is rewritten on
	 * every onPause and read back only when the saved version string matches the running app's
	 * versionName.
	 */
	static private final String FILE_NAME = "cwg_data";
	// Whether to read the Excel (XLS) file remotely
	static private final boolean READ_EXCEL_REMOTELY = false;
	// Screens wider than this (in inches) are treated as tablets
	static private final float MAX_PHONE_SCREEN_IN_INCH = 4.36f;
	/**
	 * Both the day chosen from the date in onCreate and the day restored in onResume are applied
	 * through a Handler posted with this delay, not called directly.
	 */
	static private final long DELAY_FOR_SHOWING_RIGHT_TAB = 100; // in msec
	/**
	 * ARGB colours set on the tab indicator views by setTabColor; fully opaque because the top
	 * byte is FF.
	 */
	static private final int TAB_COLOR = 0xFFE0E0E0;
	static private final int TAB_SELECTED_COLOR = 0xFFBBDEFB;
	
	static private final String TAG = "CWGAPP";
	/**
	 * The three tab ids map to days 1, 2 and 3 in onTabChanged; the tab index is always the day
	 * minus one.
	 */
	static private final String TAB_ID_ONE = "one";
	static private final String TAB_ID_TWO = "two";
	static private final String TAB_ID_THREE = "three";
	private boolean isTablet;
	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog.
	 */
	static private final int DIALOG_DETAILS = 0;
	static private final int DIALOG_MAIL = 1;
	/**
	 * SharedPreferences file holding the per-presentation attributes; update() clears it
	 * completely.
	 */
	private static final String CWGATTR = "cwgattr";
	/**
	 * SharedPreferences file for the UI state keys declared below.
	 */
	static private final String PREF_NAME_MAIN = "MAIN";
	/**
	 * Used both as the SharedPreferences file name and as the key inside it for the version that
	 * wrote the cache.
	 */
	private static final String VERSION_KEY = "appversion";
	
	static private final String KEY_LAST_PRESENTATION = "lastpresentation";
	static private final String KEY_CURRENT_DAY = "currentday";
	static private final String KEY_FILTER = "filter";
	static private final String KEY_RATINGMODE = "ratingmode";
	static private final String KEY_FILTERTEXT = "filtertext";

	private TabHost tabHost;
	private Filter filter;
	private PresentationMgr presentations;
	private PresentationAttributes attr = new PresentationAttributes();
    /**
     * 1-based day index: Calendar.TUESDAY (3) minus Calendar.MONDAY (2) plus 1 gives 2, the middle
     * tab. initTabUI sets the same value explicitly.
     */
    private int currentDay = Calendar.TUESDAY - Calendar.MONDAY + 1;
    /**
     * Set by DetailsListener before the details dialog is shown. Both dialog callbacks read it, so
     * it must be non-null whenever the details dialog is prepared or dismissed.
     */
    public Presentation lastPresentation = null;
    private EditText detailsComments;
	private RatingBar detailsRatingbar;
	private ToggleButton detailsToggleFavorite;
	private ToggleButton detailsToggleHidden;
	private EditText mailDialogEditText;
	// Re-use the existing containers
	private HashMap<Presentation,View> containingView = new HashMap<Presentation,View>();
	// Avoid re-painting when the user doesn't change fav or hidden
	private boolean dialogChangedFavOrHide = false;
	// Whether we had a new XLS file. If yes, we need to prefer that over saved instance
	boolean cacheIsDirty = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Width in inches is pixels divided by horizontal dpi. For example 720 px at 320 xdpi
        // gives 2.25 in, which is not above the 4.36 in limit, so the phone layout is used.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidthPixels = metrics.widthPixels;
        float screenWidthInch = screenWidthPixels / metrics.xdpi;
        isTablet = screenWidthInch > MAX_PHONE_SCREEN_IN_INCH;
        if (isTablet) {
        	 setContentView(R.layout.main);
        } else {
        	setContentView(R.layout.mainphone);
        }
        // The tabs are built first, and their change listener is attached only after the initial
        // tab is selected. The schedule must be loaded before attributes are registered and the
        // table is filled; populateTable dereferences presentations.
        initTabUI();
        initWorkbook();
        // Since we have the Presentation, tell it which ones are breaks
        // so that attr can show that
        initAttributes();
        populateTable();
        delayedShowRightDay();
    }
    
    /** Selects the tab for today's day after a short delay. */
    private void delayedShowRightDay() {
    	// Maps DAY_OF_WEEK to a tab. Sunday (1) gives 0 and Monday (2) gives 1, both clamped or
    	// kept to day 1; Tuesday gives 2 and Wednesday gives 3. Thursday (5) gives 4, which falls
    	// back to day 1. onResume posts its own tab change later with the same delay, so on a
    	// normal start the saved day is applied after this one.
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() { @Override public void run() {
            Calendar c = GregorianCalendar.getInstance();
            currentDay = c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 1;
            if (currentDay < 1) {
            	currentDay = 1; // Sunday
            } else if (currentDay > 3) {
            	currentDay = 1; // after the last conference day
            }
            getTabHost().setCurrentTab(currentDay-1);
		}}, DELAY_FOR_SHOWING_RIGHT_TAB);
    }
    
	/**
	 * All three tabs share R.id.scroller as content, so switching tabs shows the same view and the
	 * listener refills it via populateTable.
	 */
	private void initTabUI() {
		Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;

		// Day 1
		final CharSequence day1_title = getText(R.string.day_1_s);
		spec = tabHost.newTabSpec(TAB_ID_ONE)
				.setIndicator(day1_title, res.getDrawable(R.drawable.ic_tab_generalassembly));
		spec.setContent(R.id.scroller);
		tabHost.addTab(spec);

		// Day 2
		final CharSequence day2_title = getText(R.string.day_2_s);
		spec = tabHost.newTabSpec(TAB_ID_TWO)
				.setIndicator(day2_title, res.getDrawable(R.drawable.ic_tab_breakout))
				.setContent(R.id.scroller);
		tabHost.addTab(spec);

		// Day 3
		final CharSequence day3_title = getText(R.string.day_3_s);
		spec = tabHost.newTabSpec(TAB_ID_THREE).setIndicator(day3_title,
						res.getDrawable(R.drawable.ic_tab_generalassembly))
				.setContent(R.id.scroller);
		tabHost.addTab(spec);

		// Selecting tab index 1 here, before the listener exists, does not trigger populateTable;
		// currentDay is set by hand to stay in step with the tab index.
		tabHost.setCurrentTab(1);
		currentDay = 2;

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setTabColor(tabHost);
				int day;
				if (tabId.equals(TAB_ID_ONE)) {
					day = 1;
				} else if (tabId.equals(TAB_ID_TWO)) {
					day = 2;
				} else {
					day = 3;
				}
				currentDay = day;
				populateTable();
			}
		});
		setTabColor(tabHost);
	}

	/** Colours the selected day's tab apart from the others. */
	public static void setTabColor(TabHost tabhost) {
		// Colours each indicator by comparing its index with the current tab index, so it must be
		// called again after every tab change.
		TabWidget tabs = tabhost.getTabWidget();
		for (int i = 0; i < tabs.getChildCount(); ++i) {
			tabs.getChildAt(i).setBackgroundColor(i == tabhost.getCurrentTab() ? TAB_SELECTED_COLOR : TAB_COLOR);
		}
    }	
    /**
     * Saved attributes are read first, then every presentation is registered with attr and its
     * break flag is copied from the schedule data. The flag comes from the data, so a saved value
     * cannot override it.
     */
    private void initAttributes() {
		attr.readFromSharedPreferences(
				getSharedPreferences(CWGATTR, MODE_PRIVATE),
				presentations);
		int count = presentations.size();
		for (int i=0; i<count; ++i) {
			Presentation p = presentations.getPresentationAt(i);
			attr.addPresentation(p);
			attr.setBreak(p, p.isBreak());
		}
	}
	/**
	 * The tablet builder gets currentDay as both first and last day.
	 */
	private void populateTable() {
		if (isTablet) {
			populateTableTablet(currentDay, currentDay);
		} else {
			populateTablePhone(currentDay);
		}
	}
	/**
	 * Start times are fetched once for all days with the shared filter and attr, and each time is
	 * then queried for this day. A time with no presentation on this day gives an empty list,
	 * which leaves allBreaks true; populateSingleDayTable then adds nothing for it. Only day 2
	 * uses the multi-column row, and only when at least one presentation at that time is not a
	 * break.
	 */
	private void populateTableTablet(int firstDay, int lastDay) {
		int day = firstDay;
		int[] times = presentations.getStartTimes(-1, filter, attr);
		LinearLayout table = (LinearLayout) findViewById(R.id.linearTable);
		table.removeAllViews();
		for (int i=0; i<times.length; ++i) {
			int startTime = times[i];
			Presentation [] list = presentations.getPresentations(day, startTime, -1, filter, attr);
			// Check if all are breaks: Then show them in ONE row
			boolean allBreaks = true;
			for (int pindex=0; allBreaks && pindex<list.length; ++pindex) {
				if (!list[pindex].isBreak()) {
					allBreaks = false;
				}
			}
			if (allBreaks || day != 2) {
				populateSingleDayTable(day, startTime, table);
			} else {	
				populateMultiDayTable(day, startTime, table);
			}
		}
	}
	
	/**
	 * Fills one row with up to four columns, one per presentation at this start time; a fifth or
	 * later presentation is not shown. The time label comes from the first presentation only.
	 * Index 3 reaches the default branch and uses the fourth column ids.
	 */
	private void populateMultiDayTable(int day, int startTime, LinearLayout table) {
		LayoutInflater inflater = getLayoutInflater();
		Presentation [] list = presentations.getPresentations(day, startTime, -1, filter, attr);
		LinearLayout theLayout = (LinearLayout) inflater.inflate(R.layout.tabletonerowmultiple, table, false);
		table.addView(theLayout);
		
		for (int i=0; i<list.length && i<4; ++i) {
			Presentation p = list[i];

			if (i==0) {
				TextView timeTV = (TextView) theLayout.findViewById(R.id.time_tv);
				timeTV.setText(p.getStartTimeFormatted());
			}
			TextView titleTV;
			TextView presenterTV;
			LinearLayout innerLayout;
			int titleId, presenterId, layoutId; 
			switch(i) {
				case 0:
				titleId= R.id.title_tv_1;
				presenterId = R.id.presenter_tv_1;
				layoutId = R.id.presentation_layout_1;
				break;
				case 1:
					titleId= R.id.title_tv_2;
					presenterId = R.id.presenter_tv_2;
					layoutId = R.id.presentation_layout_2;
				break;
				case 2:
					titleId= R.id.title_tv_3;
					presenterId = R.id.presenter_tv_3;
					layoutId = R.id.presentation_layout_3;
				break;
				default:
					titleId= R.id.title_tv_4;
					presenterId = R.id.presenter_tv_4;
					layoutId = R.id.presentation_layout_4;
				break;
			}
			titleTV = (TextView) theLayout.findViewById(titleId);
			presenterTV = (TextView) theLayout.findViewById(presenterId);
			innerLayout = (LinearLayout) theLayout.findViewById(layoutId);
			// The track suffix is added only when a filter is active, the entry is not a break and
			// it lies on a multi-track day.
			if (p.isBreak() || !p.isOnMultiTrackDay() || filter == null) {
				titleTV.setText(p.getTitle());
			} else {
				titleTV.setText(p.getTitle() + " [Track " + p.getTrack() + "]");
			}
			String s = getPresenterName(p);
			// An empty presenter under a non-empty title becomes three spaces, so the presenter
			// view still gets text.
			if (s.equals("") && ! p.getTitle().equals("")) {
				s = "   ";
			}
			presenterTV.setText(s);
			innerLayout.setOnClickListener(new DetailsListener(p));
			// The column's inner layout is both the click target and the view recoloured after the
			// details dialog closes.
			containingView.put(p, innerLayout);
			formatContainerAccordingToPresentation(innerLayout, titleTV, presenterTV, p);
		}
	}
	/** One row per start time: for breaks, and for all days other than day 2. */
	private void populateSingleDayTable(int day, int startTime, LinearLayout table) {
		// Only the first presentation at this start time is shown, and the whole row is clickable.
		// An empty list adds no row at all.
		LayoutInflater inflater = getLayoutInflater();
		Presentation [] list = presentations.getPresentations(day, startTime, -1, filter, attr);
		if (list.length > 0) {
			LinearLayout theLayout = (LinearLayout) inflater.inflate(R.layout.tabletonerowsingle, table, false);
			table.addView(theLayout);

			TextView timeTV = (TextView) theLayout.findViewById(R.id.time_tv);
			timeTV.setText(list[0].getStartTimeFormatted());

			Presentation p = list[0];
			TextView titleTV;
			TextView presenterTV;
			LinearLayout innerLayout;
			titleTV = (TextView) theLayout.findViewById(R.id.title_tv);
			presenterTV = (TextView) theLayout.findViewById(R.id.presenter_tv);
			innerLayout = (LinearLayout) theLayout.findViewById(R.id.innerlayout);
			
			// Show the track only for filtered presentations on a multi-track day
			if (p.isBreak() || !p.isOnMultiTrackDay() || filter == null) {
				titleTV.setText(p.getTitle());
			} else
			{
				titleTV.setText(p.getTitle() + " [Track " + p.getTrack() + "]");
			}
			
			String s = getPresenterName(p);
			if (s.equals("")  && ! p.getTitle().equals("")) {
				s = "   ";
			}
			presenterTV.setText(s);
			
			theLayout.setOnClickListener(new DetailsListener(p));
			containingView.put(p, innerLayout);
			formatContainerAccordingToPresentation(theLayout, titleTV, presenterTV, p);
		}
	}

	/**
	 * Adds one TableRow per presentation at each start time. When all presentations at a time are
	 * breaks, only the first gets a row. Only the first row of a group shows the time, so three
	 * talks at one time give three rows with the time on the first. Unlike the tablet rows, the
	 * track suffix is added whether or not a filter is set.
	 */
	private void populateTablePhone(int day) {
		LayoutInflater inflater = getLayoutInflater();
		int[] times = presentations.getStartTimes(-1, filter, attr);
		TableLayout table = (TableLayout) findViewById(R.id.theTable);
		table.removeAllViews();
		for (int i=0; i<times.length; ++i) {
			int startTime = times[i];
			Presentation [] list = presentations.getPresentations(day, startTime, -1, filter, attr);
			// Check if all are breaks: Then show them in ONE row
			boolean allBreaks = true;
			for (int pindex=0; allBreaks && pindex<list.length; ++pindex) {
				if (!list[pindex].isBreak()) {
					allBreaks = false;
				}
			}
			for (int pindex=0; pindex<list.length; ++pindex) {
				if (pindex == 0 || !allBreaks) {
					Presentation p = list[pindex];
					TableRow row = (TableRow) inflater.inflate(R.layout.tablerow, table, false);
					table.addView(row);

					TextView timeTV = (TextView) row.findViewById(R.id.time_tv);
					if (pindex == 0) {
						timeTV.setText(p.getStartTimeFormatted());
					} else {
						timeTV.setText("");
					}
					LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.onepresentationlayoutphone, row, false);
					TextView titleTV;
					TextView presenterTV;
					titleTV = (TextView) layout.findViewById(R.id.title_tv);
					presenterTV = (TextView) layout.findViewById(R.id.presenter_tv);
					
					StringBuilder b = new StringBuilder();
					b.append(p.getTitle());
					if (! p.isBreak() && p.isOnMultiTrackDay()) {
						b.append(" [Track ");
						b.append(p.getTrack());
						b.append("]");
					}
					titleTV.setText(b.toString());
					String s = getPresenterName(p);
					presenterTV.setText(s);
					layout.setOnClickListener(new DetailsListener(p));
					containingView.put(p, layout);
					formatContainerAccordingToPresentation(layout, titleTV, presenterTV, p);
					row.addView(layout);
				}
			}
		}
	}

	/**
	 * The checks are in order break, favourite, hidden, default, so a break is always coloured as
	 * a break and a favourite wins over hidden. The details toggles keep favourite and hidden from
	 * both being set.
	 */
	private void formatContainerAccordingToPresentation(LinearLayout layout,
			TextView titleTV, TextView presenterTV, Presentation p) {
		Resources r = getResources();
		if (attr.isBreak(p)) {
			layout.setBackgroundColor(r.getColor(R.color.background_break));
			titleTV.setTextColor(r.getColor(R.color.text_break));
			presenterTV.setTextColor(r.getColor(R.color.text_break));			
		} else
		if (attr.isFavorite(p)) {
			layout.setBackgroundColor(r.getColor(R.color.background_favorite));
			titleTV.setTextColor(r.getColor(R.color.text_favorite));
			presenterTV.setTextColor(r.getColor(R.color.text_favorite));			
		} else
		if (attr.isHidden(p)) {
			layout.setBackgroundColor(r.getColor(R.color.background_hidden));
			titleTV.setTextColor(r.getColor(R.color.text_hidden));
			presenterTV.setTextColor(r.getColor(R.color.text_hidden));
		} else {
			layout.setBackgroundColor(r.getColor(R.color.background_default));
			titleTV.setTextColor(r.getColor(R.color.text_default));
			presenterTV.setTextColor(r.getColor(R.color.text_default));			
		}
	}
	
	/**
	 * Joins person and company with ", " only when both are non-empty. Person P and company C give
	 * "P, C"; only C gives "C"; only P gives "P"; with both null or empty the result is "".
	 */
	private String getPresenterName(Presentation p) {
		StringBuilder b = new StringBuilder();
		String presenter = p.getPresenterPerson();
		String presComp = p.getPresenterCompany();
		if (presenter != null && !presenter.equals("")) {
			b.append(presenter);
			if (presComp != null && ! presComp.equals("")) {
				b.append(", ");
			}
		}
		if (presComp != null) {
			b.append(presComp);
		}
		return b.toString();
	}

	private boolean isBreak(Presentation[] list) {
		return list.length > 0 && list[0].getPresenterPerson().equals("");
	}

	/**
	 * See if there's a stored data object; if yes, read that in.
	 * Otherwise, try to read the excel file on the SD card
	 */
	private void initWorkbook() {
		// Try the old file
		if (!readPresentations()) {
			// Reached only when the cached copy could not be used. The remote branch runs only
			// when READ_EXCEL_REMOTELY is true, and it returns after reading whether or not
			// parsing succeeded.
			if (READ_EXCEL_REMOTELY) {
				InputStream stream = RemoteExcelReader.getExcelStream();
				if (stream != null) {
					readWorkbook(stream);
					try {
						stream.close();
					} catch (IOException e) {
						Log.e(TAG, "Can't close remote Excel stream", e);
					}
					return;
				}
			}
			// Read the Excel file
			String state = Environment.getExternalStorageState();
			// Without mounted external storage the user is told, and the bundled asset is read
			// instead.
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				Toast toast = Toast.makeText(this, R.string.error_no_mounted_sd_card, Toast.LENGTH_LONG);
				toast.show();
				// Last ditch: Try the one inside the APK itself
				initWorkbookFromAsset();
				return;
			}
			File dir = Environment.getExternalStorageDirectory();
			File[] files = dir.listFiles();
			// listFiles returns null when the directory cannot be listed, so the asset is used
			// then as well.
			if (files == null) {
				// Try the one inside the APK itself
				initWorkbookFromAsset();
				return;
			}
			boolean found= false;
			File f = null;
			// The loop stops at the first name ending in lower-case ".xls" in listing order; a
			// name ending in ".XLS" is not matched.
			for (int i=0; i<files.length && !found; ++i) {
				found = files[i].getName().endsWith(".xls");
				if (found) {
					f = files[i];
				}
			}
			if (!found) {
				initWorkbookFromAsset();
			} else {
				readWorkbook(f);
				// An unreadable or unrelated file leaves presentations null on a first start
				if (presentations == null)
					initWorkbookFromAsset();
			}
		}
	}
	
	// Last ditch: In case we can't read the file on the SD card, read the one in the APK itself
	private void initWorkbookFromAsset() {
		// On an IOException presentations keeps its previous value, which is still null on a first
		// start.
		AssetManager assets = getAssets();
		InputStream is;
		try {
			is = assets.open("cwg.xls");
			readWorkbook(is);
			is.close();
		} catch (IOException e) {
			Log.e(TAG, "Couldn't read assets xml", e);
		}		
	}

	/**
	 * Returns true only when the cache is valid for this version, the file opens and the object
	 * deserializes. A missing file raises FileNotFoundException, an IOException, and gives false.
	 */
	private boolean readPresentations() {
		boolean result = false;
		if (! isInvalidCache()) {
			try {
				FileInputStream is = openFileInput(FILE_NAME);
				result = readPresentationsFromStream(is);
				is.close();
			} catch (IOException e) {
				// No problem, just keep going with the result
			}
		}
		return result;
	}
	
	private boolean isInvalidCache() {
		// The cache is only valid for the app version that wrote it
		String myVersion = getAppVersion();
		// "?" is the default when no version was ever written. A null versionName also counts as
		// invalid, so a cache is then never used.
		String savedVersion = getSharedPreferences(VERSION_KEY, MODE_PRIVATE).getString(VERSION_KEY, "?");
		return myVersion == null || !myVersion.equals(savedVersion);
	}
		
	/**
	 * While cacheIsDirty is set after update(), the stream is not read and false is returned,
	 * forcing a fresh Excel read. cacheIsDirty is cleared only by readWorkbook(File). Any
	 * exception, including a class cast from an incompatible object, also yields false.
	 */
	private boolean readPresentationsFromStream(InputStream is) {
		boolean result = false;
		if (! cacheIsDirty) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is));
			presentations = (PresentationMgr)ois.readObject();
			presentations.correctUmlauts();
			ois.close();
			result = true;
		} catch (Exception e) {
			// Couldn't read serialized object, so ignore
		}
		}
		return result;
	}
	
	/**
	 * The version string is stored only after the object is fully written. If writing throws, the
	 * old version entry is left as it was.
	 */
	private void writePresentations() {
		try {
			FileOutputStream os = openFileOutput(FILE_NAME, MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(os));
			oos.writeObject(presentations);
			oos.close();
			SharedPreferences prefs = getSharedPreferences(VERSION_KEY, MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(VERSION_KEY, getAppVersion());
			edit.commit();
		} catch (Exception e) {
			Log.e(TAG, "Couldn't write presentations to internal memory", e);
		}		
	}
	
	/**
	 * The filter is saved as a kind code: 0 for RatingFilter with its mode, 1 for TextFilter with
	 * its text, and -1 for no filter or another kind. onResume rebuilds it from these codes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		writePresentations();
		attr.writeToSharedPreferences(getSharedPreferences(CWGATTR, MODE_PRIVATE), presentations);
		// Also save the state of the app, and what the user most recently looked at
		SharedPreferences prefs = getSharedPreferences(PREF_NAME_MAIN, MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		if (lastPresentation != null) {
			edit.putString(KEY_LAST_PRESENTATION, presentations.presentationToKey(lastPresentation));
		}
		edit.putInt(KEY_CURRENT_DAY, currentDay);
		if (filter != null) {
			if (filter instanceof RatingFilter) {
				edit.putInt(KEY_FILTER, 0);
				edit.putInt(KEY_RATINGMODE, ((RatingFilter) filter).getMode());
			} else if (filter instanceof TextFilter) {
				edit.putInt(KEY_FILTER, 1);
				edit.putString(KEY_FILTERTEXT, ((TextFilter) filter).getText());
			} else {
				edit.putInt(KEY_FILTER, -1);
			}
		} else {
			edit.putInt(KEY_FILTER, -1);
		}
		edit.commit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = getSharedPreferences(PREF_NAME_MAIN, MODE_PRIVATE);
		// Restore some data that only relates to the currently running activity:
		// the most recently looked at Presentation, in case we did orientation change
		if (lastPresentation == null) {
			// Only filled in when lastPresentation is still null, so a value set during this
			// activity's life is kept.
			String lastPresentationKey = prefs.getString(KEY_LAST_PRESENTATION, "");
			if (!lastPresentationKey.equals("")) {
				lastPresentation = presentations.keyToPresentation(lastPresentationKey);
			}
		}
		
		filter = null;
		int filterKey = prefs.getInt(KEY_FILTER, -1);
		if (filterKey == 0) {
			// A missing mode defaults to show-all. An empty saved text gives no filter at all, so an
			// empty text filter is not restored.
			int ratingMode = prefs.getInt(KEY_RATINGMODE, RatingFilter.FILTER_SHOW_ALL);
			// The filter is rebuilt from preferences on every resume, replacing whatever was set
			// before onPause saved it.
			filter = new RatingFilter(ratingMode);
		} else if (filterKey == 1) { 
			String text = prefs.getString(KEY_FILTERTEXT, "");
			if (!text.equals("")) {
				filter = new TextFilter(text);
			}
		}
		// A missing day defaults to 1. The final copy is needed because the anonymous Runnable
		// captures it.
		currentDay = prefs.getInt(KEY_CURRENT_DAY, 1);
		final int savedDay = currentDay;
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() { @Override public void run() {
	   			// Changing the tab fires onTabChanged, which sets currentDay again and rebuilds
	   			// the table for that day.
	   			getTabHost().setCurrentTab(savedDay - 1);
			}}, DELAY_FOR_SHOWING_RIGHT_TAB);
	}

	/**
	 * Only delegates; the state is restored in onResume.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Reads with Cp1252 encoding and German display and regional settings. On any caught failure
	 * presentations keeps its previous value and cacheIsDirty stays as it was. Only a successful
	 * read clears cacheIsDirty.
	 */
	private void readWorkbook(File f) {
		try {
			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("Cp1252");
			ws.setExcelDisplayLanguage("DE");
			ws.setExcelRegionalSettings("DE");
			Workbook workbook = Workbook.getWorkbook(f, ws);
			presentations = new PresentationMgr(workbook);
			workbook.close();
			cacheIsDirty = false;
		} catch (BiffException e) {
			Log.e(TAG, "Can't read Excel sheet", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read Excel sheet", e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Excel file holds no schedule", e);
		}
	}
	/**
	 * Uses the library's default WorkbookSettings. Unlike the File variant, it leaves cacheIsDirty
	 * unchanged and does not catch IllegalArgumentException from the PresentationMgr constructor.
	 */
	private void readWorkbook(InputStream stream) {
		try {
			Workbook workbook = Workbook.getWorkbook(stream);
			presentations = new PresentationMgr(workbook);
			workbook.close();
		} catch (BiffException e) {
			Log.e(TAG, "Can't read Excel sheet", e);
		} catch (IOException e) {
			Log.e(TAG, "Can't read Excel sheet", e);
		}
	}
	
	/**
	 * Android calls this once per id for managed dialogs, and onPrepareDialog before every
	 * showing. The detail widgets are therefore captured once and refilled each time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_DETAILS) {
			return createDetailsDialog();
		} else if (id == DIALOG_MAIL) {
			return createMailDialog();
		}
		return super.onCreateDialog(id);
	}
	private Dialog createMailDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
		dialog.setContentView(R.layout.maildialog);
		dialog.setTitle(R.string.mailtitle);
		// Find the edit text
		mailDialogEditText = (EditText) dialog.findViewById(R.id.maildialog_address_et);
		// Set up the "Okay" button
		Button button = (Button) dialog.findViewById(R.id.maildialog_okay_button);
		// The mail text is built from every presentation and its attributes at the moment of
		// pressing OK, not when the dialog was created.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mailContent = attr.getMailContent(presentations.getAllPresentations());
				sendMail(mailDialogEditText.getText().toString(), mailContent);
				dismissDialog(DIALOG_MAIL);
			}
		});
		// Set up the "Cancel" button
		button = (Button) dialog.findViewById(R.id.maildialog_cancel_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(DIALOG_MAIL);
			}
		});
		return dialog;
	}

	/**
	 * ACTION_SENDTO with a mailto URI lets only mail apps handle the intent; the chooser lets the
	 * user pick one.
	 */
	protected void sendMail(String toaddr, String mailContent) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", toaddr, null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My CWG ratings and comments");
		emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
		startActivity(Intent.createChooser(emailIntent, "Email:"));
	}

	private Dialog createDetailsDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
		dialog.setContentView(R.layout.details);
		dialog.setTitle(R.string.presentation_details);
		// Save references to the widget for faster data exchange later
		detailsComments = (EditText) dialog.findViewById(R.id.details_notes_et);
		// These widget references are kept in fields so that prepareDetailsDialog and the dismiss
		// listener, which run later, can reach them.
		detailsToggleFavorite = (ToggleButton) dialog.findViewById(R.id.details_like);
		detailsToggleHidden = (ToggleButton) dialog.findViewById(R.id.details_hide);
		
		// Favourite and hidden are kept exclusive. Checking favourite while hidden is set unchecks
		// the hidden toggle, whose own listener then clears hidden in attr.
		detailsToggleFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				attr.setFavorite(lastPresentation, isChecked);
				dialogChangedFavOrHide = true;
				// turn off "hidden" if it was turned on
				if (isChecked && attr.isHidden(lastPresentation)) {
					// This setChecked call re-enters the hidden toggle's listener with false.
					detailsToggleHidden.setChecked(false);
				}
			}
		});
		// The mirror of the favourite listener: checking hidden unchecks favourite through that
		// toggle's listener.
		detailsToggleHidden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				attr.setHidden(lastPresentation, isChecked);
				dialogChangedFavOrHide = true;
				// turn off "fav" if it was turned on
				if (isChecked && attr.isFavorite(lastPresentation)) {
					detailsToggleFavorite.setChecked(false);
				}
			}
		});
		
		Button dismissButton = (Button) dialog.findViewById(R.id.details_dismiss);
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissDialog(DIALOG_DETAILS);
			}
		});
		detailsRatingbar = (RatingBar) dialog.findViewById(R.id.details_ratingbar);
		
		// Comment and rating are saved on every dismiss, including the back key, not just on the
		// dismiss button.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String text = detailsComments.getText().toString();
				attr.setComment(lastPresentation, text);
				// The cast truncates a fractional rating, so 3.5 stars is stored as 3.
				attr.setRating(lastPresentation, (int)detailsRatingbar.getRating());
				if (dialogChangedFavOrHide) {
					// The favourites-only and non-hidden modes come from those menu items. There
					// a fav or hidden change can add or drop rows, so the table is rebuilt.
					// Otherwise only the existing container is recoloured.
					if (filter != null && filter instanceof RatingFilter && ((RatingFilter)filter).getMode() != RatingFilter.FILTER_SHOW_ALL) {
						// A favourites-only or non-hidden filter may now add or drop this row, so
						// the whole table is rebuilt.
						populateTable();
					} else {
						// Re-use the existing container, don't delete it
						LinearLayout layout = (LinearLayout) containingView.get(lastPresentation);
						// Relies on the stored container having the title and presenter TextViews
						// as its first two children.
						formatContainerAccordingToPresentation(layout, (TextView) layout.getChildAt(0), (TextView) layout.getChildAt(1), lastPresentation);
					}
				}
			}
		});
		return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_DETAILS) {
			prepareDetailsDialog(dialog);
		}
	}

	/**
	 * The change flag is reset before the toggles are loaded, and every field is refilled from
	 * lastPresentation, which must be set first.
	 */
	private void prepareDetailsDialog(Dialog dialog) {
		dialogChangedFavOrHide = false;
		TextView tv = (TextView) dialog.findViewById(R.id.details_title_tv);
		tv.setText(lastPresentation.getTitle());
		tv = (TextView) dialog.findViewById(R.id.details_presenter_tv);
		tv.setText(getPresenterName(lastPresentation));
		tv = (TextView) dialog.findViewById(R.id.details_abstract_tv);
		tv.setText(lastPresentation.getAbstractText());
		tv = (TextView) dialog.findViewById(R.id.details_keywords_tv);
		tv.setText(lastPresentation.getKeywordsAsString());
		EditText text = (EditText) dialog.findViewById(R.id.details_notes_et);
		text.setText(attr.getComment(lastPresentation));

		detailsToggleFavorite.setChecked(attr.isFavorite(lastPresentation));
		detailsToggleHidden.setChecked(attr.isHidden(lastPresentation));
		RatingBar bar = (RatingBar) dialog.findViewById(R.id.details_ratingbar);
		bar.setRating(attr.getRating(lastPresentation));
		
		// Avoid that it jumps to the bottom each time
		ScrollView sv = (ScrollView) dialog.findViewById(R.id.topscroller);
		// Scrolls to the top and focuses the title so a long abstract does not leave the view at
		// the bottom.
		sv.fullScroll(View.FOCUS_UP);
		TextView tvfocus = (TextView) dialog.findViewById(R.id.details_title_tv);
		tvfocus.requestFocus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	/**
	 * With no filter, item index 2 of the first menu item's submenu is shown as checked; it is
	 * selected by position, not by id.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (filter == null) {
			MenuItem first = menu.getItem(0);
			first.getSubMenu().getItem(2).setChecked(true);
		}
		return true;
	}
	
	/**
	 * For the three rating choices only a selection that turns the item checked changes the filter
	 * and rebuilds the table. Turning one unchecked leaves the filter as it was.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.show_only_favs) {
			boolean checked = !item.isChecked();
			item.setChecked(checked);
			if (checked) {
				filter = new RatingFilter(RatingFilter.FILTER_ONLY_FAVS);
				populateTable();
			}
		} else if (id == R.id.show_non_hidden) {
			boolean checked = !item.isChecked();
			item.setChecked(checked);
			if (checked) {
				filter = new RatingFilter(RatingFilter.FILTER_NON_HIDDEN);
				populateTable();
			}
		} else if (id == R.id.show_all) {
			boolean checked = ! item.isChecked();
			item.setChecked(checked);
			if (checked) {
				filter = null;
				populateTable();
			}
		} else if (id == R.id.filter_no_filter) {
			filter = null;
			populateTable();
		} else if (id == R.id.filter_text) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.text_filter_title);
			alert.setMessage(R.string.text_filter_message);

			// Set an EditText view to get user input 
			final EditText input = new EditText(this);
			input.setSingleLine();
			alert.setView(input);

			alert.setPositiveButton(R.string.text_filter_okay,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int whichButton) {
					String value = input.getText().toString();
					// The text is trimmed. An empty text still creates a TextFilter here, but
					// onResume does not restore an empty one.
					filter = new TextFilter(value.trim());
					populateTable();
				}
			});
			alert.setNegativeButton(R.string.text_filter_cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// Canceled.
				}
			});
			alert.show();
		} else if (id == R.id.aboutmenu) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (id == R.id.helpmenu) {
			Intent intent = new Intent (this, HelpActivity.class);
			startActivity(intent);
		} else if (id == R.id.updatemenu) {
			update();
		} else if (id == R.id.mailmenu) {
			sendMail();
		}

		return true;
	}

	/**
	 * Goes through showDialog so the mail dialog is created once and managed like the details
	 * dialog.
	 */
	private void sendMail() {
		showDialog(DIALOG_MAIL);
	}

	/**
	 * Sets cacheIsDirty first so initWorkbook skips the serialized copy, and clears all saved
	 * attributes. The new empty attr object must exist before initAttributes registers the
	 * presentations again.
	 */
	private void update() {
		Toast t = Toast.makeText(this, "Not implemented yet, but re-read the XLS.", Toast.LENGTH_LONG);
		t.show();
		cacheIsDirty = true;
		attr = new PresentationAttributes();
		SharedPreferences.Editor editor = getSharedPreferences(CWGATTR, MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		initWorkbook();
		initAttributes();
		populateTable();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore the most recently looked at Presentation, in case we did orientation change
		String lastPresentationKey = getSharedPreferences(PREF_NAME_MAIN, MODE_PRIVATE).getString(KEY_LAST_PRESENTATION, "");
		// Runs after onCreate has loaded presentations and before onResume, so the key can be
		// resolved.
		if (!lastPresentationKey.equals("")) {
			lastPresentation = presentations.keyToPresentation(lastPresentationKey);
		}
	}

	/**
	 * Returns null when the package cannot be found; isInvalidCache then treats the cache as
	 * invalid.
	 */
	private String getAppVersion() {
		String s = null;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			s = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// shouldn't happen
		}
		return s;
	}
	
	/**
	 * A TabHost that switches tabs on a horizontal fling. The right-in or left-in animation is
	 * played on the newly shown content.
	 */
	public static class FlingableTabHost extends TabHost {
	   	Animation mRightInAnimation;
    	Animation mRightOutAnimation;
    	Animation mLeftInAnimation;
    	Animation mLeftOutAnimation;
    	GestureDetector mGestureDetector;
    	
		public FlingableTabHost(Context context, AttributeSet attrs) {
			super(context, attrs);
           	mRightInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        	mRightOutAnimation = AnimationUtils.loadAnimation(context,R.anim.slide_right_out);
           	mLeftInAnimation = AnimationUtils.loadAnimation(context,	R.anim.slide_left_in);
        	mLeftOutAnimation = AnimationUtils.loadAnimation(context,R.anim.slide_left_out);
            
        	// The fling threshold is 15 times the platform's scaled minimum fling velocity.
        	int minScaledFlingVelocity = ViewConfiguration.get(	context).getScaledMinimumFlingVelocity() * 15;
            mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    int tabCount = getTabWidget().getTabCount();
                    int currentTab = getCurrentTab();
                    // Only a mainly horizontal fling counts: horizontal speed above the threshold
                    // and vertical speed below it.
                    if (Math.abs(velocityX) > minScaledFlingVelocity && Math.abs(velocityY) < minScaledFlingVelocity) {
                        boolean right = velocityX < 0;
                        // A negative X velocity, a swipe to the left, moves to the next tab.
                        // constrain keeps the index in range, so swiping left on the last tab
                        // leaves it where it is.
                        int newTab = constrain(currentTab + (right ? 1 : -1), 0, tabCount - 1);
                        if (newTab != currentTab) {
                            setCurrentTab(newTab);
                            // Animate the newly shown tab in
                            View newView = getCurrentView();
                            newView.startAnimation(right ? mRightInAnimation : mLeftInAnimation);
                        }
                    }
                    // SimpleOnGestureListener's default onFling returns false, so the fling is not
                    // reported as handled.
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
		}
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
            // The event is taken from child views only when the detector reports it handled;
            // otherwise TabHost's default decides.
            return mGestureDetector.onTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
		}
	}
	
	/**
	 * Clamps to [low, high]: constrain(-1, 0, 2) gives 0, constrain(3, 0, 2) gives 2, and
	 * constrain(1, 0, 2) stays 1.
	 */
	public static int constrain(int amount, int low, int high) {
		return amount < low ? low : (amount > high ? high : amount);
	}

	/**
	 * The float overload has the same clamping rule.
	 */
	public static float constrain(float amount, float low, float high) {
		return amount < low ? low : (amount > high ? high : amount);
	}

	/**
	 * One listener per displayed container, bound to its presentation.
	 */
	private class DetailsListener implements android.view.View.OnClickListener {
		private Presentation presentation;

		public DetailsListener(Presentation p) {
			presentation = p;
		}

		@Override
		public void onClick(View view) {
			// lastPresentation must be set before showDialog, because onPrepareDialog fills the
			// dialog from it.
			lastPresentation = presentation;
			showDialog(DIALOG_DETAILS);
		}
		
	}

}
