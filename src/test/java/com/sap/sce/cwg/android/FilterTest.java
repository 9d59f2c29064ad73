/*
 * Checks RatingFilter and TextFilter against one attributes store. Favourites-only keeps the liked
 * talk, non-hidden drops the hidden one, show-all keeps everything, and an unknown mode code such
 * as 7 keeps nothing. Text matching ignores case. Both talks are registered with addPresentation
 * before their flags are set.
 */
package com.sap.sce.cwg.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterTest {

	@Test
	public void ratingModesAndText() {
		Presentation liked = new Presentation(1, 1, 540, 30, "Liked", "Co", "P", "", new String[0]);
		Presentation hidden = new Presentation(1, 1, 600, 30, "Hidden", "Co", "P", "", new String[0]);
		PresentationAttributes attr = new PresentationAttributes();
		attr.addPresentation(liked);
		attr.addPresentation(hidden);
		attr.setFavorite(liked, true);
		attr.setHidden(hidden, true);
		Filter favs = new RatingFilter(RatingFilter.FILTER_ONLY_FAVS);
		Filter nonHidden = new RatingFilter(RatingFilter.FILTER_NON_HIDDEN);
		Filter all = new RatingFilter(RatingFilter.FILTER_SHOW_ALL);
		assertTrue(favs.isOkay(liked, attr));
		assertFalse(favs.isOkay(hidden, attr));
		assertTrue(nonHidden.isOkay(liked, attr));
		assertFalse(nonHidden.isOkay(hidden, attr));
		assertTrue(all.isOkay(hidden, attr));
		assertFalse(new RatingFilter(7).isOkay(liked, attr));
		assertTrue(new TextFilter("LIKED").isOkay(liked, attr));
		assertFalse(new TextFilter("liked").isOkay(hidden, attr));
	}
}
