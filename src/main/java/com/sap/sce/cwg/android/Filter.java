/*
 * Predicate that PresentationMgr applies to each presentation and its attributes when listing.
 */
package com.sap.sce.cwg.android;

public interface Filter {

	boolean isOkay(Presentation p, PresentationAttributes attr);

}
