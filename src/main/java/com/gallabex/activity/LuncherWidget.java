/*
 * Home-screen widget provider whose button opens MainActivity as a launcher-style start. onUpdate
 * builds one RemoteViews through buildUpdate, which attaches the launch PendingIntent to R.id.btn,
 * and pushes that same view set to each widget id it receives.
 */
package com.gallabex.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class LuncherWidget extends AppWidgetProvider {
	@Override  
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,  
            int[] appWidgetIds) {  
        final int len = appWidgetIds.length;  
        // Passing -1 has no effect on the result, because getLaunchPendingIntent does not use its
        // id argument; one view set therefore serves every instance.
        final RemoteViews views = buildUpdate(context, -1);  
        for (int i = 0; i < len; i++) {  
            final int appWidgetId = appWidgetIds[i];  
            appWidgetManager.updateAppWidget(appWidgetId, views);  
        }  
    }  
      
    static RemoteViews buildUpdate(Context context, int widgetId) {  
        RemoteViews views = null;  
        views = new RemoteViews(context.getPackageName(), R.layout.widget);  
        views.setOnClickPendingIntent(R.id.btn, LuncherWidget  
                .getLaunchPendingIntent(context, widgetId));  
        return views;  
    }  
  
    private static PendingIntent getLaunchPendingIntent(Context context,  
            int appWidgetId) {  
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);  
        launchIntent.setClass(context, MainActivity.class);  
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
        		
        // With request code 0 and an equal intent, each call resolves to a matching PendingIntent.
        // FLAG_IMMUTABLE stops the holder from filling in or changing the wrapped intent.
        return PendingIntent.getActivity(context, 0 /* no requestCode */, launchIntent, PendingIntent.FLAG_IMMUTABLE);  
    }  
}
