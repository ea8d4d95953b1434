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
	public static final int SOUND_BUTTON = 4;
	public static final int SOUND_GONE = 5;
	
	
}
