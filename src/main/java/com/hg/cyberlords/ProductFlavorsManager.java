package com.hg.cyberlords;

import java.util.HashMap;

/**
 * The properties of the build flavor, read with FrameworkWrapper.getBooleanProperty.
 */
public class ProductFlavorsManager {

	public static HashMap<String, String> getGameData() {
		HashMap<String, String> gameData = new HashMap<String, String>();
		// googlePremium is the full version with support and legal links
		gameData.put("offline.version", "false");
		return gameData;
	}
}
