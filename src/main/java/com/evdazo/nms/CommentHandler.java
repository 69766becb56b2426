/*
 * Applies a profile lookup result to the comment screen's list. The message bundle carries a
 * serialized user list and an isLoad flag. Each comment is matched by its msisdn and takes its
 * head, nickname and signature from the matched user. The adapter is then refreshed.
 * CommentReceiver posts such messages with isLoad set to true.
 */
package com.evdazo.nms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evdazo.nms.model.UserProfile;

import java.util.ArrayList;

/**
 * 通信记录界面处理器类
 * 
 */
final class CommentHandler extends Handler {

	private NmsCommentActivity activity ;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	CommentHandler(NmsCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// Read from the "list" key; when the key is absent the value is null and only the size log
		// below is skipped.
		ArrayList<UserProfile> users = (ArrayList<UserProfile>) data
				.getSerializable("list");
		boolean isLoad = data.getBoolean("isLoad");
		if (users != null) {
			NmsCommentActivity.log("user list size:" + users.size());
		}
		if (activity.comments != null && activity.comments.size() > 0) {
			activity.noCommentView.setVisibility(View.GONE);
			// 2.对获取的彩信根据号码遍历
			for (int i = 0; i < activity.comments.size(); i++) {
				// 3.与接口返回结果比较是否有相同的userID
				UserProfile user = NmsCommentActivity.findUser(users,
						activity.comments.get(i).getMsisdn());
				if (user != null) {
					// Head type 1 selects the custom head file and any other value takes the
					// system head id; the type itself is copied afterward in either case.
					if (user.getHeadType() == 1) {
						// 用自定义头像
						activity.comments.get(i).setHeadFile(user.getHeadFile());
					} else {
						// 用系统头像
						activity.comments.get(i).setHeadId(user.getHeadId());
					}
					// 5.交互成功就更新数据
					activity.comments.get(i).setHeadType(user.getHeadType());
					activity.comments.get(i).setNickName(user.getNickName());
					// 增加签名保存。
					activity.comments.get(i).setSignature(user.getSignature());
				} else {
					// 不存在就用未登记头像复盖
					if (isLoad) {
						// 6.交互失败就更新为本地模式
						// 1.本地用户和未登记用户都是0，；
						activity.comments.get(i).setHeadType(0);
						// 2.本地用户直接使用系统头像
						activity.comments
								.get(i)
								.setHeadId("0");
					}
				}
			}
			activity.commentAdapter.setComments(activity.comments);
			activity.commentAdapter.notifyDataSetChanged();
		}
		// Runs even when there are no comments, so the progress bar is always hidden once a
		// message is handled.
		activity.setProgressBarVisibility(false);
	}
}
