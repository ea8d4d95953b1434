/*
 * Shows the free-play category menu. It reads the display size, scales each image's fixed size and
 * position from a 480x800 reference layout, and wires the back, flag, fruits and total-mix images
 * to two shared listeners. Touching an image plays a button sound and swaps in a pressed
 * background until release. A click on a category starts PlayActivity with integer "mode" and
 * "type" extras and closes this menu, while back only closes it. On destroy, the view tree under
 * R.id.main is walked to detach background callbacks and remove children.
 */
package com.gallabex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallabex.audio.AudioController;
import com.gallabex.audio.SoundsConstants;

public class FreePlayMenuActivity extends Activity {
	private RelativeLayout chooseMenu_freeplay;
	private WindowManager windowManager;
	private float scalex, scaley;
	private int screenWidth, screenHeight;
	/**
	 * Integer codes carried in the launch intent's extras; the click listener sends only FREE_PLAY
	 * as the mode, with FLAG, FRUITS or TOTALMIX as the type.
	 */
	private final int FREE_PLAY = 100;
	private final int TIME_CHALLENGE = 200;
	private final int FLAG = 1000;
	private final int FRUITS = 1001;
	private final int TOTALMIX = 1002;
	private final int EASY = 10000;
	private final int MEDIUM = 10001;
	private final int HARD = 10002;
	// title
	public int DEFAULT_TITLE_WIDTH = 368;
	public int DEFAULT_TITLE_HEIGHT = 139;
	public int DEFAULT_TITLE_X = 58;
	public int DEFAULT_TITLE_Y = 195;
	// back
	public int DEFAULT_BACK_WIDTH = 160;
	public int DEFAULT_BACK_HEIGHT = 66;
	public int DEFAULT_BACK_X = 291;
	public int DEFAULT_BACK_Y = 135;
	// freePlay
	public int DEFAULT_FREEPLAY_TITLE_WIDTH = 368;
	public int DEFAULT_FREEPLAY_TITLE_HEIGHT = 139;
	public int DEFAULT_FREEPLAY_TITLE_X = 58;
	public int DEFAULT_FREEPLAY_TITLE_Y = 195;
	
	
	/**
	 * Flag, fruits and total-mix share one 324x96 size and an x of 85, differing only in y, so in
	 * reference pixels they stack top to bottom at 339, 450 and 575.
	 */
	public int DEFAULT_FLAG_WIDTH = 324;
	public int DEFAULT_FLAG_HEIGHT = 96;
	public int DEFAULT_FLAG_X = 85;
	public int DEFAULT_FLAG_Y = 339;

	public int DEFAULT_FRUITS_WIDTH = 324;
	public int DEFAULT_FRUITS_HEIGHT = 96;
	public int DEFAULT_FRUITS_X = 85;
	public int DEFAULT_FRUITS_Y = 450;

	public int DEFAULT_TOTALMIX_WIDTH = 324;
	public int DEFAULT_TOTALMIX_HEIGHT = 96;
	public int DEFAULT_TOTALMIX_X = 85;
	public int DEFAULT_TOTALMIX_Y = 575;
	

	/**
	 * initScreen must run before initFreePlayView, because stretchX and stretchY multiply by
	 * scalex and scaley, which stay 0 until then and would give every image zero size and margins.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freeplaymenu);
		enableButtons();
		initScreen();
		initFreePlayView();

	}

	private void initScreen() {
		windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Scale factors against the 480x800 reference; on a 720x1280 display both are 1.5, so the
		// 368-wide title becomes 552 pixels. Width and height scale separately, so images stretch
		// when the aspect ratio differs.
		scalex = screenWidth / 480.0f;
		scaley = screenHeight / 800.0f;
	}

	/**
	 * 图片摆放，自适应屏幕分辨率
	 */
	private int stretchX(int x) {
		// The cast truncates toward zero rather than rounding, so with scalex 1.5 an x of 85
		// becomes 127, not 128.
		return (int) (x * scalex);
	}

	/**
	 * 图片摆放，自适应屏幕分辨率
	 */
	private int stretchY(int y) {
		return (int) (y * scaley);
	}

