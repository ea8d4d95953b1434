/*
 * Drives the game's main menu. Four image buttons are sized and placed by scaling coordinates from
 * a 480x800 reference layout to the real screen. Touch-down shows a pressed image and plays a
 * button sound. Release opens another screen, or for the leaderboard with a network, submits a
 * stored score in the background and then opens a game-center screen. After a release, a shade
 * overlay and disabled buttons block further input until onResume or a failed submission lifts the
 * block.
 */
package com.gallabex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.flurry.android.FlurryAgent;
import com.gallabex.audio.AudioController;
import com.gallabex.audio.SoundsConstants;

public class MainActivity extends Activity {
	private WindowManager windowManager;
	private int screenWidth, screenHeight;
	private RelativeLayout.LayoutParams p;
	private ImageView free_play, time_challenge, high_score, leader_board;
	private RelativeLayout chooseMenu, chooseMenu_freeplay,
			chooseMenu_timedchallenge, chooseMenu_highscores;

	/**
	 * Ratios of the real screen size to the 480x800 reference layout, set by initScreen. initView
	 * reads them through stretchX/stretchY, so onCreate must call initScreen first or every scaled
	 * size becomes zero.
	 */
	private float scalex, scaley;

	private SharedPreferences settings;
	private static final String PREFS_NAME = "MyPrefsFile";

	public static AudioController mAudioController;

	private final int FREE_PLAY = 100;
	private final int TIME_CHALLENGE = 200;
	private final int FLAG = 1000, FRUITS = 1001, TOTALMIX = 1002;
	private final int EASY = 10000, MEDIUM = 10001, HARD = 10002;

	private int MODE = 0;

	private int TYPE = 0;

	private int DIFFICULTY = 0;

	// FREE PLAY button
	public int DEFAULT_FREEPLAY_WIDTH = 301;
	/**
	 * Button geometry is in pixels of the 480x800 reference layout. Width and height become the
	 * layout size, and x and y become the left and top margins.
	 */
	public int DEFAULT_FREEPLAY_HEIGHT = 69;
	public int DEFAULT_FREEPLAY_X = 67;
	public int DEFAULT_FREEPLAY_Y = 258;

	// TIME CHALLENGE button
	public int DEFAULT_TIMECHALLENGE_WIDTH = 415;
	public int DEFAULT_TIMECHALLENGE_HEIGHT = 71;
	public int DEFAULT_TIMECHALLENGE_X = 30;
	public int DEFAULT_TIMECHALLENGE_Y = 352;

	// HIGH SCORE button
	public int DEFAULT_HIGHSCORE_WIDTH = 335;
	public int DEFAULT_HIGHSCORE_HEIGHT = 62;
	public int DEFAULT_HIGHSCORE_X = 49;
	public int DEFAULT_HIGHSCORE_Y = 466;

	// LEADER BOARD button
	public int DEFAULT_LEADERBOARD_WIDTH = 335;
	public int DEFAULT_LEADERBOARD_HEIGHT = 62;
	public int DEFAULT_LEADERBOARD_X = 30;
	public int DEFAULT_LEADERBOARD_Y = 564;

	private ImageView[] image = new ImageView[4];
	/**
	 * Preferences key whose stored long submitScore turns into the submitted score.
	 */
	private final String FreePlayH1 = "FP1";
	private final String TimeChallengeH1 = "TC1";

