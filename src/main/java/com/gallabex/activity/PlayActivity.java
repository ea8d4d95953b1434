/*
 * Runs one round of a picture-matching grid game, from picking random images to showing the
 * outcome and saving best times. onCreate scales every layout from a 480x800 reference screen and
 * reads the mode and type from the launching intent. It then chooses drawable ids, builds hidden
 * win and lose overlays, and hands the grid to a PlayBoard along with winHandler. A Handler-driven
 * runnable counts up in free play or down in time challenge and redraws a clock made of digit
 * bitmaps. PlayBoard messages, or the clock reaching zero, lead to win or lose through winHandler.
 * Winning stores best times in shared preferences and derives a score that a background task can
 * submit to the game center library.
 */
package com.gallabex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.gallabex.audio.AudioController;
import com.gallabex.audio.SoundsConstants;

import java.util.ArrayList;
import java.util.Random;

/**
 * The activity itself is the click and touch listener for the top back button; each dialog button
 * gets its own anonymous listeners.
 */
public class PlayActivity extends Activity implements OnClickListener,OnTouchListener{
	/**
	 * Screen-bright wake lock acquired in onCreate, released in onPause and onDestroy, and
	 * acquired again in onResume only when the field is null.
	 */
	private PowerManager.WakeLock mWakeLock;

	private static final String PREFS_NAME = "MyPrefsFile"; 

	/**
	 * Ratio of the real screen to the 480x800 reference, set by initScreen; stretchX and stretchY
	 * depend on it, so initScreen must run before any layout or bitmap scaling.
	 */
	private float scalex;
	private float scaley;
	private WindowManager windowManager;
	private int screenHeight;
	private int screenWidth;

	private ImageView back,image,time;
	public Bitmap bmpbg;  
	/**
	 * onDestroy recycles the first BannerNum entries, which is all 18 slots.
	 */
	public Bitmap[] bmp = new Bitmap[18];
	private RelativeLayout gameBoard,mainBoard;
	private PlayBoard playBoard;

	/**
	 * Half the grid's cell count, kept so playAgain can pick the same number of images again.
	 */
	private int imageNum;
	
	private ImageView timeLabel;
	private int minutes;
	private int seconds;
	/**
	 * startTime is the wall-clock ms at which the current run segment began. In free play lastTime
	 * holds the ms accumulated before that segment; in time challenge it holds the ms left when
	 * the segment began.
	 */
	private long startTime;
	private long lastTime;
	/**
	 * usedTime is elapsed play time, leftTime is the countdown remainder, and totalTime is the
	 * countdown's starting value, so a time-challenge win's used time is totalTime minus leftTime.
	 */
	private long usedTime;
	private long leftTime;
	private long totalTime;
	private long prevTime;
	/**
	 * These flags choose timeTask's branch; when both are false the runnable stops reposting
	 * itself.
	 */
	private boolean COUNT_UP;
	private boolean COUNT_DOWN;
	
	private View.OnClickListener listener;
	/**
	 * Grid columns and rows as set by setMode; they stay 0 when no setMode branch matches.
	 */
	private int horizontal;
	private int vertical;

	/**
	 * Mode holds FREE_PLAY or TIME_CHALLENGE. Type holds a picture kind (FLAG, FOOD, TOTALMIX) in
	 * free play and a difficulty (EASY, MEDIUM, HARD) in time challenge.
	 */
	private int FREE_PLAY =100;
	private int TIME_CHALLENGE=200;
	private int FLAG=1000;
	private int FOOD=1001;
	private int TOTALMIX=1002;
	private int EASY=10000;
	private int MEDIUM=10001;
	private int HARD=10002;
	private int Mode = 0;
	private int Type = 0;
	private int Difficulty = 0;
	
	/**
	 * Drawable ids chosen by selectPictures and passed to PlayBoard; it is cleared and refilled on
	 * every selection.
	 */
	private ArrayList<Integer> imageResource = new ArrayList<Integer>();
	
	private RelativeLayout loseDialog;
	private RelativeLayout winDialog;

	
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Example: a 720x1280 display gives scalex 1.5 and scaley 1.6, so the 160x66 back button
	 * becomes 240x105.
	 */
	private void initScreen() {
		// Get Screen Information
		windowManager=getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth=display.getWidth();  
		screenHeight = display.getHeight();
		scalex = screenWidth/STANDARD_WIDTH;
		scaley = screenHeight/STANDARD_HEIGHT;
	}
	
	/**
	 * Scaled values are truncated toward zero, so stretchX(28) at scale 1.5 gives 42 and at 1.33
	 * gives 37.
	 */
	private int stretchX(int x) {
		return (int)(x*scalex);
	}
	private int stretchY(int y) {
		return (int)(y*scaley);
	}
	
	/**
	 * If either extra is missing it reads as 0, which matches no branch in setMode, so the grid
	 * size stays 0 by 0 and no images are picked.
	 */
	private void initConfiguration() {
		Intent it = getIntent();
		Mode= it.getIntExtra("mode", 0);
		Type= it.getIntExtra("type", 0);
	}
	
	/**
	 * Free play uses a 4x5 grid of the chosen picture kind. Time challenge always draws from the
	 * mixed pool and sets the grid size by difficulty: 4x4, 4x5 or 6x6. The cell count halved
	 * gives imageNum, for example 6x6 gives 18.
	 */
	private void setMode() {
		if(Mode==FREE_PLAY) {
			horizontal = 4;
			vertical = 5;
			imageNum=(horizontal*vertical)/2;
			selectPictures(Type,imageNum);
		}else {
			if (Type==EASY) {
				horizontal = 4;
				vertical = 4;
				imageNum=(horizontal*vertical)/2;
				selectPictures(TOTALMIX,imageNum);
			}else if (Type==MEDIUM) {
				horizontal = 4;
				vertical = 5;
				imageNum=(horizontal*vertical)/2;
				selectPictures(TOTALMIX,imageNum);
			}else if (Type==HARD) {
				horizontal = 6;
				vertical= 6;
				imageNum=(horizontal*vertical)/2;
				selectPictures(TOTALMIX,imageNum);
			}
		}
	}
	