	private void initFreePlayView() {
		chooseMenu_freeplay = (RelativeLayout) findViewById(R.id.freemenu);

		// 返回按钮
		RelativeLayout.LayoutParams p;
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(freeClickListener);
		back.setOnTouchListener(freeOnTouchListener);
		// No alignment rules are added, so the left and top margins place each image as an offset
		// from the parent's top-left corner, in scaled pixels.
		p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_BACK_WIDTH),
				stretchY(DEFAULT_BACK_HEIGHT));
		p.setMargins(stretchX(DEFAULT_BACK_X), stretchY(DEFAULT_BACK_Y), 0, 0);
		back.setLayoutParams(p);

		// 标题
		ImageView title = (ImageView) findViewById(R.id.title);
		// The title gets no listeners; it is only sized and placed.
		p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_TITLE_WIDTH),
				stretchY(DEFAULT_TITLE_HEIGHT));
		p.setMargins(stretchX(DEFAULT_TITLE_X), stretchY(DEFAULT_TITLE_Y), 0, 0);
		title.setLayoutParams(p);

		// 旗帜
		ImageView flag = (ImageView) findViewById(R.id.flag);
		flag.setOnClickListener(freeClickListener);
		flag.setOnTouchListener(freeOnTouchListener);
		p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_FLAG_WIDTH),
				stretchY(DEFAULT_FLAG_HEIGHT));
		p.setMargins(stretchX(DEFAULT_FLAG_X), stretchY(DEFAULT_FLAG_Y), 0, 0);
		flag.setLayoutParams(p);

		// 水果
		ImageView fruits = (ImageView) findViewById(R.id.fruits);
		fruits.setOnClickListener(freeClickListener);
		fruits.setOnTouchListener(freeOnTouchListener);
		p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_FRUITS_WIDTH),
				stretchY(DEFAULT_FRUITS_HEIGHT));
		p.setMargins(stretchX(DEFAULT_FRUITS_X), stretchY(DEFAULT_FRUITS_Y), 0,
				0);
		fruits.setLayoutParams(p);

		// 混合
		ImageView totalmix = (ImageView) findViewById(R.id.totalmix);
		totalmix.setOnClickListener(freeClickListener);
		totalmix.setOnTouchListener(freeOnTouchListener);
		p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_TOTALMIX_WIDTH),
				stretchY(DEFAULT_TOTALMIX_HEIGHT));
		p.setMargins(stretchX(DEFAULT_TOTALMIX_X),
				stretchY(DEFAULT_TOTALMIX_Y), 0, 0);
		totalmix.setLayoutParams(p);

	}

	/**
	 * Dispatches on the view id. The three category cases differ only in the "type" extra; each
	 * names PlayActivity by explicit package and class, so the class decides the target, and then
	 * finishes this menu so it is no longer on the back stack.
	 */
	View.OnClickListener freeClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:

				finish();

				break;
			case R.id.flag:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("mode", FREE_PLAY);
				intent.putExtra("type", FLAG);
				intent.setClassName("com.gallabex.activity",
						"com.gallabex.activity.PlayActivity");
				startActivity(intent);
				FreePlayMenuActivity.this.finish();
				break;

			case R.id.fruits:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("mode", FREE_PLAY);
				intent.putExtra("type", FRUITS);
				intent.setClassName("com.gallabex.activity",
						"com.gallabex.activity.PlayActivity");
				startActivity(intent);
				FreePlayMenuActivity.this.finish();
				break;

			case R.id.totalmix:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("mode", FREE_PLAY);
				intent.putExtra("type", TOTALMIX);
				intent.setClassName("com.gallabex.activity",
						"com.gallabex.activity.PlayActivity");
				startActivity(intent);
				FreePlayMenuActivity.this.finish();
				break;

			}
		}

	};

	/**
	 * Sets the enabled state of all four images; onCreate calls enableButtons before the layout is
	 * adjusted.
	 */
	private void disableButtons() {
		findViewById(R.id.back).setEnabled(false);
		findViewById(R.id.flag).setEnabled(false);
		findViewById(R.id.fruits).setEnabled(false);
		findViewById(R.id.totalmix).setEnabled(false);

	}

	private void enableButtons() {
		findViewById(R.id.back).setEnabled(true);
		findViewById(R.id.flag).setEnabled(true);
		findViewById(R.id.fruits).setEnabled(true);
		findViewById(R.id.totalmix).setEnabled(true);
	}

	/**
	 * Slides the menu down from one full screen height above into place over 1000 ms, easing in
	 * and out. The offset comes from screenHeight, which is 0 until initScreen runs.
	 */
	private void menuAnimation(RelativeLayout menu) {
		TranslateAnimation slide = new TranslateAnimation(0, 0, -screenHeight, 0);
		slide.setInterpolator(new AccelerateDecelerateInterpolator());
		slide.setDuration(1000);
		slide.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		menu.setAnimation(slide);
		menu.setVisibility(View.VISIBLE);
	}
     
   
	/**
	 * Reverse slide, moving the menu up by one screen height. finish is called from
	 * onAnimationEnd, so closing the activity waits for the slide to end.
	 */
	private void menuAnimationGone(RelativeLayout menu) {
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0,-screenHeight);
		slide.setInterpolator(new AccelerateDecelerateInterpolator());
		slide.setDuration(1000);
		slide.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				FreePlayMenuActivity.this.finish();
			}
		});
		menu.setAnimation(slide);
		menu.setVisibility(View.GONE);
	}
	
	/**
	 * Releases the drawables in the tree rooted at R.id.main by detaching their callbacks and
	 * emptying each group, then asks the VM for a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("***************Destroy!");
		unbindDrawables(findViewById(R.id.main));
		System.gc();
		
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Works depth-first: every child is visited before removeAllViews empties its group. Setting a
	 * background's callback to null drops the drawable's reference back to its view.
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
	 * On press, plays the button sound and shows the "x_" pressed image for that view; on release,
	 * it restores the normal image. Any other action leaves the background unchanged.
	 */
	View.OnTouchListener freeOnTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
				switch (v.getId()) {
				case R.id.back:
					v.setBackgroundResource(R.drawable.x_back);
					break;
				case R.id.flag:
					v.setBackgroundResource(R.drawable.x_flag);
					break;
				case R.id.fruits:
					v.setBackgroundResource(R.drawable.x_fruits);
					break;
				case R.id.totalmix:
					v.setBackgroundResource(R.drawable.x_total_mix);
					break;

				}
				break;

			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.back:
					v.setBackgroundResource(R.drawable.back);
					break;
				case R.id.flag:
					v.setBackgroundResource(R.drawable.flag);
					break;
				case R.id.fruits:
					v.setBackgroundResource(R.drawable.fruits);
					break;
				case R.id.totalmix:
					v.setBackgroundResource(R.drawable.total_mix);
					break;

				}
				break;

			
			}

			// Returning false leaves the event unconsumed, so the view's click handling still runs
			// and freeClickListener receives the tap.
			return false;
		}

	};
}
