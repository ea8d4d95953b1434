// Stand-in for the game center SDK's stored state.
package com.doodlemobile.gamecenter.model;

import com.doodlemobile.gamecenter.DoodleMobileSettings;

public final class GameCenterPrefences {
	public static final String IS_FIRST_OPEN = "isFirstOpen";
	public static final String BEST_SCORE = "bestScore";

	/** True until the game center has shown its profile screen once. */
	public static boolean getIsFirstOpen() {
		return DoodleMobileSettings.getPreferences().getBoolean(IS_FIRST_OPEN, true);
	}
}