	// picks num distinct random images of the given kind into imageResource
	private void selectPictures(int type,int num) {
		// Seeded from the clock, so each call gives a different selection.
		Random rand = new Random(System.currentTimeMillis());
		int j=0;
		int k=0;
		// Sized for the 42-image mixed pool; the single-kind branches touch only the first FoodNum
		// or BannerNum slots.
		boolean rannum[] = new boolean[42];
		
		// Cleared first so a second call from playAgain replaces the old ids instead of appending
		// to them.
		imageResource.clear();
		for(j=0;j<42;j++) {
			rannum[j]=false;
		}
		if (type==FOOD)
			for(j=0;j<num;++j) {
				int picIndex=0,tempIndex,index=-1;
				// Draws a rank among the images not yet used, then walks the pool counting only
				// unused slots until it reaches that rank, so no image repeats. Example: with slot
				// 1 used and tempIndex 1, k=0 is unused and moves picIndex to 1, k=1 is skipped,
				// and k=2 matches and is chosen.
				tempIndex = rand.nextInt(FoodNum-j);
				for(k=0;k<FoodNum;k++) {
					if(picIndex!=tempIndex || rannum[k]==true) {
						if (rannum[k]!=true) picIndex++;
						continue;
					}
					index = k;
					rannum[k]=true;
					break;
				}
				// The chosen slot number becomes a drawable name such as "food7", which is looked
				// up by name in the app package.
				String pic_name = "food"+index;
				int id = this.getResources().getIdentifier(pic_name, "drawable", "com.gallabex.activity");
				imageResource.add(id);
			}
		else if(type==FLAG)
			for(j=0;j<num;++j) {
				int picIndex=0,tempIndex,index=-1;
				// Same rank-among-unused draw as the food branch, over the BannerNum flag images.
				tempIndex = rand.nextInt(BannerNum-j);
				for(k=0;k<BannerNum;k++) {
					if(picIndex!=tempIndex || rannum[k]==true) {
						if (rannum[k]!=true) picIndex++;
						continue;
					}
					index = k;
					rannum[k]=true;
					break;
				}
				String pic_name = "banner"+index;
				int id = this.getResources().getIdentifier(pic_name, "drawable", "com.gallabex.activity");
				imageResource.add(id);
			}
		else {
			for(j=0;j<num;++j) {
				int picIndex=0,tempIndex,index=-1;
				// The mixed pool is the 18 banners followed by the 24 foods, 42 slots in all,
				// drawn the same way as the single-kind branches.
				tempIndex = rand.nextInt(42-j);
				for(k=0;k<42;k++) {
					if(picIndex!=tempIndex || rannum[k]==true) {
						if (rannum[k]!=true) picIndex++;
						continue;
					}
					index = k;
					rannum[k]=true;
					break;
				}
				int id;
				String pic_name;
				// Slots 0 to 17 map to banner0 through banner17, and slots 18 to 41 map to food0
				// through food23. For example, slot 20 becomes "food2".
				if (index>=BannerNum) {
					int num_index=index-BannerNum;
					pic_name = "food"+num_index;
					id = this.getResources().getIdentifier(pic_name, "drawable", "com.gallabex.activity");
					imageResource.add(id);
				}
		
				else {
					int num_index=index;
					pic_name = "banner"+num_index;
					id = this.getResources().getIdentifier(pic_name, "drawable", "com.gallabex.activity");
					imageResource.add(id);
				}
			}
		}
	}
	
	/**
	 * Sizes of the two image pools; their sum, 42, is the size of the mixed pool and of rannum.
	 */
	private final int FoodNum=24;
	private final int BannerNum=18;
	/**
	 * Reference screen size that all DEFAULT_* positions and sizes are written against.
	 */
	private final float STANDARD_WIDTH = 480.0f;
    private final float STANDARD_HEIGHT = 800.0f;
	
	/**
	 * All DEFAULT_* values are in reference pixels. The widths and heights size each view, and the
	 * x and y values become its left and top margins after scaling.
	 */
	private int DEFAULT_BACK_WIDTH = 160;
	private int DEFAULT_BACK_HEIGHT = 66;
	private int DEFAULT_BACK_X = 30;
	private int DEFAULT_BACK_Y = 30;
	
	private int DEFAULT_TIME_WIDTH = 94;
	private int DEFAULT_TIME_HEIGHT = 35;
	private int DEFAULT_TIME_X = 224;
	private int DEFAULT_TIME_Y = 38;
	
	private int DEFAULT_TIMENUMBER_WIDTH = 28;
	private int DEFAULT_TIMENUMBER_HEIGHT = 32;
	private int DEFAULT_TIMENUMBER_X = 330;
	private int DEFAULT_TIMENUMBER_Y = 40;
	
	private int DEFAULT_DIALOGBG_WIDTH = 457;
	private int DEFAULT_DIALOGBG_HEIGHT = 400;
	private int DEFAULT_DIALOGBG_X = 8;
	private int DEFAULT_DIALOGBG_Y = 164;
	
	private int DEFAULT_DIALOGBACK_WIDTH = 160;
	private int DEFAULT_DIALOGBACK_HEIGHT = 66;
	private int DEFAULT_DIALOGBACK_X = 290;
	private int DEFAULT_DIALOGBACK_Y = 190;

	private int DEFAULT_SUCCESS_WIDTH = 376;
	private int DEFAULT_SUCCESS_HEIGHT = 123;
	private int DEFAULT_SUCCESS_X = 55;
	private int DEFAULT_SUCCESS_Y = 270;
	private int DEFAULT_FAIL_WIDTH = 329;
	private int DEFAULT_FAIL_HEIGHT = 107;
	private int DEFAULT_FAIL_X = 93;
	private int DEFAULT_FAIL_Y = 282;
	