	private int highScore = 0;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			}
		}
	};

	/**
	 * Returning false leaves the event to the view's own handling, so the view keeps receiving the
	 * gesture and its click listener still runs.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
				switch (view.getId()) {
				case R.id.freeplay:
					free_play.setBackgroundResource(R.drawable.x_free_play);
					break;
				case R.id.timechallenge:
					time_challenge
							.setBackgroundResource(R.drawable.x_timed_challenge);
					break;
				case R.id.highscores:
					high_score.setBackgroundResource(R.drawable.x_high_scores);
					break;
				case R.id.leaderboard:
					leader_board.setBackgroundResource(R.drawable.x_leader);
					break;

				}
				break;
			case MotionEvent.ACTION_UP:
				switch (view.getId()) {
				case R.id.freeplay:
					free_play.setBackgroundResource(R.drawable.free_play);
					{
						Intent it = new Intent(MainActivity.this, FreePlayMenuActivity.class);
						MainActivity.this.startActivity(it);
					}
					break;
				case R.id.timechallenge:
					time_challenge.setBackgroundResource(R.drawable.timed_challenge);
					{
						Intent it = new Intent(MainActivity.this,
								TimeChallengeMenuActivity.class);
						MainActivity.this.startActivity(it);
					}
					break;
				case R.id.highscores:
					high_score.setBackgroundResource(R.drawable.high_scores);
					{
						Intent it = new Intent(MainActivity.this, HighScores.class);
						MainActivity.this.startActivity(it);
					}
					break;
				case R.id.leaderboard:
					leader_board.setBackgroundResource(R.drawable.leader);
					// checkNetwork runs on the UI thread before any submission starts; only the
					// connected path reaches submitScore.
					if(!checkNetwork())
					{
						Toast.makeText(getBaseContext(),
								"Submit Score Failed..Please Check the Network Connection",
								Toast.LENGTH_LONG).show();
						// leave the buttons enabled when there is no network
						return false;
					}
					else
					{
						submitScore();
					}
					break;
				}
				// After a release on a button, the shade is shown with a listener that swallows
				// every touch and all four buttons are disabled. This stops a second tap from
				// launching another screen or submission; onResume, or a failed submission in
				// onPostExecute, undoes both.
				findViewById(R.id.shade).setVisibility(View.VISIBLE);
				shade.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				disableButtons();
				break;
			}
			return false;
		}
	};

	private ImageView shade;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initScreen();
		initView();
		initSoundEffects();

		// init DoodleMobile
		DoodleMobileSettings.getInstance(this);
		DoodleMobileAnaylise.onCreate(this);
	}

	/**
	 * Example: a 720x1280 screen gives scalex 1.5 and scaley 1.6, so the 301x69 free-play button
	 * becomes 451x110 once the int casts truncate 451.5 and 110.4.
	 */
	private void initScreen() {
		windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		scalex = screenWidth / 480f; // 480 * 800 is default layout
		scaley = screenHeight / 800f;
	}

	/**
	 * Looks up the shade and each button, attaches the shared listeners, and gives each button a
	 * fresh params object with scaled size and top-left margins, so changing one button's params
	 * never moves another.
	 */
	private void initView() {
		shade = (ImageView) findViewById(R.id.shade);
		free_play = (ImageView) findViewById(R.id.freeplay);
		free_play.setOnClickListener(listener);
		free_play.setOnTouchListener(touchListener);
		p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_FREEPLAY_WIDTH),
				stretchY(DEFAULT_FREEPLAY_HEIGHT));
		p.setMargins(stretchX(DEFAULT_FREEPLAY_X),
				stretchY(DEFAULT_FREEPLAY_Y), 0, 0);
		free_play.setLayoutParams(p);

		time_challenge = (ImageView) findViewById(R.id.timechallenge);
		if (time_challenge == null)
			Log.w("heo", "time_challenge == null");
		time_challenge.setOnClickListener(listener);
		time_challenge.setOnTouchListener(touchListener);
		p = new RelativeLayout.LayoutParams(
				stretchX(DEFAULT_TIMECHALLENGE_WIDTH),
				stretchY(DEFAULT_TIMECHALLENGE_HEIGHT));
		p.setMargins(stretchX(DEFAULT_TIMECHALLENGE_X),
				stretchY(DEFAULT_TIMECHALLENGE_Y), 0, 0);
		time_challenge.setLayoutParams(p);

		high_score = (ImageView) findViewById(R.id.highscores);
		high_score.setOnClickListener(listener);
		high_score.setOnTouchListener(touchListener);
		p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_HIGHSCORE_WIDTH),
				stretchY(DEFAULT_HIGHSCORE_HEIGHT));
		p.setMargins(stretchX(DEFAULT_HIGHSCORE_X),
				stretchY(DEFAULT_HIGHSCORE_Y), 0, 0);
		high_score.setLayoutParams(p);

		leader_board = (ImageView) findViewById(R.id.leaderboard);
		leader_board.setOnClickListener(listener);
		leader_board.setOnTouchListener(touchListener);
		p = new RelativeLayout.LayoutParams(
				stretchX(DEFAULT_LEADERBOARD_WIDTH),
				stretchY(DEFAULT_LEADERBOARD_HEIGHT));
		p.setMargins(stretchX(DEFAULT_LEADERBOARD_X),
				stretchY(DEFAULT_LEADERBOARD_Y), 0, 0);
		leader_board.setLayoutParams(p);

	}

	/**
	 * The int cast truncates toward zero, so fractional pixels are dropped.
	 */
	private int stretchX(int x) {
		return (int) (x * scalex);
	}

	private int stretchY(int y) {
		return (int) (y * scaley);
	}

	/**
	 * Points the hardware volume keys at the music stream, then loads the five effects. The ids
	 * and paths arrays are paired by index, so both must keep the same length and order.
	 */
	private void initSoundEffects() {
		// setup volume controls for sounds
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mAudioController = new AudioController(this);
		int[] ids = new int[] { SoundsConstants.SOUND_CLICK, SoundsConstants.SOUND_SUCCESS,
				SoundsConstants.SOUND_FAIL, SoundsConstants.SOUND_BUTTON, SoundsConstants.SOUND_GONE };
		String[] paths = new String[] { "click.ogg", "success.ogg", "fail.ogg",
				"button.ogg", "gone.ogg" };
		mAudioController.loadSounds(ids, paths);
	}

	private void disableButtons() {
		findViewById(R.id.freeplay).setEnabled(false);
		findViewById(R.id.timechallenge).setEnabled(false);
		findViewById(R.id.highscores).setEnabled(false);
		findViewById(R.id.leaderboard).setEnabled(false);
	}

	private void enableButtons() {
		findViewById(R.id.freeplay).setEnabled(true);
		findViewById(R.id.timechallenge).setEnabled(true);
		findViewById(R.id.highscores).setEnabled(true);
		findViewById(R.id.leaderboard).setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		System.out.println("***************Destroy!");
		// Starts from the root layout so every view in the menu is unbound before teardown.
		unbindDrawables(findViewById(R.id.main));
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on return from any screen opened here and lifts the input block set on touch-up.
		findViewById(R.id.shade).setVisibility(View.GONE);
		enableButtons();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// Game center
		DoodleMobile.onStartSession(this, "YOUR_DOODLEMOBILE_APP_ID");
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Game center
		DoodleMobile.onEndSession(this);
		
		//DoodleMobileAnaylise
		DoodleMobileAnaylise.onStop(this);
	}

	/**
	 * Works depth-first: it clears a view's background callback, recurses into every child, and
	 * only then removes the children from the group. A leaf view just has its callback cleared.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Reports a usable network only when there is an active network and the background data
	 * setting is on; otherwise it returns false.
	 */
	public boolean checkNetwork() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info == null
				|| !mConnectivity.getBackgroundDataSetting()) {
			return false;
		} else {
			return true;
		}
	}	

	/**
	 * Created by submitScore and dismissed at the start of onPostExecute. The null and isShowing
	 * checks there cover a dialog that was never created or is already closed.
	 */
	ProgressDialog mInitDialog = null;

	boolean beforeSubmitFirst;
	SubmitScoreTask mSubmitScoreTask = null;

	/**
	 * True from the start of submitScore until onPostExecute finishes.
	 */
	boolean isSubmitScore = false;

	/**
	 * Turns the stored FP1 value into a score and starts the background submission. A missing key
	 * returns the default 5999*1000, which is treated as a score of 0. Otherwise the value is
	 * divided by 1000 and the score is 2000000 over the result. For example, a stored 40000
	 * becomes 40 and gives 50000, so smaller stored values give higher scores.
	 */
	public void submitScore() {
		settings = getSharedPreferences(PREFS_NAME, 0);
		long tmp = settings.getLong(FreePlayH1, 5999 * 1000);
		if (tmp == (5999 * 1000))
			highScore=0;
		else {
			tmp /= 1000;
			highScore = (int)(2000000 / tmp);
		}

		beforeSubmitFirst = GameCenterPrefences.getIsFirstOpen();

		isSubmitScore = true;

		// Show loading dialog
		mInitDialog = ProgressDialog.show(this, getResources().getString(
				R.string.dm_submit_score_title), getResources().getString(
				R.string.dm_submit_score_text));

		// execute runs submitScoreInternal off the UI thread and hands its result to onPostExecute
		// on the UI thread.
		mSubmitScoreTask = new SubmitScoreTask();
		mSubmitScoreTask.execute();
	}

	/**
	 * Makes the blocking network call, so it is only called from doInBackground. Any result other
	 * than SUCCESS or NETWORK_UNREACHABLE is collapsed into ERROR.
	 */
	public int submitScoreInternal() {
		SubmitScore submitScoreAPI = new SubmitScore(getBaseContext(), highScore);
		int res = Client.connect(getBaseContext(), submitScoreAPI);
		
		if (APICode.SUCCESS == res) {
			return APICode.SUCCESS;
		} else {

			if (APICode.NETWORK_UNREACHABLE == res)
				return APICode.NETWORK_UNREACHABLE;

			return APICode.ERROR;
		}
	}

	private class SubmitScoreTask extends
			AsyncTask<Integer, String, Integer>
	{
	    @Override
		public void onPreExecute()
	    {	    	
	    }

	    @Override
		protected Integer doInBackground(Integer... params)
	    {
	    	int result= submitScoreInternal();
	    	return result;
	    }

	    @Override
	    protected void onProgressUpdate(String... values) 
	    {
	        super.onProgressUpdate(values);
	    }		    
	    
	    /**
	     * On success the shade and disabled buttons stay in place while a game-center screen
	     * opens, and onResume clears them on return. On either failure they are cleared here.
	     */
	    @Override
		protected void onPostExecute(Integer result)
	    {
	    	//first dismiss
	    	if(mInitDialog!=null && mInitDialog.isShowing())
	    		mInitDialog.dismiss();
	    	
	    	if (result == APICode.SUCCESS) {
				Toast.makeText(getBaseContext(), "Submit Score Success.",
						Toast.LENGTH_SHORT).show();
				isSubmitScore = false;

				// Direct to correct activtiy
				if (GameCenterPrefences.getIsFirstOpen()) {
					Intent intent = new Intent(MainActivity.this,
							GameCenterActivity.class);
					intent.putExtra("classname",
							"com.doodlemobile.gamecenter.ProfileActivity");
					startActivityForResult(intent, 100001);
				} else {
					Intent intent = new Intent(
							MainActivity.this,
							com.doodlemobile.gamecenter.GameCenterActivity.class);
					intent.putExtra("classname",
							"com.doodlemobile.gamecenter.LeaderBoardActivity");
					startActivityForResult(intent, 100002);
				}

			} else if (result == APICode.NETWORK_UNREACHABLE) {
				Toast.makeText(getBaseContext(),
						"Submit Score Failed(Not Available Network)",
						Toast.LENGTH_SHORT).show();
				findViewById(R.id.shade).setVisibility(View.GONE);
				enableButtons();
			} else {
				Toast.makeText(getBaseContext(), "Submit Score Failed.",
						Toast.LENGTH_SHORT).show();
				findViewById(R.id.shade).setVisibility(View.GONE);
				enableButtons();
			}

	    	isSubmitScore = false;
	    }
	}

	public static final int HANDLER_SUBMIT_SCORE = 100000;

}
