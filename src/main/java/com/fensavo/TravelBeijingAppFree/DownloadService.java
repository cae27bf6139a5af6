package com.fensavo.TravelBeijingAppFree;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

//holds only what Listest calls: the flag that stops the service and the clearing of its notification
public class DownloadService extends Service {

	static boolean killService = false;
	private static NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	static void killNotif() {
		if (notificationManager != null) notificationManager.cancelAll();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
