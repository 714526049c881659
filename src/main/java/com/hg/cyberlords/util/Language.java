package com.hg.cyberlords.util;

import com.hg.cyberlords.HG;
import com.hg.j2me.lcdui.Font;

import java.util.Vector;

/**
 * The texts of the game by id, read from the table /texts ("id<TAB>text" a line, "\n" written as
 * backslash-n), and the breaking of texts into lines.
 */
public class Language {

	private static String[] texts;

	/**
	 * Reads the text table. Ids without a text read as "".
	 */
	public static void init() {
		try {
			Vector lines = Util.readLines("/texts");
			String[] t = new String[0];
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.elementAt(i);
				int tab = line.indexOf('\t');
				int id = Integer.parseInt(line.substring(0, tab).trim());
				if (id >= t.length) {
					String[] n = new String[id + 50];
					System.arraycopy(t, 0, n, 0, t.length);
					t = n;
				}
				t[id] = line.substring(tab + 1).replace("\\n", "\n");
			}
			texts = t;
		} catch (Throwable t) {
			HG.handleError(t, "Language.init");
		}
	}

	/**
	 * The text with the given id; the table is read on first use.
	 */
	public static String get(int id) {
		if (texts == null) {
			init();
		}
		if (texts == null || id < 0 || id >= texts.length || texts[id] == null) {
			return "";
		}
		return texts[id];
	}

	/**
	 * Reads the text table again when it is not loaded (after a failed read).
	 */
	public static void updateGroups() {
		if (texts == null) {
			init();
		}
	}

	/**
	 * Breaks a text into lines no wider than width in the given font: at each "\n" and, where a
	 * line would be too wide, at the last space that fits. A single word wider than width keeps
	 * a line of its own.
	 */
	public static String[] breakLines(String s, Font f, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= s.length()) {
			int end = s.indexOf('\n', start);
			if (end < 0) {
				end = s.length();
			}
			String line = "";
			int wordStart = start;
			while (wordStart <= end) {
				int wordEnd = s.indexOf(' ', wordStart);
				if (wordEnd < 0 || wordEnd > end) {
					wordEnd = end;
				}
				String word = s.substring(wordStart, wordEnd);
				String joined = line.length() == 0 ? word : line + " " + word;
				if (line.length() == 0 || f.stringWidth(joined) <= width) {
					line = joined;
				} else {
					lines.addElement(line);
					line = word;
				}
				wordStart = wordEnd + 1;
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] r = new String[lines.size()];
		lines.copyInto(r);
		return r;
	}
}
