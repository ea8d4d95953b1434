// Stand-in for Flurry's analytics SDK, whose onStartSession(Context, String) no registry serves:
// the session is not reported anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}
}
