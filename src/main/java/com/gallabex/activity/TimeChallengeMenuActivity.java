/*
 * Sets up the time-challenge difficulty menu: it lays out a title, a back button and three
 * difficulty buttons, then opens the play screen in time-challenge mode at the chosen level.
 * onCreate enables the buttons, computes scale factors from the real display against a 480x800
 * design screen, and then places every image at its scaled design size and position. One touch
 * listener plays the button sound and swaps each button's pressed or normal image. One click
 * listener closes the menu or starts the play activity. On destroy the view tree's backgrounds are
 * detached and its children removed.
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

public class TimeChallengeMenuActivity extends Activity{
  
  private final int FREE_PLAY=100;
  private final int TIME_CHALLENGE =200;
  private final int FLAG=1000;
  private final int FRUITS=1001;
  private final int TOTALMIX=1002;
  /**
   * Sent as the "type" extra: 10000, 10001 or 10002 for easy, medium and hard, next to "mode" 200
   * for a time challenge.
   */
  private final int EASY=10000;
  private final int MEDIUM=10001;
  private final int HARD=10002;

  private  int screenWidth;
  private  int screenHeight; 

  private WindowManager windowManager ;
  /**
   * Ratios of the actual screen to the 480x800 design screen; they stay 0 until initScreen runs.
   */
  private float scalex;
  private float scaley;
  
  /**
   * All DEFAULT_ values are pixel sizes and top-left offsets on the 480x800 design screen, turned
   * into real pixels by stretchX and stretchY.
   */
  public int DEFAULT_TITLE_WIDTH = 368;
  public int DEFAULT_TITLE_HEIGHT = 139;
  public int DEFAULT_TITLE_X = 58;
  public int DEFAULT_TITLE_Y = 195;
  
  public int DEFAULT_BACK_WIDTH = 160;
  public int DEFAULT_BACK_HEIGHT = 66;
  public int DEFAULT_BACK_X = 291;
  public int DEFAULT_BACK_Y = 135;
  
  public int DEFAULT_FREEPLAY_TITLE_WIDTH = 368;
  public int DEFAULT_FREEPLAY_TITLE_HEIGHT = 139;
  public int DEFAULT_FREEPLAY_TITLE_X = 58;
  public int DEFAULT_FREEPLAY_TITLE_Y = 195;
  
  /**
   * The easy, medium and hard buttons take the FLAG, FRUITS and TOTALMIX sets in that order; all
   * three share a size and x and differ only in y.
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
  private RelativeLayout chooseMenu_timedchallenge;
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.timedchallenge);  
    enableButtons();
    // Must run before initTimeView, because every stretched size and margin is multiplied by
    // scalex or scaley, which are still 0 before this call.
    initScreen();
    initTimeView();
  }
  
  private void initScreen(){
    windowManager =getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
    // On a 720x1280 display scalex is 1.5 and scaley is 1.6, so the 368x139 title becomes 552x222
    // pixels.
    scalex = screenWidth/480f;
    scaley = screenHeight/800f;
  }
  
  private int stretchX(int x){
    // The cast truncates toward zero, so a design value of 139 times 1.6 (222.4) becomes 222.
    return (int) (x*scalex);
  }
  private int stretchY(int y){
    return (int) (y*scaley);
  }
   
    
  private void initTimeView(){
    chooseMenu_timedchallenge = (RelativeLayout)findViewById(R.id.timechallenge);
    
    ImageView title = (ImageView)findViewById(R.id.title);
    // Each image gets a fixed size and a position set only through its left and top margins inside
    // the RelativeLayout; right and bottom margins are 0.
    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_TITLE_WIDTH),stretchY(DEFAULT_TITLE_HEIGHT));
    p.setMargins(stretchX(DEFAULT_TITLE_X), stretchY(DEFAULT_TITLE_Y), 0, 0);
    title.setLayoutParams(p);
    
    ImageView back = (ImageView)findViewById(R.id.back);
    // A button gets both listeners; because onTouch returns false, the touch is still passed on
    // and the click still fires after the image swap.
    back.setOnClickListener(timeOnClickListener);
    back.setOnTouchListener(timeOnTouchListener);
    p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_BACK_WIDTH),stretchY(DEFAULT_BACK_HEIGHT));
    p.setMargins(stretchX(DEFAULT_BACK_X), stretchY(DEFAULT_BACK_Y), 0, 0);
    back.setLayoutParams(p);
    
    ImageView easy = (ImageView)findViewById(R.id.easy);
    easy.setOnClickListener(timeOnClickListener);
    easy.setOnTouchListener(timeOnTouchListener);
    p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_FLAG_WIDTH),stretchY(DEFAULT_FLAG_HEIGHT));
    p.setMargins(stretchX(DEFAULT_FLAG_X), stretchY(DEFAULT_FLAG_Y), 0, 0);
    easy.setLayoutParams(p);
    
    ImageView medium = (ImageView)findViewById(R.id.medium);
    medium.setOnClickListener(timeOnClickListener);
    medium.setOnTouchListener(timeOnTouchListener);
    p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_FRUITS_WIDTH),stretchY(DEFAULT_FRUITS_HEIGHT));
    p.setMargins(stretchX(DEFAULT_FRUITS_X), stretchY(DEFAULT_FRUITS_Y), 0, 0);
    medium.setLayoutParams(p);
    
    ImageView hard = (ImageView)findViewById(R.id.hard);
    hard.setOnClickListener(timeOnClickListener);
    hard.setOnTouchListener(timeOnTouchListener);
    p = new RelativeLayout.LayoutParams(stretchX(DEFAULT_TOTALMIX_WIDTH),stretchY(DEFAULT_TOTALMIX_HEIGHT));
    p.setMargins(stretchX(DEFAULT_TOTALMIX_X), stretchY(DEFAULT_TOTALMIX_Y), 0, 0);
    hard.setLayoutParams(p);
  }
  
  //禁用按钮
  private void disableButtons()
  {
    findViewById(R.id.back).setEnabled(false);
    findViewById(R.id.easy).setEnabled(false);
    findViewById(R.id.medium).setEnabled(false);
    findViewById(R.id.hard).setEnabled(false);
  }
  //启用按钮
  private void enableButtons()
  {
    findViewById(R.id.back).setEnabled(true);
    findViewById(R.id.easy).setEnabled(true);
    findViewById(R.id.medium).setEnabled(true);
    findViewById(R.id.hard).setEnabled(true);
  }
  
  View.OnClickListener timeOnClickListener = new View.OnClickListener() {
    
    // Dispatches on the view id, so one listener serves all four buttons; any other id is ignored.
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.back:
          finish();
          break;
        case R.id.easy:
          // The target class is named explicitly, so the intent opens PlayActivity in this
          // package; the receiver reads "mode" and "type" as ints.
          Intent easy = new Intent(Intent.ACTION_VIEW);
          easy.putExtra("mode", TIME_CHALLENGE);
          easy.putExtra("type", EASY);
          easy.setClassName("com.gallabex.activity", "com.gallabex.activity.PlayActivity");
          startActivity(easy);
          // Finishing after the launch takes this menu off the back stack, so leaving the play
          // screen does not return here.
          finish();
          break;
        case R.id.medium:
          Intent medium = new Intent(Intent.ACTION_VIEW);
          medium.putExtra("mode", TIME_CHALLENGE);
          medium.putExtra("type", MEDIUM);
          medium.setClassName("com.gallabex.activity", "com.gallabex.activity.PlayActivity");
          startActivity(medium);
          finish();
          break;
        case R.id.hard:
          Intent hard = new Intent(Intent.ACTION_VIEW);
          hard.putExtra("mode", TIME_CHALLENGE);
          hard.putExtra("type", HARD);
          hard.setClassName("com.gallabex.activity", "com.gallabex.activity.PlayActivity");
          startActivity(hard);
          finish();
          break;

      }
    }
  };
  
  View.OnTouchListener timeOnTouchListener = new View.OnTouchListener() {
    
    // ACTION_DOWN plays the button sound and shows the pressed image, and ACTION_UP restores the
    // normal one; a cancelled gesture matches neither case, so the pressed image stays.
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // 按下时播放按钮音效并切换为按下状态的背景
          AudioController.playSound(SoundsConstants.SOUND_BUTTON, false);
          switch (v.getId()) {
            case R.id.back:
              v.setBackgroundResource(R.drawable.x_back);
              break;
            case R.id.easy:
              v.setBackgroundResource(R.drawable.x_easy);
              break;
            case R.id.medium:
              v.setBackgroundResource(R.drawable.x_medium);
              break;
            case R.id.hard:
              v.setBackgroundResource(R.drawable.x_hard);
              break;
          }
          break;
        case MotionEvent.ACTION_UP:
          // 抬起时恢复普通背景
          switch (v.getId()) {
            case R.id.back:
              v.setBackgroundResource(R.drawable.back);
              break;
            case R.id.easy:
              v.setBackgroundResource(R.drawable.easy);
              break;
            case R.id.medium:
              v.setBackgroundResource(R.drawable.medium);
              break;
            case R.id.hard:
              v.setBackgroundResource(R.drawable.hard);
              break;
          }
          break;

      }
      // Returning false leaves the event unconsumed, which lets the click listener run.
      return false;
    }
  };
  
  /**
   * Slides the given menu upward by the full screen height over one second, with easing at both
   * ends, and finishes the activity when the slide ends.
   */
  private void menuAnimationGone(RelativeLayout menu){
    Animation slide = new TranslateAnimation(0,0,0,-screenHeight);
    slide.setInterpolator(new AccelerateDecelerateInterpolator());
    slide.setDuration(1000);
    slide.setAnimationListener(new Animation.AnimationListener() {
      
      @Override
      public void onAnimationStart(Animation arg0) {
      }
      
      @Override
      public void onAnimationRepeat(Animation arg0) {
      }
      
      @Override
      public void onAnimationEnd(Animation arg0) {
       finish();
        
      }
    });
    menu.setAnimation(slide);
    menu.setVisibility(View.GONE);
  }

  @Override
  protected void onDestroy(){
    super.onDestroy();
    System.out.println("***************Destroy!");
    //清理掉View所占有引用缓冲.....
     unbindDrawables(findViewById(R.id.main));
     // Only requests a garbage collection; the runtime may ignore it.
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
  
  //清除view的背景，避免内存溢出OOM
  private void unbindDrawables(View view)
  {
    // Detaching the background drawable's callback drops its link back to the view; children are
    // handled depth-first before their parent removes them all.
    if (view.getBackground() != null)
    {
      view.getBackground().setCallback(null);
    }
    if (view instanceof ViewGroup)
    {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
      {
        unbindDrawables(((ViewGroup) view).getChildAt(i));
      }
      ((ViewGroup) view).removeAllViews();
    }
  }
 
}
