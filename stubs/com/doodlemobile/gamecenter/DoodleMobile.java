// Stand-in for the game center SDK's sessions, which no registry serves: nothing is reported.
package com.doodlemobile.gamecenter;

import android.content.Context;

public final class DoodleMobile {
	public static void onStartSession(Context context, String appId) {
	}

	public static void onEndSession(Context context) {
	}
}
