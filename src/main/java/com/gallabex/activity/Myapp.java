/*
 * Decodes the banner and food drawables once at application start into the shared static bmp
 * array, with the banners first.
 */
package com.gallabex.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Myapp extends Application {
	
	@Override
	public void onCreate(){
		for (int i = 0; i < numBanner; ++i) {
			String resName = "banner" + i;
			int id = getResources().getIdentifier(resName, "drawable", "com.gallabex.activity");
			bmp[i] = BitmapFactory.decodeResource(getResources(), id);
		}
		for (int i = 0; i < numFood; ++i) {
			String resName = "food" + i;
			int id = getResources().getIdentifier(resName, "drawable", "com.gallabex.activity");
			// Food images are stored after the banners: with 18 banners and 24 foods they fill
			// indices 18 to 41, so all 42 slots are used.
			bmp[numBanner + i] = BitmapFactory.decodeResource(getResources(), id);
		}
	}
	
	public static Bitmap bmpbg;
	
	private static final int numImage = 42;
	public static Bitmap[] bmp = new Bitmap[numImage];
	
	private int numBanner = 18;
	private int numFood = 24;
	
}
