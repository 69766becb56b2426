/*
 * Reports the result of saving the personal settings. When msg.what is 1, it shows a toast and
 * closes the activity; any other value shows a failure toast with the bundle's notice appended.
 */
package com.evdazo.nms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SaveResultHandler extends Handler {
    private PersonalConfigActivity activity;
	SaveResultHandler(PersonalConfigActivity activity){
		this.activity = activity;
	}
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String notice = data.getString("notice");
        if(msg.what==1){
            this.activity.showToast("保存成功");
            this.activity.finish();
        }else this.activity.showToast("保存失败,"+notice);
        
    }
}
