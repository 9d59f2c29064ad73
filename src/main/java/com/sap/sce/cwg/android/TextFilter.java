/*
 * Passes a presentation when its own containsText check matches the stored text, ignoring
 * attribute state.
 */
package com.sap.sce.cwg.android;

public class TextFilter implements Filter {
	
	private String text;
	
	public TextFilter (String text){
		this.text= text;
	}
	
	public boolean isOkay (Presentation presentation, PresentationAttributes attributes) {
		 
		return presentation.containsText (this.text);
		 
	}

	public String getText() {
		return text;
	}
}
