// Stand-in for the game center's screens: it names the screen that the "classname" extra asks
// for and shows the best score submitted so far.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

public class GameCenterActivity extends Activity {
	public static final String PROFILE = "com.doodlemobile.gamecenter.ProfileActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String screen = getIntent().getStringExtra("classname");
		TextView view = new TextView(this);
		view.setText(screen.substring(screen.lastIndexOf('.') + 1) + "\nBest score: "
				+ DoodleMobileSettings.getPreferences().getInt(GameCenterPrefences.BEST_SCORE, 0));
		setContentView(view);
		if (PROFILE.equals(screen))
			DoodleMobileSettings.getPreferences().edit()
					.putBoolean(GameCenterPrefences.IS_FIRST_OPEN, false).commit();
	}
}
