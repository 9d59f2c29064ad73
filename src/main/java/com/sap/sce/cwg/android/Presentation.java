/*
 * Holds one conference presentation's schedule slot and texts, as built from a spreadsheet row,
 * and answers the questions that listings and search ask about it. The full constructor trims
 * every text, trims keywords in place in the array it is given, and then rewrites '#'-escaped
 * letters into umlauts, ß and ø. Times are minutes since midnight, and getStartTimeFormatted
 * renders them as HH:MM. Full-text search lowercases all texts once into a cached string joined by
 * a separator, and containsText scans that string.
 */
package com.sap.sce.cwg.android;

import java.io.Serializable;

public class Presentation implements Serializable {

	private int day;
	private int track;
	private int startTime;
	private int duration;
	private String title;
	private String presenterCompany;
	private String presenterPerson;
	private String abstractText;
	private String[] keywords;

	/**
	 * Lowercased concatenation of all texts, built on the first containsText call and reused
	 * afterwards.
	 */
	private String lowercasetext = null;
	
	/**
	 * Placed between fields in lowercasetext, so a search term cannot match across the end of one
	 * field and the start of the next unless the term itself contains this separator.
	 */
	private static final String BREAK_STRING = "#&";
	
	public Presentation() {
	}

	/**
	 * Title, company, person and abstract must be non-null, since each is trimmed. Keywords may be
	 * null, and null entries in that array are left as they are.
	 */
	public Presentation(int day, int track, int startTime,
			int duration, String title, String presenterCompany,
			String presenterPerson, String abstractText, String[] keywords) {
		this.day = day;
		this.track = track;
		this.startTime = startTime;
		this.duration = duration;
		this.title = title.trim();
		this.presenterCompany = presenterCompany.trim();
		this.presenterPerson = presenterPerson.trim();
		this.abstractText = abstractText.trim();
		this.keywords = keywords;
		if (keywords != null)
			for (int i = 0; i < keywords.length; i++)
				if (keywords[i] != null)
					keywords[i] = keywords[i].trim();
		correctUmlauts();
	}

	public int getDay() {
		return day;
	}

	public int getTrack() {
		return track;
	}
	
	public int getStartTime() {
		return startTime;
	}
	
	/**
	 * Example: 545 gives hours 9 and minutes 5, so the result is 09:05. Hours of 10 or more are
	 * not padded.
	 */
	public String getStartTimeFormatted() {
		StringBuilder b = new StringBuilder();
		int hours = startTime/60;
		int minutes = startTime%60;
		if (hours < 10)
			b.append("0");
		b.append(hours);
		b.append(":");
		if (minutes < 10)
			b.append("0");
		b.append(minutes);
		return b.toString();
	}

	public int getDuration() {
		return duration;
	}

	public String getTitle() {
		return title;
	}

	public String getPresenterCompany() {
		return presenterCompany;
	}

	public String getPresenterPerson() {
		return presenterPerson;
	}

	public String getAbstractText() {
		return abstractText;
	}

	public String[] getKeywords() {
		return keywords;
	}

	/**
	 * A break has no company, or it has no presenter and either no keywords or a single empty
	 * keyword. A keyword array with two or more entries never makes a presenterless entry a break.
	 */
	public boolean isBreak() {
		boolean br = false;
		if (presenterCompany == null || presenterCompany.equals(""))
			br = true;
		else if (presenterPerson == null || presenterPerson.equals("")) {
			if (keywords == null || keywords.length == 0)
				br = true;
			else if (keywords.length == 1)
				if (keywords[0] == null || keywords[0].equals(""))
					br = true;
		}
		return br;
	}

	/**
	 * Empty only when title, company and person are all null or blank; the abstract and keywords
	 * are not checked.
	 */
	public boolean isEmpty() {
		boolean empty = (title == null || title.equals("")) &&
		(presenterCompany == null || presenterCompany.equals("")) &&
		(presenterPerson == null || presenterPerson.equals(""));
		return empty;
	}

	
	public boolean hasKeyword(String keyword) {
		boolean found = false;
		for  (int i = 0; i < keywords.length; i++)
			if (keywords[i].equals(keyword)) {
				found = true;
				break;
			}
		return found;
	}

	/**
	 * Example: keywords a and b give a, b. A null array gives an empty string.
	 */
	public String getKeywordsAsString() {
		StringBuilder b = new StringBuilder();
		if (keywords != null)
		for  (int i = 0; i < keywords.length; i++) {
			if (i > 0)
				b.append(", ");
			b.append(keywords[i]);
		}
		return b.toString();
	}

	/**
	 * case-insensitive search over the whole text of this presentation
	 */
	public boolean containsText(String fullText) {
		// The search term is lowercased as well, so both sides are compared in lower case.
		if (lowercasetext == null)
			loadLC();
		return lowercasetext.contains(fullText.toLowerCase());
	}

	private void loadLC() {
		StringBuilder b = new StringBuilder(200);
		b.append(title.toLowerCase());
		b.append(BREAK_STRING);
		b.append(presenterCompany.toLowerCase());
		b.append(BREAK_STRING);
		b.append(presenterPerson.toLowerCase());
		b.append(BREAK_STRING);
		b.append(abstractText.toLowerCase());
		b.append(BREAK_STRING);
		if (keywords != null)
			for  (int i = 0; i < keywords.length; i++)
				if (keywords[i] != null) {
					b.append(keywords[i].toLowerCase());
					b.append(BREAK_STRING);
				}
		lowercasetext = b.toString();
	}

	public boolean isOnMultiTrackDay() {
		// Only day 2 counts as a multi-track day.
		return day == 2;
	}
	
	public void correctUmlauts() {
		title = correctUmlauts(title);
		presenterCompany = correctUmlauts(presenterCompany);
		presenterPerson = correctUmlauts(presenterPerson);
		abstractText = correctUmlauts(abstractText);
	}

	private static String correctUmlauts(String s) {
		// replaceAll takes a regex, but these patterns hold no special characters, so each acts as
		// a literal replacement. Strings without # are returned unchanged.
		if (s.contains("#"))
		s = s.replaceAll("#a","ä").replaceAll("#A","Ä")
		.replaceAll("#o","ö").replaceAll("#O","Ö")
		.replaceAll("#u","ü").replaceAll("#U","Ü")
		.replaceAll("#s","ß")
		.replace("#q","ø");
		return s;
	}

}
