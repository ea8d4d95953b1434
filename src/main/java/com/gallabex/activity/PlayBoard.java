package com.gallabex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallabex.audio.AudioController;
import com.gallabex.audio.SoundsConstants;

import java.util.ArrayList;
import java.util.Random;

public class PlayBoard extends RelativeLayout {
	private Context context;
	private WindowManager windowManager;
	private Resources res;
	private int horizontal, vertical;
	private int totalSize;
	private int count;
	private int imageNum;
	private int imageId[];
	private ImageView gameImage[];
	private int index1, index2;
	private ArrayList<Integer> imageResource = new ArrayList<Integer>();
	private PlayActivity mPlayActivity;
	
	//-------------------Judge the win condition-----------------------
	private int find;
	private final int NONE = 0;
	private final int ONE = 1;
	private final int PAIR = 2;
	private final int MISS = 3;
	
	/**
	 * Handler to judge 'win' status
	 */
	private Handler winHandler = new Handler();
	
	//-------------------Judge the win condition-----------------------
	
	/**
	 * Used to get the screen height and width 
	 * with function {@link initScreen()}
	 */
	private int screenHeight;
	private int screenWidth;
	
	/**
	 * Used to calculate the sizes on the board
	 * with function {@link stretch()}
	 */
	private float scalex;
	private float scaley;
	
	/**
	 * The width of each card on the board
	 */
	private int gridWidth = 40;
	
	/**
	 * Coordinate array to declare the position of each card on the board
	 * the class coordinate is used to define the coordinate of the card
	 * which can hold the x and y related to that card
	 */
	private ArrayList<coordinate> margins = new ArrayList<coordinate>();
	
	/**
	 * Default card width and margins for a 480x800 screen, scaled to the
	 * actual screen size.<br>
	 * Index 0 is used for boards 3 cards wide, index 1 for boards 4 cards wide
	 * and index 2 for boards 6 cards wide.
	 */
	private final int[] DEFAULT_CARD_WIDTH = new int[]{96,94,73};
	private final int[] DEFAULT_MARGIN_X = new int[]{38,24,9};
	private final int[] DEFAULT_MARGIN_Y = new int[]{130,130,130};
	

	/**
	 * Message type used in handler with PlayBoard
	 */
	private final int MSG_ANIM = 1000;
	private final int MSG_DISAPPEAR = 1001;
	private final int MSG_WIN = 1002;
	
	//-------------------Listener to handle the click event-----------------------------
	private OnClickListener listener = new OnClickListener(){
		public void onClick(View v) {
			// A pending pair or miss is resolved at once and its delayed message cancelled, so a
			// third click always starts a fresh turn before memory() reads the state.
			if(!PlayActivity.isLose()){
				AudioController.playSound(SoundsConstants.SOUND_CLICK, false);
				int index = v.getId();
				if(find == PAIR){
					handler.removeMessages(MSG_DISAPPEAR);
					disappear(index1, index2);
					find = NONE;
				}
				else if(find == MISS){
					handler.removeMessages(MSG_ANIM);
					find = NONE;
					turnBack(index1, index2);
				}
				// Keeps the face-up card from being clicked again and matched with itself;
				// turnBack re-enables it.
				gameImage[index].setClickable(false);
				applyRotation(index, 0, 90, CLOCKWISE);
				memory(index);
			}
		}

	};
	//-------------------Listener to handle the click event-----------------------------
	
