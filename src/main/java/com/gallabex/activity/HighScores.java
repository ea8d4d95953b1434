/*
 * Shows two groups of three stored best times, each time with a text label, on a screen laid out
 * by absolute margins. onCreate runs a fixed chain: initScreen sets the scale factors,
 * loadNumberBitmap cuts and scales digit images, getHighScores reads SharedPreferences and splits
 * each time into minutes and seconds, initHighScoreView builds and places the views, and setView
 * fills in the labels and forces a redraw. Every position and size is given for a 480x800 screen
 * and scaled to the real display. Each time is drawn by an anonymous ImageView that paints five
 * digit cells from the shared numberBitmap array. onDestroy recycles those bitmaps and detaches
 * the view tree.
 */
package com.gallabex.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.audio.AudioController;
import com.gallabex.audio.SoundsConstants;

public class HighScores extends Activity {

	private RelativeLayout chooseMenu_highscores;
	private RelativeLayout highscore;
	private int screenWidth, screenHeight;
	private WindowManager windowManager;
	private float scalex, scaley;

	/**
	 * Preferences file name and keys; the stored times are read as milliseconds and the labels as
	 * strings, with one key of each kind per row.
	 */
	private static final String PREFS_NAME = "MyPrefsFile";
	private SharedPreferences settings;

	private final String FreePlayH1 = "FP1";
	private final String FreePlayH2 = "FP2";
	private final String FreePlayH3 = "FP3";
	private final String FreePlayType1 = "FPTP1";
	private final String FreePlayType2 = "FPTP2";
	private final String FreePlayType3 = "FPTP3";
	private final String TimeChallengeH1 = "TC1";
	private final String TimeChallengeH2 = "TC2";
	private final String TimeChallengeH3 = "TC3";
	private final String TimeChallengeD1 = "TCD1";
	private final String TimeChallengeD2 = "TCD2";
	private final String TimeChallengeD3 = "TCD3";

	/**
	 * Best times in seconds once getHighScores has run. The value 5999 is the missing-key default
	 * and tells onDraw to leave that row blank.
	 */
	private long FPHS1;
	private long FPHS2;
	private long FPHS3;
	private String FPHSTP1;
	private String FPHSTP2;
	private String FPHSTP3;
	private long TCHS1;
	private long TCHS2;
	private long TCHS3;
	private String TCHSTP1;
	private String TCHSTP2;
	private String TCHSTP3;

	private static final int DEFAULT_TEXT_SIZE = 21;
	private static final int RED = 0xFFFF0000;
	private static final int BLACK = 0xFF000000;

	/**
	 * Layout values in pixels of a 480x800 reference screen; stretchX and stretchY convert them,
	 * and arrays hold one entry per row 0 to 2.
	 */
	public int DEFAULT_TYPE_WIDTH = 137;
	public int DEFAULT_TYPE_HEIGHT = 44;
	public int[] DEFAULT_TYPE_X = new int[] { 168, 168, 168 };
	public int[] DEFAULT_TYPE_Y = new int[] { 318, 359, 397 };

	public int DEFAULT_TYPETIME_WIDTH = 137;
	public int DEFAULT_TYPETIME_HEIGHT = 44;
	public int[] DEFAULT_TYPETIME_X = new int[] { 313, 313, 313 };
	public int[] DEFAULT_TYPETIME_Y = new int[] { 322, 366, 406 };

	public int DEFAULT_DIFFICULTY_WIDTH = 137;
	public int DEFAULT_DIFFICULTY_HEIGHT = 44;
	public int[] DEFAULT_DIFFICULTY_X = new int[] { 168, 168, 168 };
	public int[] DEFAULT_DIFFICULTY_Y = new int[] { 540, 584, 628 };

	public int DEFAULT_DIFFICULTYTIME_WIDTH = 137;
	public int DEFAULT_DIFFICULTYTIME_HEIGHT = 44;
	public int[] DEFAULT_DIFFICULTYTIME_X = new int[] { 253, 253, 253 };
	public int[] DEFAULT_DIFFICULTYTIME_Y = new int[] { 545, 588, 628 };

	public int DEFAULT_TIME_WIDTH = 24;
	public int DEFAULT_TIME_HEIGHT = 28;

