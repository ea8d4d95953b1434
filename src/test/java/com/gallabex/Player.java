package com.gallabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallabex.audio.RokonAudio;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Runs the app from the test side as a player does: its start, touches, the clock, the screen. */
final class Player {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's launcher activity. */
	static ActivityController<? extends Activity> start() throws ClassNotFoundException {
		return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	static Activity launch() throws ClassNotFoundException {
		return start().get();
	}

	/** Opens the screen that the activity started last. */
	static Activity next(Activity from) throws ClassNotFoundException {
		return open(shadowOf(from).getNextStartedActivity()).get();
	}

	static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static void press(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
	}

	static void release(View view) {
		touch(view, MotionEvent.ACTION_UP);
	}

	static void tap(View view) {
		press(view);
		release(view);
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void elapse(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Whether the view's background is that drawable. */
	static boolean shows(View view, int drawable) {
		return view.getBackground().getConstantState() == app().getDrawable(drawable).getConstantState();
	}

	static SoundPoolShadow pool() {
		return Shadow.extract(RokonAudio.singleton.getSoundPool());
	}

	/** The file under sound/ that the sound id was loaded from. */
	static String file(int soundId) throws IOException {
		for (String file : new String[] { "click", "success", "fail", "button", "gone" })
			try (AssetFileDescriptor asset = app().getAssets().openFd("sound/" + file + ".ogg")) {
				if (asset.getStartOffset() == pool().offsets.get(soundId - 1))
					return file;
			}
		return null;
	}

	/** The sounds played so far, in order, by their file names under sound/. */
	static String played() throws IOException {
		StringBuilder files = new StringBuilder();
		for (SoundPoolShadow.Playback playback : pool().played)
			files.append(file(playback.soundId)).append(' ');
		return files.toString().trim();
	}

	/**
	 * Reads the MM:SS that a time view draws with the digit strip (cells 0-9 and the colon), or ""
	 * where it draws nothing.
	 */
	static String digits(View view, int strip) {
		Bitmap cells = BitmapFactory.decodeResource(app().getResources(), strip);
		int width = cells.getWidth() / 11, height = cells.getHeight();
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			Bitmap cell = Bitmap.createBitmap(shown, i * width, 0, width, height);
			for (int d = 0; d < 11; d++)
				if (cell.sameAs(Bitmap.createBitmap(cells, d * width, 0, width, height)))
					text.append(d == 10 ? ":" : String.valueOf(d));
		}
		return text.toString();
	}
}