	//---------------------------Handler to handle the message----------------------------
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			default:
				break;
			case MSG_ANIM:
				turnBack(index1, index2);
				find = NONE;
				break;
			case MSG_DISAPPEAR:
				disappear(index1, index2);
				find = NONE;
				break;
			}
		}
	};
	//---------------------------Handler to handle the message----------------------------
	
	/**
	 * Rotation direction
	 */
	private final int CLOCKWISE = 1;
	private final int ANTICLOCKWISE = -1;
	
	public PlayBoard(Context context, int h, int v,
						ArrayList<Integer> ar,
						Handler handler,PlayActivity playActivity) {
		super(context);
		this.context = context;
		this.horizontal = h;
		this.vertical = v;
		this.imageResource = ar;
		this.winHandler = handler;
		this.mPlayActivity = playActivity;
		// h*v must be even so that every slot receives one of the totalSize/2 image ids in
		// initBoard.
		totalSize = h*v;
		// Counts the pairs still on the board; checkWin reports a win when it reaches zero.
		count = totalSize/2;
		imageNum = totalSize/2;
		imageId = new int[totalSize];
		gameImage = new ImageView[totalSize];
		
		// Display size, card width and margins are computed once here; recreatePlayBoard reuses
		// them because the board dimensions never change.
		System.gc();		
		initScreen();
		getGridWidth();
		getMargins();
		initBitmap();
		initBoard();
		createBoard();
	}
	
	public void disableImage(){
		for (int i = 0; i < totalSize; i++) {
			if(gameImage[i]!= null)
				gameImage[i].setEnabled(false);
		}
	}
	/**
	 * Rebuild the board with a new set of images
	 * @param ar
	 */
	public void recreatePlayBoard(ArrayList<Integer> ar){
		this.imageResource = ar;
		handler.removeMessages(MSG_ANIM);
		handler.removeMessages(MSG_DISAPPEAR);
		count = imageNum;
		this.removeAllViews();
		initBitmap();
		initBoard();
		createBoard();
		find = NONE;
	}
	/**
	 * Decode the raw base to bitmap
	 */
	private void initBitmap(){
		 res = this.getResources();
		 // Card bitmaps are stored in the activity's bmp array indexed by image id, so it needs
		 // room for every entry in imageResource.
		 mPlayActivity.bmpbg =  BitmapFactory.decodeResource(res, R.drawable.card);
		 System.out.println("imageSource:   "+imageResource.size());
		 for(int i=0;i<imageResource.size();i++){
			 try{
				 mPlayActivity.bmp[i]  =  BitmapFactory.decodeResource(res, imageResource.get(i));
			 }
			 catch(OutOfMemoryError o){
				 System.gc();
				 mPlayActivity.bmp[i]  =  BitmapFactory.decodeResource(res, imageResource.get(i));
			 }
		 }
	}
	
	/**
	 * Initialize the screen attributes to correctly position the
	 * cards 
	 */
    private void initScreen(){
    	windowManager = ((Activity)context).getWindowManager();
    	Display display = windowManager.getDefaultDisplay();
    	screenWidth = display.getWidth();
    	screenHeight = display.getHeight();
        //----------------Scale relative to a 480x800 reference screen------------------//
    	scalex = screenWidth/480f;
    	scaley = screenHeight/800f;
    }
    
    /**
     * Get the width(height) of each card on the board
     */
    private void getGridWidth(){
    	// Only boards 3, 4 or 6 cards wide are sized; any other width keeps the default of 40.
    	if( horizontal==3){
    		gridWidth = stretch(DEFAULT_CARD_WIDTH[0]);
    	}
    	else if( horizontal==4){
    		gridWidth = stretch(DEFAULT_CARD_WIDTH[1]);
    	}
    	else if( horizontal==6){
    		gridWidth = stretch(DEFAULT_CARD_WIDTH[2]);
    	}
    }
    
    /**
     * Calculate the margin of each card in the 
     * RelativeLayout
     */
    private void getMargins(){

    	if(horizontal == 3){
    		// The width left after both side margins and three cards is split into two gaps, e.g.
    		// at 480: 480-76-288 = 116, so 58 per gap.
    		int margin = (screenWidth-stretch(DEFAULT_MARGIN_X[0])*2)-gridWidth*3;
	    	margin = margin/2;
	    	int column,row,x,y;
	    	for(int i=0;i<totalSize;i++){
	    		column = i%horizontal;
	    		row = i/horizontal;
	    		x = stretch(DEFAULT_MARGIN_X[0])+(gridWidth+margin)*column;
				y = stretch(DEFAULT_MARGIN_Y[0])+(gridWidth+margin)*row;
	    		margins.add(new coordinate(x,y));
	    	}
    	}
    	
    	else if(horizontal == 4){
    		// On 4x4 boards or screens taller than 1.4 times their width, spacing is fitted to the
    		// width: at 480, (480-48-376)/3 = 18.
    		if(vertical ==4 || ((float)screenHeight/screenWidth) > 1.4){
	    		int margin = (screenWidth-stretch(DEFAULT_MARGIN_X[1])*2)-gridWidth*4;
	    		margin = margin/3;
	    		int column,row,x,y;
	    		for(int i=0;i<totalSize;i++){
	    			column = i%horizontal;
	        		row = i/horizontal;
	        		x = (stretch(DEFAULT_MARGIN_X[1])+(gridWidth+margin)*column);
					y = (stretch(DEFAULT_MARGIN_Y[1])+(gridWidth+margin)*row);
		    		margins.add(new coordinate(x,y));
		    	}
    		}
    		else{
    			// Otherwise the gap is fitted to the height below the top offset and the grid is
    			// centred horizontally.
    			int margin = stretch(DEFAULT_MARGIN_Y[1]);
    			margin = (screenHeight-margin-vertical*gridWidth)/vertical;
	    		
	    		int column,row,x,y;
	    		int marginX = (screenWidth-gridWidth*4-margin*3)/2;
	    		for(int i=0;i<totalSize;i++){
	    			column = i%horizontal;
	        		row = i/horizontal;
	        		y = (stretch(100)+ (gridWidth+margin)*row);
	        		x = (marginX+ (gridWidth+margin)*column);
		    		margins.add(new coordinate(x,y));
		    	}
    		}
    	}
    	else if(horizontal == 6){

    		// Six cards leave five gaps, e.g. at 480: (480-18-438)/5 = 4.
    		int margin = (screenWidth-stretch(DEFAULT_MARGIN_X[2])*2)-gridWidth*6;
	    	margin = margin/5;
    		int column,row,x,y;
    		for(int i=0;i<totalSize;i++){
    			column = i%horizontal;
        		row = i/horizontal;
        		x = (stretch(DEFAULT_MARGIN_X[2])+(gridWidth+margin)*column);
				y = (stretch(DEFAULT_MARGIN_Y[2])+(gridWidth+margin)*row);
	    		margins.add(new coordinate(x,y));
	    	}
    	}
    }
    /**
     * Compute the width to stretch with the 
     * given scale factor
     * @param x
     * @return
     */
    private int stretch(int x){
    	// Uses only the horizontal factor, so vertical offsets scale with width too, e.g.
    	// stretch(96) at 720 wide is 144.
    	return (int) (x*scalex);
    }
