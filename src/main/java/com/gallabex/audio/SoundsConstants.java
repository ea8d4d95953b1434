package com.gallabex.audio;

/**
 * A simple class containing ids for 
 * sound files.
 */

public class SoundsConstants {
	
	//not instantiable, holds constants only
	private SoundsConstants(){
		
	}
	
	
	//sound ids...
	public static final int SOUND_CLICK = 1;
	public static final int SOUND_SUCCESS = 2;
	public static final int SOUND_FAIL = 3;
	/**
	 * The menu activity passes the literal 4 on button touch, so changing this value separates the
	 * two.
	 */
	public static final int SOUND_BUTTON = 4;
	public static final int SOUND_GONE = 5;
	
	
}
