package com.evdazo.nms.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evdazo.nms.sync.FailedNmsCheckTask;

/**
 * Keeps a line to the server open while the push setting is on: it asks the server for queued
 * notifications at the connect interval and imports them as they come. The first answer (or its
 * absence) is broadcast as "com.evdazo.nms.IpPushService.ACTION" with a boolean "result".
 */
public class IpPushService extends Service {
	public static Client client;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (client == null) {
			client = new Client(this);
			client.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (client != null)
			client.close();
		client = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The line to the server, on its own thread. */
	public static final class Client extends Thread {
		public volatile boolean connected;
		private volatile int connectMinutes;
		private volatile boolean closed;
		private final IpPushService service;

		Client(IpPushService service) {
			this.service = service;
			connectMinutes = Integer.parseInt(service.getSharedPreferences("com.evdazo.nms_preferences",
					MODE_PRIVATE).getString("connect_time_preference", "10"));
		}

		/** The minutes between two asks; the wait under way starts again with it. */
		public void setConnectTime(int minutes) {
			connectMinutes = minutes;
			interrupt();
		}

		@Override
		public void run() {
			FailedNmsCheckTask check = new FailedNmsCheckTask(service);
			connected = check.check();
			Intent result = new Intent("com.evdazo.nms.IpPushService.ACTION");
			result.putExtra("result", connected);
			service.sendBroadcast(result);
			if (!connected) {
				service.stopSelf();
				return;
			}
			while (!closed) {
				try {
					Thread.sleep(connectMinutes * 60000L);
				} catch (InterruptedException e) {
					continue;
				}
				if (!closed)
					connected = check.check();
			}
		}

		void close() {
			closed = true;
			connected = false;
			interrupt();
		}
	}
}