//============================Getting Random Graph=================================================//
    private void initBoard(){
    	
    	for(int i=0;i<totalSize;i++){
    		imageId[i] = -1;
    	}   	
    	// Places each id i twice, each time in the index-th still-empty slot counted left to
    	// right, so every slot ends up with exactly one id.
    	long seed = SystemClock.uptimeMillis();
    	int freeImage = totalSize;
    	Random rand = new Random(seed);
    	int index,count;
    	for(int i=0;i<imageNum;i++){
			index = (int) (rand.nextDouble()*freeImage);
			count = 0;
    		for(int j=0;j<totalSize;j++){
    			// Only empty slots are counted, so an index is an offset among free slots, not
    			// into the array.
    			if((imageId[j] == -1) && (count == index)){
    				imageId[j]=i;
    				freeImage--;
    				break;
    			}
    			else if(imageId[j] == -1){
    				count++;
    			}
    		}		
    		index = (int) (rand.nextDouble()*freeImage);
        	count = 0;
    		for(int j=0;j<totalSize;j++){
    			if((imageId[j] == -1) && (count == index)){
    				imageId[j]=i;
    				freeImage--;
    				break;
    			}
    			else if(imageId[j] == -1){
    				count++;
    			}
    		}   		
    	}
    }
//==========================Finish Getting Random Graph================================================
 
    public void createBoard(){  		
    	for (int i=0;i<totalSize;i++){
    		gameImage[i] = new ImageView(context);
			gameImage[i].setImageBitmap(mPlayActivity.bmpbg);
			// The id equals the slot index; onClick uses it to index gameImage and imageId.
			gameImage[i].setId(i);
			LayoutParams p= new LayoutParams(gridWidth, gridWidth);
			p.setMargins(margins.get(i).x, margins.get(i).y, 0, 0);
			gameImage[i].setLayoutParams(p);
			gameImage[i].setOnClickListener(listener);
			this.addView(gameImage[i]);
    	}
    	find = NONE;
	}
   