	private int DEFAULT_PLAYAGAIN_WIDTH = 186;
	private int DEFAULT_PLAYAGAIN_HEIGHT = 48;
	private int DEFAULT_PLAYAGAIN_X = 49;
	private int DEFAULT_PLAYAGAIN_Y = 484;
	private int DEFAULT_PLAYAGAIN1_WIDTH = 324;
	private int DEFAULT_PLAYAGAIN1_HEIGHT = 96;
	private int DEFAULT_PLAYAGAIN1_X = 90;
	private int DEFAULT_PLAYAGAIN1_Y = 450;
	
	private int DEFAULT_SUBMIT_WIDTH = 186;
	private int DEFAULT_SUBMIT_HEIGHT = 48;
	private int DEFAULT_SUBMIT_X = 258;
	private int DEFAULT_SUBMIT_Y = 484;
	
	private int DEFAULT_WINTIME_WIDTH = 27;
	private int DEFAULT_WINTIME_HEIGHT = 29;
	private int DEFAULT_WINTIME_X = 171;
	private int DEFAULT_WINTIME_Y = 408;
	
	/**
	 * Message codes that winHandler dispatches. PlayBoard receives the handler, so these are how
	 * the board reports its outcome or asks the clock to start.
	 */
	private final int MSG_WIN=1002;
	private final int MSG_GAME_OVER = 10000;
	private final int MSG_STARTTIME = 10001;

