/*
 * Posts one app notification with a message, but only when the stored "use_push" value is "1". It
 * vibrates for 500 ms, plays the bundled beep and opens Main when tapped. One static Notification
 * is reused and always posted with id 0, so each call replaces the one before.
 */
package com.jalrodor.android.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;

import com.jalrodor.android.app.Main;
import com.jalrodor.android.app.R;
import com.jalrodor.android.support.SettingStore;

public class NotificationHelper {
	
	private static Notification notification = new Notification();
	
	public static void showNotification(Context context , String message) {
		
		// getValue must not return null here, or equals throws.
		if(new SettingStore(context).getValue("use_push").equals("1")) {
		    Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		    vibe.vibrate(500);
	
		    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			notification.icon = R.drawable.icon_72;
			notification.tickerText = context.getString(R.string.app_name);
			// Or-ing into the shared object keeps flags from earlier calls; auto-cancel removes
			// the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 5000;
			
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.beep);
			notification.sound = uri;
			
			String contentTitle = context.getString(R.string.app_name);
			final Intent noticeIntent = new Intent(context , Main.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context,0,noticeIntent,0);
			notification.setLatestEventInfo(context, contentTitle, message, contentIntent);
			
			notificationManager.notify(0,notification);
		}
		
	}
	
}
