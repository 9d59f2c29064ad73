/*
 * Loads conference presentations from the Program Pipeline sheet of an Excel workbook through
 * JExcelApi and serves filtered views of them. The constructor walks every row and keeps those
 * whose accepted column reads y or n in any case. Each kept row is converted to a Presentation and
 * appended in sheet order. Query methods treat -1 as no restriction and drop empty presentations.
 * presentationToKey and keyToPresentation turn day, track and start time into a numeric string
 * key, which PresentationAttributes uses to persist user data.
 */
package com.sap.sce.cwg.android;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

public class PresentationMgr implements Serializable {

	/**
	 * Zero-based column indices into the sheet; jxl's getCell takes the column before the row.
	 */
	private static final int COL_TITLE = 9;
	private static final int COL_PRESENTER_COMPANY = 10;
	private static final int COL_PRESENTER_PERSON = 11;
	private static final int COL_ABSTRACT = 12;
	private static final int COL_KEYWORDS = 13;
	private static final int COL_DAY = 15;
	private static final int COL_TRACK = 16;
	private static final int COL_START_TIME = 17;
	private static final int COL_DURATION = 18;
	private static final int COL_ACCEPTED = 21;
	
	private List<Presentation> list = new ArrayList<Presentation>();
	
	
	public PresentationMgr() {
	}
	
	public PresentationMgr(Workbook workbook) {
		Sheet sheet = workbook.getSheet("Program Pipeline");
		if (sheet == null)
			throw new IllegalArgumentException("No \"Program Pipeline\" sheet");
		for (int row = 0; row < sheet.getRows(); row++) {
			String accepted = sheet.getCell(COL_ACCEPTED, row).getContents();
			if (accepted == null)
				continue;
			accepted = accepted.toLowerCase();
			// Rows with any other accepted value, such as a header row, are skipped.
			if (!accepted.equals("y") && !accepted.equals("n"))
				continue;			
			String title = sheet.getCell(COL_TITLE, row).getContents();
			String presenterCompany = sheet.getCell(COL_PRESENTER_COMPANY, row).getContents();
			String presenterPerson = sheet.getCell(COL_PRESENTER_PERSON, row).getContents();
			String abstractText = sheet.getCell(COL_ABSTRACT, row).getContents();
			String keywords = sheet.getCell(COL_KEYWORDS, row).getContents();
			
			// day and track are number cells, get content as double, but in fact they are integer
			int day = getInteger(sheet.getCell(COL_DAY, row));
			int track = getInteger(sheet.getCell(COL_TRACK, row));
			
			// start time is a string of format "09:00"
			int startTime = getMinutes(sheet.getCell(COL_START_TIME, row));
			
			// duration is an integer
			int duration = getInteger(sheet.getCell(COL_DURATION, row));
			
			// transform string with keywords into array
			String[] keywordsList = parseKeywordList(keywords);
			
			Presentation presentation = new Presentation(day, track, startTime,
					duration, title, presenterCompany, presenterPerson,
					abstractText, keywordsList);
			list.add(presentation);
		}
	}

	/**
	 * Splits on semicolons and commas and drops empty tokens, so a;b,,c gives a, b, c. Tokens are
	 * not trimmed here; the Presentation constructor trims them.
	 */
	private String[] parseKeywordList(String keywords) {
		StringTokenizer tok = new StringTokenizer(keywords, ";,");
		ArrayList<String> list = new ArrayList<String>();
		while (tok.hasMoreTokens()) {
			list.add(tok.nextToken());
		}
		String[] result = new String[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Examples: 09:30 gives 570. 2:15 gives 14*60+15 = 855, because hours below 7 are taken as
	 * afternoon. 10 without a colon gives 600. Unparsable text gives -1.
	 */
	private int getMinutes(Cell cell) {
		int result = -1;
		String content = cell.getContents();
		if (content != null) {
			int index = content.indexOf(':');
			String pre,post;
			if (index == -1) {
				pre = content;
				post = "0";
			}
			else {
				pre = content.substring(0, index);
				post = content.substring(index+1);
			}
			try {
				int h = Integer.parseInt(pre.trim());
				if (h < 7)
					h += 12;
				int m = Integer.parseInt(post.trim());
				result = 60*h + m;
			}
			catch (NumberFormatException e) {
			}
		}
		return result;
	}

	private int getInteger(Cell cell) {
		int result;
		// Numbers are truncated toward zero, so 2.0 gives 2. Any cell that is not a number gives
		// -1.
		if (cell.getType() == CellType.NUMBER) {
			NumberCell numcell = (NumberCell) cell;
			double val = numcell.getValue();
			result = (int) val;
		}
		else
			result = -1;
		return result;
	}

	public int size() {
		return list.size();
	}
	
	public Presentation getPresentationAt(int index) {
		return list.get(index);
	}
	
	/**
	 * Results keep sheet order. Passing -1 for day, time or track skips that test, and a null
	 * filter accepts all.
	 */
	public Presentation[] getPresentations(int day, int time, 
			int track, Filter filter, PresentationAttributes attr) {
		ArrayList<Presentation> result = new ArrayList<Presentation>();
		for (Presentation p : list) {
			if (day != -1 && p.getDay() != day)
				continue;
			if (track != -1 && p.getTrack() != track)
				continue;
			if (time != -1 && p.getStartTime() != time)
				continue;
			if (filter != null)
				if (!filter.isOkay(p, attr))
					continue;
			if (p.isEmpty())
				continue;
			result.add(p);
		}
		Presentation[] resultArray = new Presentation[result.size()];
		result.toArray(resultArray);
		return resultArray;
	}

	public int[] getStartTimes(int currentDay, Filter filter, PresentationAttributes attr) {
		// TreeSet drops duplicates and sorts in ascending order; for example, start times 600,
		// 540, 600 give [540, 600].
		Set<Integer> set = new TreeSet<Integer>();
		for (Presentation p : list) {
			if (p.isEmpty())
				continue;
			if (currentDay != -1 && currentDay != p.getDay())
				continue;
			if (filter != null)
				if (!filter.isOkay(p, attr))
					continue;
			set.add(p.getStartTime());
		}
		int[] result = new int[set.size()];
		int i = 0;
		for (Integer time : set) {
			result[i] = time;
			i++;
		}
		return result;
	}

	public String presentationToKey(Presentation p) {
		// Example: day 1, track 2 and start 540 give 540 + 2*65536 + 16777216 = 16908828.
		// keyToPresentation reverses this only for start times 0..65535, tracks 0..255 and
		// non-negative values.
		int numKey = p.getStartTime() + 256*256*p.getTrack() + 256*256*256*p.getDay();
		return Integer.toString(numKey);
	}

	public Presentation keyToPresentation(String key) {
		try {
			int num = Integer.parseInt(key);
			// Decoding 16908828: % 65536 gives 540, / 65536 % 256 gives 2, and / 16777216 gives 1.
			// When several presentations share day, track and start time, the first in list order
			// is returned. A non-numeric key returns null.
			int startTime = num % (256*256);
			int track = (num / (256*256)) % 256;
			int day = num / (256*256*256);
			for (Presentation presentation : list) {
				if (presentation.getDay() == day &&
						presentation.getTrack() == track &&
						presentation.getStartTime() == startTime)
					return presentation;
			}
		}
		catch (NumberFormatException e) {
		}
		return null;
	}
	
	public void correctUmlauts() {
		for (Presentation p : list)
			p.correctUmlauts();	
	}

	/**
	 * Returns the internal list itself, so changes made through it affect this manager.
	 */
	public List<Presentation> getAllPresentations() {
		return list;
	}
	
}