	/**
	 * Built during activity construction, so it posts timeTask to the UI thread's looper.
	 */
	private Handler timerHandler=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameboard);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "MEMORY");
        mWakeLock.acquire();
		// Order matters here. Scaling must be known before the digit bitmaps are sized, and
		// setMode must fill horizontal, vertical and imageResource before createBoard builds the
		// PlayBoard. createBoard also creates timeLabel, which the timer redraws.
		initScreen();
		// On an out-of-memory error it collects garbage and retries once; a second failure is not
		// caught.
		try {
			loadNumberBitmap();
		}catch (OutOfMemoryError e) {
				System.gc();
				loadNumberBitmap();
		}
		initConfiguration();
		setMode();
		initLoseDialog();
		initWinDialog();
		createBoard();
		startTimer();
	}
	
	/**
	 * Eleven scaled glyphs shared by the running clock and the win dialog's time; they are
	 * recycled in onDestroy.
	 */
	private Bitmap[] numberBitmap = new Bitmap[11];
	/**
	 * The figure strip holds 11 glyphs side by side: slots 0 to 9 are digits and slot 10 is the
	 * separator drawn between minutes and seconds. Each slice is scaled to the stretched 28x32
	 * cell. The source slices are then recycled, since only the scaled copies are drawn, unless
	 * the scale handed back the slice itself.
	 */
	private void loadNumberBitmap(){
		Resources res = this.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.figure);

		// Slice width is kept as a float and each offset is truncated. Example: a 330-pixel strip
		// gives 30-pixel slices starting at 0, 30, 60 and so on.
		num_width = bitmap.getWidth()/11.0f;
		num_height = bitmap.getHeight();
		
		for(int i=0;i<11;++i) {
			Bitmap tempbitmap = Bitmap.createBitmap(bitmap, (int)(i*num_width),0,(int)num_width, (int)num_height);
			numberBitmap[i]= Bitmap.createScaledBitmap(tempbitmap, stretchX(DEFAULT_TIMENUMBER_WIDTH), stretchY(DEFAULT_TIMENUMBER_HEIGHT), false);
			
			if (tempbitmap != null && !tempbitmap.isRecycled() && tempbitmap != numberBitmap[i]) {
				tempbitmap.recycle();
				tempbitmap = null;
			}

		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// After slicing, num_width and num_height are replaced by their screen-scaled sizes. For
		// example, at scale 1.5 a 30-pixel slice width becomes 45.
		num_width = stretchX((int)num_width);
		num_height = stretchY((int)num_height);
	}
	
	
	/**
	 * True while a round is in play. win and lose clear it, so onResume will not restart a
	 * finished round's clock.
	 */
	private boolean RUN=false;
	private float num_width,num_height;
	/**
	 * Each stopTimer pushes one entry, and restartTimer resumes only by removing one. startTimer
	 * clears the list, so a resume with no matching stop does nothing.
	 */
	private ArrayList<Boolean> PAUSE = new ArrayList<Boolean>();
	/**
	 * Lays out the back button and the time image, adds the digit clock, then places the PlayBoard
	 * inside the gameboard layout.
	 */
	private void createBoard() {
        back= (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setOnTouchListener(this);
        LayoutParams p = new LayoutParams(stretchX(DEFAULT_BACK_WIDTH),stretchY(DEFAULT_BACK_HEIGHT));
        p.setMargins(stretchX(DEFAULT_BACK_X), stretchY(DEFAULT_BACK_Y), 0, 0);
        back.setLayoutParams(p);
		
        this.time = (ImageView)this.findViewById(R.id.time);
        p = new LayoutParams(stretchX(DEFAULT_TIME_WIDTH),stretchY(DEFAULT_TIME_HEIGHT));
        p.setMargins(stretchX(DEFAULT_TIME_X), stretchY(DEFAULT_TIME_Y), 0, 0);
        time.setLayoutParams(p);
		createTimeLabel();
		
		gameBoard = (RelativeLayout)findViewById(R.id.gameboard);
		// The PlayBoard gets the grid size, the chosen ids and winHandler, and reports back only
		// through messages to that handler.
		playBoard = new PlayBoard(this,horizontal,vertical,imageResource,winHandler,this);
		gameBoard.addView(playBoard);
		
		RUN=true;
		// recordHighScore reads from this, so the board must be created before any win.
		settings = getSharedPreferences(PREFS_NAME, 0);
	}
	
	/**
	 * Looks up the same back view again by id rather than using the back field.
	 */
	private void enableBackButton(){
		findViewById(R.id.back).setEnabled(true);
	}
	
	private void disableBackButton(){
		findViewById(R.id.back).setEnabled(false);
	}
	
	/**
	 * Dispatches board and timer events on the UI thread; codes not listed are ignored.
	 */
	private Handler winHandler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WIN:
				win();
				break;
			case MSG_GAME_OVER:
				lose();
				break;
			case MSG_STARTTIME:
				startTimer();
				break;
			}
		}
	};
	
	/**
	 * Static, so it is shared across instances and read through isLose. It is set when the
	 * countdown hits zero and cleared by startTimer.
	 */
	private static boolean LOSE=false;
	/**
	 * Ends a round as a win. The clock is stopped first so the time fields are final before they
	 * are stored, scored and shown.
	 */
	private void win() {
		stopTimer();
			if(Mode==TIME_CHALLENGE) {
				// Example: EASY starts at 40999 ms; finishing with 15999 ms left gives a usedTime
				// of 25000.
				usedTime=totalTime-leftTime;
            }		    
		 // Clearing RUN keeps onResume from restarting the clock while the win dialog is up.
		 RUN=false;
		 disableBackButton();
		 // Must follow the usedTime update above, since the stored best time is usedTime.
		 recordHighScore();
		 findViewById(R.id.shade).setVisibility(View.VISIBLE);
		 winDialog();
		 // The score is a mode constant divided by whole seconds, so faster wins score higher.
		 // Example: free play in 25 s gives 2000000 / 25 = 80000. highScore is only set here and
		 // is what submitScoreInternal sends.
		 long tmpTime = usedTime / 1000;
		 if (Mode == FREE_PLAY) {
			 highScore = (int)(2000000 / tmpTime);
		 }
		 else if (Mode == TIME_CHALLENGE) {
			 if (Type == EASY) {
				 highScore = (int)(1000000 / tmpTime);
			 } else if ( Type == MEDIUM) {
				 highScore = (int)(2000000 / tmpTime);
			 } else {
				 highScore = (int)(3000000 / tmpTime);
			 }
		 }
		 System.gc();
	}
	
	/**
	 * Ends a round as a loss, blocking further input on the board and showing the fail dialog over
	 * the shade. The clock was already stopped by timeTask.
	 */
	private void lose() {
         RUN=false;
		 playBoard.disableImage();
		 findViewById(R.id.shade).setVisibility(View.VISIBLE);
		 disableBackButton();
		 loseDialog();
		 System.gc();
	}
	
	/**
	 * Positions the win dialog's parts in scaled coordinates and binds its buttons. The dialog
	 * starts hidden until winDialog shows it.
	 */
	private void initWinDialog() {
		winDialog = (RelativeLayout)findViewById(R.id.success);
    	winDialog.setVisibility(View.GONE);
    	ImageView background = (ImageView)this.findViewById(R.id.success_background);
    	LayoutParams p = new LayoutParams(stretchX(DEFAULT_DIALOGBG_WIDTH),stretchY(DEFAULT_DIALOGBG_HEIGHT));
    	p.setMargins(stretchX(DEFAULT_DIALOGBG_X), stretchY(DEFAULT_DIALOGBG_Y), 0, 0);
		background.setLayoutParams(p);
    	
    	ImageView success_back = (ImageView)this.findViewById(R.id.success_back);
    	p = new LayoutParams(stretchX(DEFAULT_DIALOGBACK_WIDTH),stretchY(DEFAULT_DIALOGBACK_HEIGHT));
    	p.setMargins(stretchX(DEFAULT_DIALOGBACK_X), stretchY(DEFAULT_DIALOGBACK_Y), 0, 0);
		success_back.setLayoutParams(p);
		
		// The listener field is reassigned for each button and bound straight away, so each button
		// keeps its own instance.
		listener=new OnClickListener() {
			public void onClick(View v) {
				winDialog.setVisibility(View.GONE);
				finish();
			}
		};
		success_back.setOnClickListener(listener);
		success_back.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
					view.setBackgroundResource(R.drawable.x_back);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.back);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the pressed image swap.
				return false;
			}
		});
		

		// Draws usedTime as MM:SS in five glyph cells: two minute digits, the separator (slot 10),
		// and two second digits. Example: 125000 ms is 125 s, so it draws 0, 2, separator, 0, 5.
		ImageView winTime = new ImageView(this) {
			@Override
			public void onDraw (Canvas canvas) {
				canvas.save();
				int seconds=(int)(usedTime/1000);
				
				int minutes=seconds/60;
				seconds=seconds%60;
				
				if(minutes<10) {
					canvas.drawBitmap(numberBitmap[0],0,0,null);
					canvas.drawBitmap(numberBitmap[minutes], stretchX(DEFAULT_TIMENUMBER_WIDTH),0,null);
				}else {
					canvas.drawBitmap(numberBitmap[minutes/10],0,0,null);
					canvas.drawBitmap(numberBitmap[minutes%10], stretchX(DEFAULT_TIMENUMBER_WIDTH),0,null);
				}
				canvas.drawBitmap(numberBitmap[10], stretchX(DEFAULT_TIMENUMBER_WIDTH*2),0,null);
				if(seconds<10) {
					canvas.drawBitmap(numberBitmap[0], stretchX(DEFAULT_TIMENUMBER_WIDTH*3),0,null);
					canvas.drawBitmap(numberBitmap[seconds], stretchX(DEFAULT_TIMENUMBER_WIDTH*4),0,null);
				}else {
					canvas.drawBitmap(numberBitmap[seconds/10], stretchX(DEFAULT_TIMENUMBER_WIDTH*3),0,null);
					canvas.drawBitmap(numberBitmap[seconds%10], stretchX(DEFAULT_TIMENUMBER_WIDTH*4),0,null);
				}
			}
		};
		// Five glyph cells wide, matching the five bitmaps drawn in onDraw.
		p = new LayoutParams(stretchX(DEFAULT_TIMENUMBER_WIDTH)*5,stretchY(DEFAULT_TIMENUMBER_HEIGHT));
		p.setMargins(stretchX(DEFAULT_WINTIME_X), stretchY(DEFAULT_WINTIME_Y), 0, 0);
    	winTime.setLayoutParams(p);
    	winDialog.addView(winTime);
    	
    	ImageView playagain=(ImageView)findViewById(R.id.success_playagain);
		p = new LayoutParams(stretchX(DEFAULT_PLAYAGAIN_WIDTH),stretchY(DEFAULT_PLAYAGAIN_HEIGHT));
		p.setMargins(stretchX(DEFAULT_PLAYAGAIN_X), stretchY(DEFAULT_PLAYAGAIN_Y), 0, 0);
		playagain.setLayoutParams(p);
		listener=new OnClickListener() {
			public void onClick(View v) {
				winDialog.setVisibility(View.GONE);
				playAgain();
			}
		};
		playagain.setOnClickListener(listener);
		
		playagain.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
					view.setBackgroundResource(R.drawable.x_playagain);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.playagain);
					break;
				}
				return false;
			}
		});
		
    	ImageView submitButton=(ImageView)findViewById(R.id.submit_score);
		p = new LayoutParams(stretchX(DEFAULT_SUBMIT_WIDTH),stretchY(DEFAULT_SUBMIT_HEIGHT));
		p.setMargins(stretchX(DEFAULT_SUBMIT_X), stretchY(DEFAULT_SUBMIT_Y), 0, 0);
		submitButton.setLayoutParams(p);
		// Submits the highScore from the last win through the background task.
		submitButton.setOnClickListener(new OnClickListener() {      
            
	        public void onClick(View v) {
		
	        	submitScore();
	        	
	        }
	            
	    });
		submitButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
					view.setBackgroundResource(R.drawable.x_submit);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.submit);
					break;
				}
				return false;
			}
		});
		
		ImageView title=(ImageView)findViewById(R.id.success_title);
		p = new LayoutParams(stretchX(DEFAULT_SUCCESS_WIDTH),stretchY(DEFAULT_SUCCESS_HEIGHT));
		p.setMargins(stretchX(DEFAULT_SUCCESS_X), stretchY(DEFAULT_SUCCESS_Y), 0, 0);
		title.setLayoutParams(p);
	}
	
	/**
	 * Mirrors initWinDialog with the fail resources. The play-again button uses the larger
	 * PLAYAGAIN1 size and position, and there is no submit button.
	 */
	private void initLoseDialog() {
		  loseDialog = (RelativeLayout)findViewById(R.id.fail);
          loseDialog.setVisibility(View.GONE);
          
      	ImageView background = (ImageView)this.findViewById(R.id.fail_background);
    	LayoutParams p = new LayoutParams(stretchX(DEFAULT_DIALOGBG_WIDTH),stretchY(DEFAULT_DIALOGBG_HEIGHT));
    	p.setMargins(stretchX(DEFAULT_DIALOGBG_X), stretchY(DEFAULT_DIALOGBG_Y), 0, 0);
		background.setLayoutParams(p);
    	

		ImageView back=(ImageView) findViewById(R.id.fail_back);
    	p = new LayoutParams(stretchX(DEFAULT_DIALOGBACK_WIDTH),stretchY(DEFAULT_DIALOGBACK_HEIGHT));
    	p.setMargins(stretchX(DEFAULT_DIALOGBACK_X), stretchY(DEFAULT_DIALOGBACK_Y), 0, 0);
		back.setLayoutParams(p);
		listener=new OnClickListener() {
			public void onClick(View v) {
				loseDialog.setVisibility(View.GONE);
				finish();
			}
		};
		back.setOnClickListener(listener);
		back.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(R.drawable.x_back);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.back);
					break;
				}
				return false;
			}
		});
			
    	ImageView playagain=(ImageView) findViewById(R.id.fail_playagain);
		p = new LayoutParams(stretchX(DEFAULT_PLAYAGAIN1_WIDTH),stretchY(DEFAULT_PLAYAGAIN1_HEIGHT));
		p.setMargins(stretchX(DEFAULT_PLAYAGAIN1_X), stretchY(DEFAULT_PLAYAGAIN1_Y), 0, 0);
		playagain.setLayoutParams(p);
		listener=new OnClickListener() {
			public void onClick(View v) {
				loseDialog.setVisibility(View.GONE);
				playAgain();
			}
		};
		playagain.setOnClickListener(listener);
		playagain.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
					view.setBackgroundResource(R.drawable.x_playagain);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.playagain);
					break;
				}
				return false;
			}
		});
		
		ImageView title=(ImageView)findViewById(R.id.fail_title);
		p = new LayoutParams(stretchX(DEFAULT_FAIL_WIDTH),stretchY(DEFAULT_FAIL_HEIGHT));
		p.setMargins(stretchX(DEFAULT_FAIL_X), stretchY(DEFAULT_FAIL_Y), 0, 0);
		title.setLayoutParams(p);
	}
	
	/**
	 * Only reveals the dialog and plays the success sound; the caller shows the shade and disables
	 * the back button.
	 */
	public void winDialog() {
		AudioController.playSound(SoundsConstants.SOUND_SUCCESS, false);
    	winDialog.setVisibility(View.VISIBLE);
	}
	
	public void loseDialog() {
		AudioController.playSound(SoundsConstants.SOUND_FAIL, false);
    	loseDialog.setVisibility(View.VISIBLE);
	}
	
	private SharedPreferences settings;
	/**
	 * Starts a fresh round in the same mode on the same PlayBoard, with a new image selection.
	 */
	private void playAgain(){
		// In time challenge Type holds a difficulty, which matches neither FOOD nor FLAG, so
		// selection takes the mixed branch just as setMode's TOTALMIX did.
		selectPictures(Type,imageNum);
		playBoard.recreatePlayBoard(imageResource); 
		System.gc();
		findViewById(R.id.shade).setVisibility(View.GONE);
		enableBackButton();
		RUN=true;
		// startTimer resets startTime and lastTime and clears PAUSE, so no time from the previous
		// round carries over.
		resetTimer();
	    startTimer();
	    settings = getSharedPreferences(PREFS_NAME, 0);
	}
	
	ProgressDialog mInitDialog = null;
	SubmitScoreTask mSubmitScoreTask = null;
	boolean beforeSubmitFirst = true;
	/**
	 * Returns false when there is no active network or background data is turned off, and true
	 * otherwise.
	 */
	public boolean checkNetwork() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Skip if no connection, or background data disabled
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {
			return false;
		}
		return true;
	}
	/**
	 * Shows a progress dialog for the duration of the submission; SubmitScoreTask dismisses it
	 * when it finishes.
	 */
	public void submitScore() {
		{
			beforeSubmitFirst = GameCenterPrefences.getIsFirstOpen();
			isSubmitScore = true;
			mInitDialog = ProgressDialog.show(this, getResources().getString(R.string.dm_submit_score_title),getResources().getString(R.string.dm_submit_score_text));
			mSubmitScoreTask = new SubmitScoreTask();
			mSubmitScoreTask.execute();
		}
	}
	boolean isSubmitScore = false;
	/**
	 * Runs the score submission off the UI thread, then reports the result on it.
	 */
	private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> { 
		
		public void onPreExecute() {
		}

		@Override  
		protected Integer doInBackground(Integer... params) {
			// Runs on a background thread, since submitScoreInternal makes a network call.
			return submitScoreInternal();
		}

		@Override  
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override  
		protected void onPostExecute(Integer result) {
			// Guarded so a dialog that is already gone is not dismissed a second time.
			if (mInitDialog != null && mInitDialog.isShowing()) {
				mInitDialog.dismiss();  
			}
			if (result == APICode.SUCCESS) {
				Toast.makeText(getBaseContext(), "Submit Score Success.", Toast.LENGTH_SHORT).show();		
				isSubmitScore = false;
				// After a successful submit, opens the game center's profile screen if its
				// first-open flag is set, and its leaderboard screen otherwise.
				if (GameCenterPrefences.getIsFirstOpen()) {
					Intent mIntent = new Intent(PlayActivity.this, GameCenterActivity.class);
					mIntent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
					startActivityForResult(mIntent, 100001);
				} else {
					Intent mIntent = new Intent(PlayActivity.this, GameCenterActivity.class);
					mIntent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
					startActivityForResult(mIntent, 100002);
				}
			
			} else if (result == APICode.NETWORK_UNREACHABLE) {
				Toast.makeText(getBaseContext(), "Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(), "Submit Score Failed.", Toast.LENGTH_SHORT).show();
			}
			isSubmitScore = false;
		}
	}
	
	/**
	 * Collapses the client's result to three codes: SUCCESS, NETWORK_UNREACHABLE, or ERROR for any
	 * other failure.
	 */
	public int submitScoreInternal() {
		// Sends highScore as win() last set it, or 0 if no round has been won yet.
		SubmitScore submitScoreAPI = new SubmitScore(getBaseContext(), highScore);
		int res = Client.connect(getBaseContext(), submitScoreAPI);

		if (res != APICode.SUCCESS)
			return (res == APICode.NETWORK_UNREACHABLE ? APICode.NETWORK_UNREACHABLE : APICode.ERROR);

		return APICode.SUCCESS;
	}
	
	/**
	 * Preference keys: FP1 to FP3 are the free-play top three times with FPTP labels, and TC1 to
	 * TC3 are one best time per difficulty with TCD labels.
	 */
	private final String FreePlayH1="FP1";
	private final String FreePlayH2="FP2";
	private final String FreePlayH3="FP3";
	private final String FreePlayType1="FPTP1";
	private final String FreePlayType2="FPTP2";
	private final String FreePlayType3="FPTP3";
	private final String TimeChallengeH1="TC1";
	private final String TimeChallengeH2="TC2";
	private final String TimeChallengeH3="TC3";
	private final String TimeChallengeD1="TCD1";
	private final String TimeChallengeD2="TCD2";
	private final String TimeChallengeD3="TCD3";
	private long freeplayHighscore1;
	private long freeplayHighscore2;
	private long freeplayHighscore3;
	private long timechallengeHighscore1;
	private long timechallengeHighscore2;
	private long timechallengeHighscore3;
	private String freeplayHighscoreType1;
	private String freeplayHighscoreType2;
	private String freeplayHighscoreType3;
	private String timechallengeHighscoreD1;
	private String timechallengeHighscoreD2;
	private String timechallengeHighscoreD3;
	/**
	 * Label stored with a free-play record; it stays unchanged if Type matches none of the three
	 * kinds.
	 */
	private String type;
	/**
	 * Lower times rank higher. 5999000 ms (99:59) is the default, so any real time beats an empty
	 * slot. Free play keeps a top three with its picture-kind label and shifts lower entries down
	 * on insert. Time challenge keeps one best time per difficulty with the difficulty's name.
	 * settings must already be loaded, which createBoard does.
	 */
	public void recordHighScore() {
		if (Mode==FREE_PLAY) {
			if(Type==FLAG)
				type = "Flag";
			else if(Type==FOOD)
				type= "Fruits";
			else if(Type==TOTALMIX)
				type= "Total Mix";
			// A missing key reads as 5999000 ms and an empty label, so an empty slot loses to any
			// real time.
			freeplayHighscore1=settings.getLong(FreePlayH1, 5999000);
			freeplayHighscoreType1= settings.getString(FreePlayType1, "");
			freeplayHighscore2=settings.getLong(FreePlayH2, 5999000);
			freeplayHighscoreType2= settings.getString(FreePlayType2, "");
			freeplayHighscore3=settings.getLong(FreePlayH3, 5999000);
			freeplayHighscoreType3= settings.getString(FreePlayType3, "");
			// Example: stored times 30000, 45000 and empty, with a new time of 40000, fail the
			// first test and pass the second. 40000 takes slot 2, and 45000 and its label move to
			// slot 3.
			if (usedTime<freeplayHighscore1) {
				settings.edit().putLong(FreePlayH1,usedTime).commit();
				settings.edit().putLong(FreePlayH2,freeplayHighscore1).commit();
				settings.edit().putLong(FreePlayH3,freeplayHighscore2).commit();
				settings.edit().putString(FreePlayType1,type).commit();
				settings.edit().putString(FreePlayType2,freeplayHighscoreType1).commit();
				settings.edit().putString(FreePlayType3,freeplayHighscoreType2).commit();
			}else if (usedTime<freeplayHighscore2){
				settings.edit().putLong(FreePlayH2,usedTime).commit();
				settings.edit().putLong(FreePlayH3,freeplayHighscore2).commit();
				settings.edit().putString(FreePlayType2,type).commit();
				settings.edit().putString(FreePlayType3,freeplayHighscoreType2).commit();
			}else if(usedTime<freeplayHighscore3){
				settings.edit().putLong(FreePlayH3,usedTime).commit();
				settings.edit().putString(FreePlayType3,type).commit();
			}
		}
		else if (Mode==TIME_CHALLENGE) {
			// Each difficulty has one slot, overwritten only by a strictly lower time.
			if (Type==EASY) {
				timechallengeHighscore1=settings.getLong(TimeChallengeH1, 5999000);
				if(usedTime<timechallengeHighscore1) {
					settings.edit().putLong(TimeChallengeH1,usedTime).commit();
					settings.edit().putString(TimeChallengeD1,"Easy").commit();
				}
			}
			else if (Type==MEDIUM) {
				timechallengeHighscore2=settings.getLong(TimeChallengeH2, 5999000);
				if(usedTime<timechallengeHighscore2) {
					settings.edit().putLong(TimeChallengeH2,usedTime).commit();
					settings.edit().putString(TimeChallengeD2,"Medium").commit();
				}
			}
			else if (Type==HARD) {
				timechallengeHighscore3=settings.getLong(TimeChallengeH3, 5999000);
				if(usedTime<timechallengeHighscore3) {
					settings.edit().putLong(TimeChallengeH3,usedTime).commit();
					settings.edit().putString(TimeChallengeD3,"Hard").commit();
				}
			}
		}
	}

	private int highScore = 0; //high score calculated by used time and mode 
	
	String name = "R.layout.playboard";

	
	/**
	 * Only the top back button reaches here; the dialog buttons have their own listeners.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: 
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Starts the clock from the beginning and schedules the first tick. The free-play start value
	 * is 0. The time-challenge start values are 40999, 60999 or 120999 ms, so the clock first
	 * shows 00:40, 01:00 or 02:00 and holds that for almost a full second.
	 */
	private void startTimer() {
		LOSE=false;
		PAUSE.clear();
		if (Mode==FREE_PLAY) {
			  startTime=System.currentTimeMillis();
			  lastTime=0;
			  COUNT_UP = true;
			  COUNT_DOWN = false;
			  this.timerHandler.post(timeTask);
		}else if(Mode==TIME_CHALLENGE) {
			
			  startTime=System.currentTimeMillis();
			  if(Type==EASY) {
				   lastTime=40999;
			  }else if(Type==MEDIUM)
			  {
				   lastTime=60999;
			  }else if (Type==HARD) {
				   lastTime=120999;
			  }
			  totalTime = lastTime;
			  COUNT_DOWN = true;
			  this.timerHandler.post(timeTask);
		}
	}
	
	/**
	 * Zeroes lastTime and clears the count flag so the loop stops, ahead of startTimer, which sets
	 * fresh values.
	 */
	private void resetTimer() {
		if (Mode==FREE_PLAY) {
			startTime=System.currentTimeMillis();
			  lastTime=0;
			  COUNT_UP = false;
		}else if (Mode==TIME_CHALLENGE) {
			lastTime =0;
			COUNT_DOWN = false;
		}
	}
	
	/**
	 * Freezes the clock. Free play adds the current segment to lastTime; for example, pausing
	 * 12000 ms after startTime adds 12000. Time challenge saves the remaining leftTime as the new
	 * base.
	 */
	private void stopTimer() {
		
		PAUSE.add(Boolean.valueOf(true));
		if (Mode==FREE_PLAY) {
			  lastTime+=(System.currentTimeMillis()-startTime);
			  COUNT_UP = false;
		}else if (Mode==TIME_CHALLENGE) {
			  lastTime=leftTime;
			  COUNT_DOWN = false;
		}
	}
	
	/**
	 * Resumes only if a stopTimer is pending, starting a new segment from now on top of the saved
	 * lastTime.
	 */
	private void restartTimer() {
		if (!PAUSE.isEmpty()) {
			PAUSE.remove(0);
			if (Mode==FREE_PLAY) {
				  startTime=System.currentTimeMillis();
				  COUNT_UP = true;
				  this.timerHandler.post(timeTask);
			}else if (Mode==TIME_CHALLENGE){
				  COUNT_DOWN = true;
				  startTime=System.currentTimeMillis();
				  this.timerHandler.post(timeTask);
			}
		}	
	}
	
	/**
	 * Ticks every 50 ms when counting up and every 300 ms when counting down, updating minutes and
	 * seconds for timeLabel.
	 */
	private Runnable timeTask = new Runnable() {
		public void run() {
			
			if(COUNT_UP)
			{
				
				// Elapsed time is the current segment plus what earlier segments added. Example:
				// 3500 ms now plus 60000 before gives 63500, shown as 01:03.
				long millis = System.currentTimeMillis()-startTime;
				millis+=lastTime;
				seconds = (int)(millis/1000);
				minutes = seconds/60;
				seconds=seconds%60;
				usedTime=millis;
				timeInvalidate();
				timerHandler.postDelayed(this, 50);
			}
			else if(COUNT_DOWN)
			{
				
				// Remaining time is the base minus the current segment. Example: 40999 - 1500 =
				// 39499, shown as 00:39.
				long millis = System.currentTimeMillis()-startTime;
				millis=lastTime-millis;
				leftTime=millis;
				seconds = (int)(millis/1000);
				minutes = seconds/60;
				seconds=seconds%60;
				leftTime=millis;
				timeInvalidate();
				// Once time runs out, stopTimer clears COUNT_DOWN, so the post below only
				// schedules a run that does nothing. LOSE is set before game over is posted, so
				// isLose already reports true by the time lose() runs.
				if(millis<=0) {
					stopTimer();
				   LOSE=true;
				  
				   Message message = winHandler.obtainMessage(MSG_GAME_OVER);
				   winHandler.sendMessageDelayed(message, 0);
				}
				timerHandler.postDelayed(this, 300);
			}
			
		}
	};
	
	/**
	 * Forces timeLabel to redraw from the current minutes and seconds.
	 */
	private void timeInvalidate() {
		timeLabel.invalidate();
	}
	
	/**
	 * Adds a view that draws the live clock from the minutes and seconds fields set by timeTask,
	 * in the same five-cell MM:SS layout as the win dialog.
	 */
	private void createTimeLabel() {
		mainBoard=(RelativeLayout)findViewById(R.id.mainboard);
		timeLabel = new ImageView(this) {
			@Override 
			public void onDraw (Canvas canvas) {
				canvas.save();
				if (minutes<10) {
					canvas.drawBitmap(numberBitmap[0],0,0,null);
					canvas.drawBitmap(numberBitmap[minutes], stretchX(DEFAULT_TIMENUMBER_WIDTH),0,null);
				}else {
					canvas.drawBitmap(numberBitmap[minutes/10],0,0,null);
					canvas.drawBitmap(numberBitmap[minutes%10], stretchX(DEFAULT_TIMENUMBER_WIDTH),0,null);
				}
				canvas.drawBitmap(numberBitmap[10], stretchX(DEFAULT_TIMENUMBER_WIDTH*2),0,null);
				if(seconds<10) {
					canvas.drawBitmap(numberBitmap[0], stretchX(DEFAULT_TIMENUMBER_WIDTH*3),0,null);
					canvas.drawBitmap(numberBitmap[seconds], stretchX(DEFAULT_TIMENUMBER_WIDTH*4),0,null);
				}else {
					canvas.drawBitmap(numberBitmap[seconds/10], stretchX(DEFAULT_TIMENUMBER_WIDTH*3),0,null);
					canvas.drawBitmap(numberBitmap[seconds%10], stretchX(DEFAULT_TIMENUMBER_WIDTH*4),0,null);
				}
			}
		};
		mainBoard.addView(timeLabel);
		LayoutParams p = new LayoutParams(stretchX(DEFAULT_TIMENUMBER_WIDTH*10),stretchY(DEFAULT_TIMENUMBER_HEIGHT));
		p.setMargins(stretchX(DEFAULT_TIMENUMBER_X), stretchY(DEFAULT_TIMENUMBER_Y), 0, 0);
		timeLabel.setLayoutParams(p);
	}
	
	/**
	 * Swaps the back button's image while it is pressed and plays the button sound on touch down.
	 * Returning false lets onClick still fire.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);

			switch (view.getId()) {
			case R.id.back:
				back.setBackgroundResource(R.drawable.x_back);
				break;
			default:

				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (view.getId()) {
			case R.id.back:
				back.setBackgroundResource(R.drawable.back);
				break;
			default:

				break;
			}
			break;
		}
		return false;
	}
	
	/**
	 * Stops the clock, which also queues one PAUSE entry for the next resume, and releases the
	 * wake lock.
	 */
	protected void onPause() {
		super.onPause();
		stopTimer();
		if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
  	  System.gc();
	}
	
	/**
	 * The first resume after onCreate finds the wake lock held and PAUSE empty, so it acquires
	 * nothing and does not restart the clock.
	 */
	protected void onResume() {
		super.onResume();
		 if (mWakeLock == null) {
			 
	            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
	                    "MEMORY");
	            mWakeLock.acquire();
	        }
		if (RUN) {
			restartTimer();
		}
		
	}
	 
	/**
	 * Recycles every bitmap this activity holds, releases the wake lock and detaches the view
	 * tree.
	 */
	@Override
	protected void onDestroy() {
		if (bmpbg!= null && !bmpbg.isRecycled()) {
			bmpbg.recycle();
			bmpbg = null;
		
		}
		for(int i=0;i<BannerNum;++i)
		{
			if(bmp[i]!= null && !bmp[i].isRecycled()) 
			{
				bmp[i].recycle();
				bmp[i] = null;
			}
		}
		for (int i=0;i<11;++i){
			if (numberBitmap[i] != null && !numberBitmap[i].isRecycled()) {
				numberBitmap[i].recycle();
				numberBitmap[i] = null;
			}
		}
		super.onDestroy();
		if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
		unbindDrawables(findViewById(R.id.mainboard));
		System.gc();

	}
	
	 /**
	  * The back key closes the activity and is consumed; other keys go to the default handling.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	
	        if(keyCode==KeyEvent.KEYCODE_BACK){ 
	        	finish();

	        	 System.gc();

	            return true; 
	        }
	 return super.onKeyDown(keyCode, event);
	}
	 
	 /**
	  * Walks the tree depth-first, clearing each background drawable's callback before removing a
	  * group's children.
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
	  * Reports whether the most recent countdown ran out, as set by timeTask and cleared by
	  * startTimer.
	  */
	 public static boolean isLose() {
		 return LOSE;
	 }
	
}
