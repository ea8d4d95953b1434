// Stand-in for the game center SDK's settings: it keeps the application context whose
// preferences hold the game center's state.
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.content.SharedPreferences;

public final class DoodleMobileSettings {
	private static DoodleMobileSettings instance;
	private final Context context;

	private DoodleMobileSettings(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DoodleMobileSettings getInstance(Context context) {
		instance = new DoodleMobileSettings(context);
		return instance;
	}

	/** The game center's state; getInstance must have run. */
	public static SharedPreferences getPreferences() {
		return instance.context.getSharedPreferences("gamecenter", 0);
	}
}
