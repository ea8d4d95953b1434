// Stand-in for the game center SDK's analytics, which no registry serves: nothing is reported.
package com.doodlemobile.gamecenter;

import android.content.Context;

public final class DoodleMobileAnaylise {
	public static void onCreate(Context context) {
	}

	public static void onStop(Context context) {
	}
}
