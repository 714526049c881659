package com.hg.cyberlords.util;

import com.hg.j2me.J2MEActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

/**
 * Random numbers and the reading of the data files that ship in assets/.
 */
public class Util {

	private static Random random = new Random();

	/**
	 * A random number from 0 to max - 1.
	 */
	public static int random(int max) {
		return random.nextInt(max);
	}

	/**
	 * The lines of the data file /assets/name (name starts with "/"), without empty lines and
	 * lines starting with #.
	 */
	public static Vector readLines(String name) throws java.io.IOException {
		Vector lines = new Vector();
		InputStream in = J2MEActivity.class.getResourceAsStream("/assets" + name);
		if (in == null) {
			throw new java.io.IOException("missing data file " + name);
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					lines.addElement(line);
				}
			}
		} finally {
			r.close();
		}
		return lines;
	}
}
