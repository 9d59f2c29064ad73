/*
 * Builds the about screen: it fills the version line with the installed package's version name
 * through the intro_version string, and it closes when the back button is tapped.
 */
package com.sap.sce.cwg.android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the app's name and version; the back button closes it.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView versionTV = (TextView) findViewById(R.id.intro_version_tv);
		try {
			// Flag 0 asks for no extra package details, because only versionName is read.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionTV.setText(getString(R.string.intro_version, pInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			// shouldn't happen
		}
		// finish() ends only this activity, so the screen that opened it shows again.
		Button button = (Button) findViewById(R.id.about_back_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
