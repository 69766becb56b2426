/*
 * Background service that, on each start, schedules the periodic PendingDownloadTask and a
 * FailedNmsCheckTask on two process-wide static timers. It also broadcasts a user-sync request
 * when the stored client status is not 4. onStartCommand routes starts to onStart, and onDestroy
 * cancels both timers.
 */
package com.evdazo.nms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.sync.FailedNmsCheckTask;
import com.evdazo.nms.sync.PendingDownloadTask;

import java.util.Timer;

public class NmsService extends Service
{
	private static Timer timer;
	private static Timer heartbeatTimer = null;
	private PendingDownloadTask syncTask;
    private int startCount = 0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void onCreate()
	{
		super.onCreate();
	}

	public void onDestroy()
	{
	    if (null != timer) {
            timer.cancel(); // 定时器销毁
        }
        if (null != heartbeatTimer) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        super.onDestroy();
	}

    public void onStart(Intent intent, int startId) {
    	PendingDownloadTask.init(this);
    	syncTask = PendingDownloadTask.getInstance();
        // While the task reports status 1, the start ends here, before the heartbeat and sync
        // steps. A TimerTask can be scheduled only once, so scheduling it again would throw
        // IllegalStateException.
        synchronized (syncTask.lock) {
            if (syncTask.getStatus() == 1) {
                return;
            }
            if (timer == null) {
            	timer = new Timer();
            }
            // First run after 60 s, then every 160 s.
            timer.schedule(syncTask, 60 * 1000, 160 * 1000);
            syncTask.markDone();
        }
        if (null == heartbeatTimer) {
            heartbeatTimer = new Timer();
        }
        // A new check task is added on each start that gets past the guard, first after 80 s and
        // then every 180 s.
        heartbeatTimer.schedule(new FailedNmsCheckTask(this), 80 * 1000, 180 * 1000);

        // 是否已同步用户
        UserPreferences pref = new UserPreferences(this);
        if (pref.getInt("CLIENT_STATUS") != 4) {
            NavigationBroadcaster navBroadcaster = new NavigationBroadcaster(this);
            navBroadcaster.sendAction("com.evdazo.NMS.ACTION.NEED.SYNC.USER");
        }
        
        super.onStart(intent, startId);
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        onStart(intent, startId);
        return START_STICKY_COMPATIBILITY;
    }

}
