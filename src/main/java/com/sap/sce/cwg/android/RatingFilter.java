/*
 * Decides whether a presentation passes according to a fixed mode: everything passes, only
 * favorites pass, or only presentations that are not hidden pass.
 */
package com.sap.sce.cwg.android;

public class RatingFilter implements Filter {
	
	public static final int FILTER_ONLY_FAVS = 0;
	public static final int FILTER_NON_HIDDEN = 1;
	public static final int FILTER_SHOW_ALL = 2;
	
	private int mode;
	
	public RatingFilter (int mode){
		this.mode=mode;
	}
	
	public boolean isOkay (Presentation p, PresentationAttributes attributes) {
		// A mode other than the three constants lets nothing pass.
		return ( mode == FILTER_SHOW_ALL ||
				( mode == FILTER_ONLY_FAVS && attributes.isFavorite(p)) ||
				( mode == FILTER_NON_HIDDEN && !attributes.isHidden(p)));
	}

	public int getMode() {
		return mode;
	}
}
