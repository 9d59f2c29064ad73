/*
 * Keeps per-presentation user data (favorite, hidden, break flag, comment, rating) in a map keyed
 * by Presentation objects and persists it to Android SharedPreferences. Presentation defines no
 * equals or hashCode, so entries are matched by object identity, and callers must pass the same
 * instances that were added or that readFromSharedPreferences resolved through PresentationMgr.
 * Each accessor first goes through getAttributes, which caches the last looked-up presentation and
 * its Attributes. When no entry exists, an accessor returns a neutral default. Saved data is
 * restored by resolving stored keys back to presentations through the same PresentationMgr.
 */
package com.sap.sce.cwg.android;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class PresentationAttributes {

	private HashMap<Presentation, Attributes> map = new HashMap<Presentation, Attributes>();
	/**
	 * One-entry cache for getAttributes: lastKey is the presentation last looked up, and attr is
	 * its Attributes, or null if it had none.
	 */
	private Presentation lastKey = null;
	private Attributes attr = null;

	public PresentationAttributes() {
	}

	public void addPresentation(Presentation presentation) {
		// A presentation already present keeps its existing attributes. A new one starts
		// unfavored, visible, not a break, with an empty comment and rating 0, and it becomes the
		// cached entry.
		if (!map.containsKey(presentation)) {
			Attributes attr = new Attributes(false, false, false, "", 0);
			map.put(presentation, attr);
			lastKey = presentation;
			this.attr = attr;
		}
	}

	private void getAttributes(Presentation p) {
		// Compares by reference, which matches the identity-based map; a repeated lookup of the
		// same presentation skips the map.
		if (p != lastKey && p != null) {
			lastKey = p;
			attr = map.get(p);
		}
	}

	public boolean isFavorite(Presentation p) {
		getAttributes(p);
		return attr != null ? attr.isFavorite() : false;
	}

	public void setFavorite(Presentation p, boolean fav) {
		getAttributes(p);
		// Setters do nothing for presentations that were never added.
		if (attr != null)
			attr.setFavorite(fav);
	}

	public void setRating(Presentation p, int rating) {
		getAttributes(p);
		if (attr != null)
			attr.setRating(rating);
	}

	public int getRating(Presentation p) {
		getAttributes(p);
		return attr != null ? attr.getRating() : 0;
	}
	

	public boolean isHidden(Presentation p) {
		getAttributes(p);
		return attr != null ? attr.isHidden() : false;
	}

	public void setHidden(Presentation p, boolean hidden) {
		getAttributes(p);
		if (attr != null)
			attr.setHidden(hidden);
	}

	public boolean isBreak(Presentation p) {
		getAttributes(p);
		return attr != null ? attr.isBreak() : false;
	}

	public void setBreak(Presentation p, boolean br) {
		getAttributes(p);
		if (attr != null)
			attr.setBreak(br);
	}

	public String getComment(Presentation p) {
		getAttributes(p);
		return attr != null ? attr.getComment() : null;
	}

	public void setComment(Presentation p, String c) {
		getAttributes(p);
		if (attr != null)
			attr.setComment(c);
	}

	public void writeToSharedPreferences(SharedPreferences prefs, PresentationMgr mgr) {
		SharedPreferences.Editor edit = prefs.edit();
		boolean first = true;
		StringBuilder keyListBuilder = new StringBuilder();
		// Each field is stored under a one-letter prefix plus the key. "keys" joins all keys with
		// '|' so readFromSharedPreferences can split them again.
		for (Presentation p : map.keySet()) {
			Attributes attr = map.get(p);
			String key = mgr.presentationToKey(p);
			edit.putString("C" + key, attr.getComment());
			edit.putBoolean("B" + key, attr.isBreak());
			edit.putBoolean("F" + key, attr.isFavorite());
			edit.putBoolean("H" + key, attr.isHidden());
			edit.putInt("R" + key, attr.getRating());
			if (first)
				first = false;
			else
				keyListBuilder.append("|");
			keyListBuilder.append(key);

		}
		edit.putString("keys", keyListBuilder.toString());
		// commit writes the edits synchronously before returning.
		edit.commit();
	}

	public void readFromSharedPreferences(SharedPreferences prefs, PresentationMgr mgr) {
		// A missing keys entry yields no tokens, leaving the map empty. Absent per-key values fall
		// back to a blank comment, false flags and rating 0.
		String keys = prefs.getString("keys", "");
		StringTokenizer tok = new StringTokenizer(keys, "|");
		// The cache is reset along with the map, so no Attributes from before the reload are
		// served.
		map.clear();
		lastKey = null;
		attr = null;
		while (tok.hasMoreTokens()) {
			String key = tok.nextToken();
			String comment = prefs.getString("C" + key, "");
			boolean isBreak = prefs.getBoolean("B" + key, false);
			boolean isFavorite = prefs.getBoolean("F" + key, false);
			boolean isHidden = prefs.getBoolean("H" + key, false);
			int rating = prefs.getInt("R" + key, 0);
			Attributes attr = new Attributes(isFavorite, isHidden, isBreak, comment, rating);
			Presentation p = mgr.keyToPresentation(key);
			if (p != null)
				map.put(p, attr);
			// ignore attribute if presentation has disappeared
		}
	}
	
	/**
	 * Each presentation in orderedList is expected to have been added here. A presentation that is
	 * neither a break nor empty, and has a comment or a nonzero rating, produces a line such as
	 * Day 1, tab, 09:00, tab, then title, person and company. A second line follows with the
	 * rating as stars (3 gives ***), two tabs and the comment, and then a blank line.
	 */
	public String getMailContent(List<Presentation> orderedList) {
		StringBuilder b = new StringBuilder();
		for (Presentation p : orderedList) {
			if (!p.isBreak() && !p.isEmpty()) {
				Attributes a = map.get(p);
				String note = a.getComment();
				int rating = a.getRating();
				if ((note == null || note.equals("")) && rating == 0)
					continue;
				b.append("Day ");b.append(p.getDay());
				b.append("\t");b.append(p.getStartTimeFormatted());
				b.append("\t");b.append(p.getTitle());
				b.append(", ");b.append(p.getPresenterPerson());
				b.append(", ");b.append(p.getPresenterCompany());
				b.append("\n");

				for (int i = 0; i < rating; i++)
					b.append("*");
				b.append("\t\t");
				if (note != null)
					b.append(note);
				
				
				b.append("\n\n");
			}
		}
		return b.toString();
	}

	/**
	 * Mutable holder of one presentation's user data; no range is enforced on rating.
	 */
	public static class Attributes {
		
		private boolean isFavorite;
		private String comment;
		private boolean isHidden;
		private boolean isBreak;
		private int rating;
		
		public Attributes(boolean isFavorite, boolean isHidden, boolean isBreak, String comment, int rating) {
			this.isFavorite = isFavorite;
			this.isHidden = isHidden;
			this.isBreak = isBreak;
			this.comment = comment;
			this.rating = rating;
		}
		public boolean isFavorite() {
			return isFavorite;
		}
		public void setFavorite(boolean isFavorite) {
			this.isFavorite = isFavorite;
		}
		public boolean isHidden() {
			return isHidden;
		}
		public void setHidden(boolean isHidden) {
			this.isHidden = isHidden;
		}
		public boolean isBreak() {
			return isBreak;
		}
		public void setBreak(boolean isBreak) {
			this.isBreak = isBreak;
		}		
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public void setRating(int rating) {
			this.rating = rating;
		}
		public int getRating() {
			return rating;
		}
		
	}
}
