// Stand-in for the game center's server: it keeps the best score submitted on this device.
package com.doodlemobile.gamecenter.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

public final class Client {
	public static int connect(Context context, SubmitScore request) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return APICode.NETWORK_UNREACHABLE;
		SharedPreferences prefs = DoodleMobileSettings.getPreferences();
		int best = Math.max(prefs.getInt(GameCenterPrefences.BEST_SCORE, 0), request.getScore());
		return prefs.edit().putInt(GameCenterPrefences.BEST_SCORE, best).commit()
				? APICode.SUCCESS : APICode.ERROR;
	}
}
