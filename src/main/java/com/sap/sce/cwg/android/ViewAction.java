/*
 * Callback that applies an operation to a given view.
 */
package com.sap.sce.cwg.android;

import android.view.View;

public interface ViewAction {
	
	public void act (View view);
}
