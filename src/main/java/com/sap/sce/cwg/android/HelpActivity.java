/*
 * Shows the help layout and closes itself with finish() when the dismiss button is tapped. It
 * reads no intent data and keeps no state.
 */
package com.sap.sce.cwg.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shows the help text; the dismiss button closes it.
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		Button button = (Button) findViewById(R.id.help_dismiss_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