	public int DEFAULT_BACK_WIDTH = 160;
	public int DEFAULT_BACK_HEIGHT = 66;
	public int DEFAULT_BACK_X = 291;
	public int DEFAULT_BACK_Y = 120;

	private TextView type[];
	private TextView difficulty[];

	/**
	 * Start values are overwritten in getHighScores before any draw, so they never reach the
	 * screen.
	 */
	private int difficultyminutes[] = { 1, 1, 1 };
	private int difficultyseconds[] = { 1, 1, 1 };

	private int typeminutes[] = { 10, 10, 11 };
	private int typeseconds[] = { 11, 1, 1 };

	private ImageView typeTime[];
	private ImageView difficultyTime[];

	/**
	 * Indexes 0 to 9 hold the digits and index 10 the separator drawn between minutes and seconds.
	 */
	private Bitmap numberBitmap[] = new Bitmap[11];

	/**
	 * Holds the source cell size while cropping, then the scaled cell size that onDraw uses as its
	 * x step.
	 */
	private float num_width;
	private float num_height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.highscore);

		// Order matters: the stretch helpers need the scale from initScreen, and the digit views
		// need both the bitmaps and the minute and second values before setView invalidates them.
		initScreen();
		loadNumberBitmap();
		getHighScores();
		initHighScoreView();
		setView();
	}

	private void initScreen() {
		windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// The ratio of the real screen to the 480x800 reference; on a 720x1280 display both
		// factors are 1.5.
		scalex = screenWidth / 480f;
		scaley = screenHeight / 800f;
	}

	private int stretchX(int x) {
		// Truncates toward zero, so 137 at scale 1.5 gives 205.
		return (int) (x * scalex);
	}

	private int stretchY(int y) {
		return (int) (y * scaley);
	}

	private void initHighScoreView() {
		// The back image is resized and placed by margins from the top-left corner, so this
		// assumes a RelativeLayout parent.
		chooseMenu_highscores = (RelativeLayout) findViewById(R.id.highscores);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(highOnClickListener);
		back.setOnTouchListener(highOnTouchListener);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				stretchX(DEFAULT_BACK_WIDTH),
				stretchY(DEFAULT_BACK_HEIGHT));
		p.setMargins(stretchX(DEFAULT_BACK_X),
				stretchY(DEFAULT_BACK_Y), 0, 0);
		back.setLayoutParams(p);

		// Label views for the first group, one per row, added directly to the highscores
		// container.
		type = new TextView[3];
		for (int i = 0; i < 3; i++) {
			type[i] = new TextView(this);

			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
					stretchX(DEFAULT_TYPE_WIDTH),
					stretchY(DEFAULT_TYPE_HEIGHT));

			p1.setMargins(stretchX(DEFAULT_TYPE_X[i]),
					stretchY(DEFAULT_TYPE_Y[i]), 0, 0);

			type[i].setLayoutParams(p1);

			chooseMenu_highscores.addView(type[i]);
		}
		typeTime = new ImageView[3];

		// The three views below differ only in the score and array index they read. Each draws
		// five cells of num_width, left to right: minute tens, minute ones, separator, second
		// tens, second ones. For 125 s: minutes 2 and seconds 5 give 0,2,:,0,5.
		typeTime[0] = new ImageView(this) {
			public void onDraw(Canvas canvas) {
				// FPHS1 of 5999 means the key was missing (or the stored time equals that
				// default), so the view stays empty.
				if (FPHS1 != 5999) {
					canvas.save();

					// For values under 10 the leading 0 is drawn directly; the result matches what
					// the division branch would give.
					if (typeminutes[0] < 10) {
						canvas.drawBitmap(numberBitmap[0], 0, 0f, null);
						canvas.drawBitmap(numberBitmap[typeminutes[0]],
								num_width, 0f, null);
					} else {
						canvas.drawBitmap(numberBitmap[typeminutes[0] / 10],
								0f, 0f, null);
						canvas.drawBitmap(numberBitmap[typeminutes[0] % 10],
								num_width, 0f, null);
					}

					canvas.drawBitmap(numberBitmap[10], num_width * 2, 0f, null);

					if (typeseconds[0] < 10) {
						canvas.drawBitmap(numberBitmap[0], num_width * 3, 0f,
								null);
						canvas.drawBitmap(numberBitmap[typeseconds[0]],
								num_width * 4, 0f, null);
					} else {
						canvas.drawBitmap(numberBitmap[typeseconds[0] / 10],
								num_width * 3, 0f, null);
						canvas.drawBitmap(numberBitmap[typeseconds[0] % 10],
								num_width * 4, 0f, null);
					}
				}
			}
		};

		// Same drawing as row 0, but reads FPHS2 and index 1.
		typeTime[1] = new ImageView(this) {
			public void onDraw(Canvas canvas) {
				if (FPHS2 != 5999) {
					canvas.save();
					if (typeminutes[1] < 10) {
						canvas.drawBitmap(numberBitmap[0], 0, 0f, null);
						canvas.drawBitmap(numberBitmap[typeminutes[1]],
								num_width, 0f, null);
					} else {
						canvas.drawBitmap(numberBitmap[typeminutes[1] / 10],
								0f, 0f, null);
						canvas.drawBitmap(numberBitmap[typeminutes[1] % 10],
								num_width, 0f, null);
					}

					canvas.drawBitmap(numberBitmap[10], num_width * 2, 0f, null);

					if (typeseconds[1] < 10) {
						canvas.drawBitmap(numberBitmap[0], num_width * 3, 0f,
								null);
						canvas.drawBitmap(numberBitmap[typeseconds[1]],
								num_width * 4, 0f, null);
					} else {
						canvas.drawBitmap(numberBitmap[typeseconds[1] / 10],
								num_width * 3, 0f, null);
						canvas.drawBitmap(numberBitmap[typeseconds[1] % 10],
								num_width * 4, 0f, null);
					}
				}
			}
		};

		// Same drawing as row 0, but reads FPHS3 and index 2.
		typeTime[2] = new ImageView(this) {
			public void onDraw(Canvas canvas) {
				if (FPHS3 != 5999) {
					canvas.save();
					if (typeminutes[2] < 10) {
						canvas.drawBitmap(numberBitmap[0], 0, 0f, null);
						canvas.drawBitmap(numberBitmap[typeminutes[2]],
								num_width, 0f, null);
					} else {
						canvas.drawBitmap(numberBitmap[typeminutes[2] / 10],
								0f, 0f, null);
						canvas.drawBitmap(numberBitmap[typeminutes[2] % 10],
								num_width, 0f, null);
					}
					canvas.drawBitmap(numberBitmap[10], num_width * 2, 0f, null);

					if (typeseconds[2] < 10) {
						canvas.drawBitmap(numberBitmap[0], num_width * 3, 0f,
								null);
						canvas.drawBitmap(numberBitmap[typeseconds[2]],
								num_width * 4, 0f, null);
					} else {
						canvas.drawBitmap(numberBitmap[typeseconds[2] / 10],
								num_width * 3, 0f, null);
						canvas.drawBitmap(numberBitmap[typeseconds[2] % 10],
								num_width * 4, 0f, null);
					}
				}
			}
		};
		// Gives each digit view its scaled size and margin and adds it after the labels, so it is
		// drawn above them where they overlap.
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
					stretchX(DEFAULT_TYPETIME_WIDTH),
					stretchY(DEFAULT_TYPETIME_HEIGHT));

			p1.setMargins(stretchX(DEFAULT_TYPETIME_X[i]),
					stretchY(DEFAULT_TYPETIME_Y[i]), 0, 0);
			typeTime[i].setLayoutParams(p1);
			chooseMenu_highscores.addView(typeTime[i]);
		}

		// Label views for the second group, placed the same way as the first.
		difficulty = new TextView[3];
		for (int i = 0; i < 3; i++) {
			difficulty[i] = new TextView(this);

			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
					stretchX(DEFAULT_DIFFICULTY_WIDTH),
					stretchY(DEFAULT_DIFFICULTY_HEIGHT));

			p1.setMargins(stretchX(DEFAULT_DIFFICULTY_X[i]),
					stretchY(DEFAULT_DIFFICULTY_Y[i]), 0, 0);
			difficulty[i].setLayoutParams(p1);

			chooseMenu_highscores.addView(difficulty[i]);
		}

		difficultyTime = new ImageView[3];

		// Same five-cell drawing as typeTime, but reads TCHS1 with the difficulty minute and
		// second arrays.
		difficultyTime[0] = new ImageView(this) {
			public void onDraw(Canvas canvas) {
				if (TCHS1 != 5999) {
					canvas.save();

					if (difficultyminutes[0] < 10) {
						canvas.drawBitmap(numberBitmap[0], 0, 0f, null);
						canvas.drawBitmap(numberBitmap[difficultyminutes[0]],
								num_width, 0f, null);
					} else {
						canvas.drawBitmap(
								numberBitmap[difficultyminutes[0] / 10], 0f, 0f,
								null);
						canvas.drawBitmap(
								numberBitmap[difficultyminutes[0] % 10],
								num_width, 0f, null);
					}

					canvas.drawBitmap(numberBitmap[10], num_width * 2, 0f, null);

					if (difficultyseconds[0] < 10) {
						canvas.drawBitmap(numberBitmap[0], num_width * 3, 0f,
								null);
						canvas.drawBitmap(numberBitmap[difficultyseconds[0]],
								num_width * 4, 0f, null);
					} else {
						canvas.drawBitmap(
								numberBitmap[difficultyseconds[0] / 10],
								num_width * 3, 0f, null);
						canvas.drawBitmap(
								numberBitmap[difficultyseconds[0] % 10],
								num_width * 4, 0f, null);
					}
				}
			}
		};

		// Row 1 of the second group, keyed on TCHS2.
		difficultyTime[1] = new ImageView(this) {
			public void onDraw(Canvas canvas) {
				if (TCHS2 != 5999) {
					canvas.save();
					if (difficultyminutes[1] < 10) {
						canvas.drawBitmap(numberBitmap[0], 0, 0f, null);
						canvas.drawBitmap(numberBitmap[difficultyminutes[1]],
								num_width, 0f, null);
					} else {
						canvas.drawBitmap(
								numberBitmap[difficultyminutes[1] / 10], 0f, 0f,
								null);
						canvas.drawBitmap(
								numberBitmap[difficultyminutes[1] % 10],
								num_width, 0f, null);
					}

					canvas.drawBitmap(numberBitmap[10], num_width * 2, 0f, null);

					if (difficultyseconds[1] < 10) {
						canvas.drawBitmap(numberBitmap[0], num_width * 3, 0f,
								null);
						canvas.drawBitmap(numberBitmap[difficultyseconds[1]],
								num_width * 4, 0f, null);
					} else {
						canvas.drawBitmap(
								numberBitmap[difficultyseconds[1] / 10],
								num_width * 3, 0f, null);
						canvas.drawBitmap(
								numberBitmap[difficultyseconds[1] % 10],
								num_width * 4, 0f, null);
					}
				}
			}
		};
		// Row 2 of the second group, keyed on TCHS3.
		difficultyTime[2] = new ImageView(this) {
			public void onDraw(Canvas canvas) {
				if (TCHS3 != 5999) {
					canvas.save();
					if (difficultyminutes[2] < 10) {
						canvas.drawBitmap(numberBitmap[0], 0, 0f, null);
						canvas.drawBitmap(numberBitmap[difficultyminutes[2]],
								num_width, 0f, null);
					} else {
						canvas.drawBitmap(
								numberBitmap[difficultyminutes[2] / 10], 0f, 0f,
								null);
						canvas.drawBitmap(
								numberBitmap[difficultyminutes[2] % 10],
								num_width, 0f, null);
					}
					canvas.drawBitmap(numberBitmap[10], num_width * 2, 0f, null);

					if (difficultyseconds[2] < 10) {
						canvas.drawBitmap(numberBitmap[0], num_width * 3, 0f,
								null);
						canvas.drawBitmap(numberBitmap[difficultyseconds[2]],
								num_width * 4, 0f, null);
					} else {
						canvas.drawBitmap(
								numberBitmap[difficultyseconds[2] / 10],
								num_width * 3, 0f, null);
						canvas.drawBitmap(
								numberBitmap[difficultyseconds[2] % 10],
								num_width * 4, 0f, null);
					}
				}
			}
		};
		// Places the second group's digit views from their own x and y tables.
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
					stretchX(DEFAULT_DIFFICULTYTIME_WIDTH),
					stretchY(DEFAULT_DIFFICULTYTIME_HEIGHT));

			p1.setMargins(stretchX(DEFAULT_DIFFICULTYTIME_X[i]),
					stretchY(DEFAULT_DIFFICULTYTIME_Y[i]), 0, 0);
			difficultyTime[i].setLayoutParams(p1);

			chooseMenu_highscores.addView(difficultyTime[i]);
		}
	}

	private void loadNumberBitmap() {
		// Cut the digit strip (0-9 and a colon) into scaled number bitmaps
		Resources res = getResources();
		// The strip is assumed to hold 11 cells of equal width side by side.
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.figure1);

		// Cell width as a float; each crop starts at i times this width, truncated, so a width
		// that is not a multiple of 11 drops the remainder pixels.
		num_width = bitmap.getWidth() / 11f;
		num_height = bitmap.getHeight();

		System.out.println("*********" + bitmap.getWidth() + " "
				+ bitmap.getHeight());

		for (int i = 0; i < 11; i++) {
			// The crop is scaled straight to the 24x28 reference cell stretched to the screen,
			// ignoring the strip's own cell size and aspect.
			Bitmap tempbitmap = Bitmap.createBitmap(bitmap, (int) (i * num_width), 0, (int)num_width, (int)num_height);
			numberBitmap[i] = Bitmap.createScaledBitmap(tempbitmap,stretchX(DEFAULT_TIME_WIDTH), stretchY(DEFAULT_TIME_HEIGHT), false);
					// createScaledBitmap can return its source when the size already matches, so
					// the temporary is recycled only when it is a different object from the kept
					// one.
					if(tempbitmap != null && !tempbitmap.isRecycled() && tempbitmap != numberBitmap[i]){
						tempbitmap.recycle();
					}
		}
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}

		// From here on num_width and num_height are the scaled cell size that matches the bitmaps
		// just made.
		num_width = stretchX(DEFAULT_TIME_WIDTH);
		num_height = stretchY(DEFAULT_TIME_HEIGHT);
	}

	private void getHighScores() {
		// Mode 0 opens the file as private to this app.
		settings = getSharedPreferences(PREFS_NAME, 0);

		// A missing key yields 5999000 ms, which becomes 5999 s after the division below and makes
		// onDraw skip the row.
		FPHS1 = settings.getLong(FreePlayH1, 5999000);
		FPHS2 = settings.getLong(FreePlayH2, 5999000);
		FPHS3 = settings.getLong(FreePlayH3, 5999000);
		FPHSTP1 = settings.getString(FreePlayType1, "");
		FPHSTP2 = settings.getString(FreePlayType2, "");
		FPHSTP3 = settings.getString(FreePlayType3, "");
		// Whole seconds; any remainder in milliseconds is dropped.
		FPHS1 = FPHS1 / 1000;
		FPHS2 = FPHS2 / 1000;
		FPHS3 = FPHS3 / 1000;

		typeminutes[0] = (int) (FPHS1 / 60);
		typeminutes[1] = (int) (FPHS2 / 60);
		typeminutes[2] = (int) (FPHS3 / 60);

		// Keeps minutes to two digits so each digit index stays in 0 to 9; 6000 s gives 100
		// minutes, shown as 00.
		typeminutes[0] %= 100;
		typeminutes[1] %= 100;
		typeminutes[2] %= 100;

		// For 5999 s: 99 minutes and 59 seconds.
		typeseconds[0] = (int) (FPHS1 % 60);
		typeseconds[1] = (int) (FPHS2 % 60);
		typeseconds[2] = (int) (FPHS3 % 60);

		// Same conversion for the second group of keys.
		TCHS1 = settings.getLong(TimeChallengeH1, 5999000);
		TCHS2 = settings.getLong(TimeChallengeH2, 5999000);
		TCHS3 = settings.getLong(TimeChallengeH3, 5999000);
		TCHSTP1 = settings.getString(TimeChallengeD1, "");
		TCHSTP2 = settings.getString(TimeChallengeD2, "");
		TCHSTP3 = settings.getString(TimeChallengeD3, "");

		TCHS1 = TCHS1 / 1000;
		TCHS2 = TCHS2 / 1000;
		TCHS3 = TCHS3 / 1000;

		difficultyminutes[0] = (int) TCHS1 / 60;
		difficultyminutes[1] = (int) TCHS2 / 60;
		difficultyminutes[2] = (int) TCHS3 / 60;

		difficultyminutes[0] %= 100;
		difficultyminutes[1] %= 100;
		difficultyminutes[2] %= 100;

		difficultyseconds[0] = (int) TCHS1 % 60;
		difficultyseconds[1] = (int) TCHS2 % 60;
		difficultyseconds[2] = (int) TCHS3 % 60;
	}

	/**
	 * Sets each label's text from preferences in red, centered, at DEFAULT_TEXT_SIZE, a
	 * scaled-pixel value by TextView's default.
	 */
	private void setView() {
		// Mode
		type[0].setText(FPHSTP1);
		type[0].setTextColor(RED);
		type[0].setGravity(Gravity.CENTER);
		type[0].setTextSize(DEFAULT_TEXT_SIZE);

		type[1].setText(FPHSTP2);
		type[1].setTextColor(RED);
		type[1].setGravity(Gravity.CENTER);
		type[1].setTextSize(DEFAULT_TEXT_SIZE);

		type[2].setText(FPHSTP3);
		type[2].setTextColor(RED);
		type[2].setGravity(Gravity.CENTER);
		type[2].setTextSize(DEFAULT_TEXT_SIZE);

		difficulty[0].setText(TCHSTP1);
		difficulty[0].setTextColor(RED);
		difficulty[0].setGravity(Gravity.CENTER);
		difficulty[0].setTextSize(DEFAULT_TEXT_SIZE);

		difficulty[1].setText(TCHSTP2);
		difficulty[1].setTextColor(RED);
		difficulty[1].setGravity(Gravity.CENTER);
		difficulty[1].setTextSize(DEFAULT_TEXT_SIZE);

		difficulty[2].setText(TCHSTP3);
		difficulty[2].setTextColor(RED);
		difficulty[2].setGravity(Gravity.CENTER);
		difficulty[2].setTextSize(DEFAULT_TEXT_SIZE);

		// Forces the digit views to redraw now that their minute and second values are loaded.
		typeTime[0].invalidate();
		typeTime[1].invalidate();
		typeTime[2].invalidate();
		
		difficultyTime[0].invalidate();
		difficultyTime[1].invalidate();
		difficultyTime[2].invalidate();
		
	}

	/**
	 * Slides the given menu up by one screen height over 1000 ms and finishes the activity when
	 * the slide ends.
	 */
	private void menuAnimationGone(RelativeLayout menu) {
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0,
				-screenHeight);
		slide.setInterpolator(new AccelerateDecelerateInterpolator());
		slide.setDuration(1000);

		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		}

		);
		// The animation is attached before the view goes GONE, so the slide plays as it hides and
		// onAnimationEnd then calls finish.
		menu.setAnimation(slide);
		menu.setVisibility(View.GONE);

	}

	/**
	 * Back button click closes the activity without animation.
	 */
	View.OnClickListener highOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			finish();
		}

	};

	/**
	 * Swaps the back button image on press and release; it always returns false, so the view still
	 * handles the event and delivers the click.
	 */
	View.OnTouchListener highOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			// A press plays the button sound and shows the pressed image. This block returns at once,
			// so only ACTION_UP reaches the switch below that restores the normal image.
			case MotionEvent.ACTION_DOWN:
				{
				AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
				switch (view.getId()) {

				case R.id.back:
					view.setBackgroundResource(R.drawable.x_back);
					break;
				}
			}
			// The return follows the case block, so ACTION_DOWN never falls into ACTION_UP.
			return false;
			case MotionEvent.ACTION_UP:
				break;
			// Moves and cancels leave the image as it is and are not consumed.
			default:
				return false;
			}
			// Only ACTION_UP gets here and restores the normal back image.
			switch (view.getId()) {

			case R.id.back:
				view.setBackgroundResource(R.drawable.back);
				break;
			}
			return false;
		}
	};

	protected void onDestroy() {
		// Releases all 11 digit bitmaps and clears the slots so later code sees null, not a
		// recycled bitmap.
		for (int i = 0; i < 11; i++) {
			if(numberBitmap[i] != null && !numberBitmap[i].isRecycled())
			{
				numberBitmap[i].recycle();
				numberBitmap[i] = null;	
			}

		}
		super.onDestroy();
		System.out.println("***************Destroy!");
		// Starts from the root layout id main and walks the whole tree.
		unbindDrawables(findViewById(R.id.main));
		// Only a hint to the runtime; collection is not guaranteed.
		System.gc();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Depth first: each background's callback is cleared so the drawable no longer points back at
	 * its view, children are handled before their parent, and each group then drops its children.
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

}
