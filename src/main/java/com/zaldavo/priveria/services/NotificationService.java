/*
 * A started, non-bindable service that posts one fixed notification each time it is started.
 */
package com.zaldavo.priveria.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaldavo.priveria.R;

public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The default onStartCommand calls onStart, so every startService call reaches this and
		// posts the notification.
		createInform();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	// notification的显示  
    public void createInform() {  
          
        Notification notification = new Notification(R.drawable.app_launcher,"通知MSG", System.currentTimeMillis());  
      
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);  
        // The fixed id 100 makes a repeat post replace the existing notification rather than add
        // another.
        notificationManager.notify(100, notification);
          
    }  

}
