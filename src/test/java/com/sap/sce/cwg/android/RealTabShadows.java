/*
 * Each @Implementation method runs in place of the framework method on the shadowed class. The
 * reflector interfaces, whose methods are marked @Direct, call the real framework code behind that
 * shadow. As a result, tab host lookups and the activity's dialog calls run the unchanged Android
 * code.
 */
package com.sap.sce.cwg.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric fakes TabActivity and TabHost, so the layout's tab host would never show, and its
 * showDialog prepares a dialog only the first time: these shadows hand the calls back to the real
 * Android code.
 */
public class RealTabShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowTabActivity {
		@RealObject
		private TabActivity tabActivity;

		@Implementation
		protected TabHost getTabHost() {
			return reflector(TabActivityReflector.class, tabActivity).getTabHost();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return reflector(TabActivityReflector.class, tabActivity).getTabWidget();
		}

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			// This calls Activity's own showDialog, which runs onPrepareDialog each time a managed
			// dialog is shown. A reopened details dialog is therefore filled in again for the talk
			// that was tapped.
			return reflector(ActivityReflector.class, tabActivity).showDialog(id, args);
		}

		@Implementation
		@Override
		protected void dismissDialog(int id) {
			reflector(ActivityReflector.class, tabActivity).dismissDialog(id);
		}
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