//---------------------------------Memory Game-------------------------------------------------------//   
    private void memory(int index){
    	
    	if(find == NONE){
    		index1 = index;
    		find = ONE;
    	}
    	else if(find == ONE){
    		index2 = index;
    		if(imageId[index1] == imageId[index2]){
    			// The 500 ms delay leaves both cards visible before they are removed or flipped
    			// back.
    			handler.sendEmptyMessageDelayed(MSG_DISAPPEAR, 500);
    			find = PAIR;
    		}
    		else{
    			handler.sendEmptyMessageDelayed(MSG_ANIM, 500);
    				find = MISS;
    		}
    	}
    }
    
    private void turnBack(int index1, int index2){
		gameImage[index1].setClickable(true);
		gameImage[index2].setClickable(true);
		applyRotation(index1, 180, 90, ANTICLOCKWISE);
		applyRotation(index2, 180, 90, ANTICLOCKWISE);//first argument:position,second argument:sarting angle,third argument end angle
    }
    
    private void disappear(int index1, int index2){
    	AudioController.playSound(SoundsConstants.SOUND_GONE, false);
		removeView(gameImage[index1]);
	    removeView(gameImage[index2]);
		checkWin();
    }
//---------------------------------End of Memory Game-------------------------------------------------
  
    /**
     * check if win the game
     */   
    private void checkWin(){
    	// Called once per removed pair; the win is sent to the activity's handler and suppressed
    	// after a loss.
    	count--;
    	if(!PlayActivity.isLose() && count == 0){
	    	winHandler.sendEmptyMessage(MSG_WIN);
    	}
    }
   
    /**
     * Start the first half of the 3D flip animation of a card;
     * the second half is started by {@link DisplayNextView}
     * @param position
     */
    private void applyRotation(int position, float start, float end, int direction) { 	
        // Find the center of the container  	
    	float centerX = gridWidth / 2.0f;  	
    	float centerY = gridWidth / 2.0f;  	// Create a new 3D rotation with the supplied parameter  	
    	// The animation listener is used to trigger the next animation  	
    	Rotate3dAnimation rotation =new Rotate3dAnimation(start, end, centerX, centerY, 0, true);  	
    	// Each half of the flip takes 100 ms; fill-after holds the card at the end angle until the
    	// second half starts.
    	rotation.setDuration(100);  	
    	rotation.setFillAfter(true);  	
    	rotation.setInterpolator(new AccelerateInterpolator());  	
    	rotation.setAnimationListener(new DisplayNextView(position, direction));  	
    	gameImage[position].startAnimation(rotation);  
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then swaps the card image when the card is rotated 90 degrees
     * and thus invisible, and starts the second half.
     */
    private final class DisplayNextView implements Animation.AnimationListener {    	
    	private int index, direction;  	
    	
    	private DisplayNextView(int position, int direction) {
    		index = position;
    		this.direction = direction;
    	}    	
    	
    	public void onAnimationStart(Animation animation) {    	}    	
    	public void onAnimationEnd(Animation animation) {  
    		PlayBoard.this.swapViews(gridWidth, direction, index);  
    		}    	
    		public void onAnimationRepeat(Animation animation) {    	}
        }

        private void swapViews(int x, int direction, int index) {
        	
        	float centerX = x / 2.0f; 	
        	float centerY = x / 2.0f;  	
        	Rotate3dAnimation rotation;  	
        	// CLOCKWISE shows the face for this slot's image id and continues 90 to 180; otherwise
        	// the back is shown and it turns 90 to 0.
        	if (direction > 0) {
        		// The bitmap is swapped at 90 degrees, while the card is edge-on and its change is
        		// not seen.
        		gameImage[index].setImageBitmap(mPlayActivity.bmp[imageId[index]]);
        		rotation =new Rotate3dAnimation(90, 180, centerX, centerY, 0, false);  	
        	} 
        	else {
        		gameImage[index].setImageBitmap(mPlayActivity.bmpbg);
        		rotation =new Rotate3dAnimation(90, 0, centerX, centerY, 0, false);  
        	}  	
        	rotation.setDuration(100);  	
        	rotation.setFillAfter(true);  	
        	rotation.setInterpolator(new DecelerateInterpolator());  	
        	gameImage[index].startAnimation(rotation);  
        }
    
  
    private class coordinate{
    	public int x,y;
    	public coordinate(int x,int y){
    		this.x = x;
    		this.y = y;
    	}
    }
}
