/*
 * Builds one list row per AccountInfo in comments, showing avatar, nickname, masked phone number,
 * comment text and date. getCount and getView read the same list; setComments only swaps the
 * reference and does not notify observers. The avatar comes through UserInfoCache: a cached
 * profile with a nonzero head type supplies a stored bitmap, otherwise the entry's head id picks a
 * built-in icon. Every row is inflated fresh and tagged with a CommentHolder holding its views.
 */
package com.evdazo.nms.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.nms.EmoticonResources;
import com.evdazo.nms.R;
import com.evdazo.nms.mail.UserInfoCache;
import com.evdazo.nms.model.AccountInfo;
import com.evdazo.nms.model.UserProfile;
import com.evdazo.nms.response.ImageViewHolder;

import java.util.ArrayList;

public final class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list read by position and cast to AccountInfo in getView, so every element must be an
	 * AccountInfo.
	 */
	private ArrayList comments;
	private Context context;
	private UserInfoCache avatarCache;
	public CommentAdapter(Context context, ArrayList comments){
		inflater = LayoutInflater.from(context);
		this.comments = comments;
		this.context=context;
		// A single cache serves the adapter's lifetime and is queried on every row for the profile
		// and head bitmap.
		avatarCache=new UserInfoCache(context);
	}

	public final void setComments(ArrayList comments) {
		this.comments = comments;
	}
	
	@Override
	public final int getCount() {
		return comments.size();
	}
	
	@Override
	public final Object getItem(int position) {
		// Hands back the position itself, not the AccountInfo, so callers needing the entry must
		// index comments themselves.
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call pays for a new inflation, new view lookups and
		// a new holder.
		View view = inflater.inflate(R.layout.adapter_comment_list, null);
		CommentHolder holder = new CommentHolder(this);
		holder.head=(ImageView)view.findViewById(R.id.head);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.msisdn = (TextView) view.findViewById(R.id.msisdn);
		holder.content= (TextView) view.findViewById(R.id.content);
		holder.time = (TextView) view.findViewById(R.id.time);
		view.setTag(holder);

		String msisdn=((AccountInfo)comments.get(position)).getMsisdn();
		// With no cached profile the type stays 0 and the built-in icon path below is taken.
		UserProfile profile=avatarCache.getUserInfo(((AccountInfo)comments.get(position)).getMsisdn());
		int type=0;
		if(profile!=null){
			type=profile.getHeadType();
		}
		// head type 0 uses a built-in icon, anything else a stored picture
		if(type==0){
			int head=0;
			// headId is text; null leaves head at 0, and a non-numeric value makes parseInt throw
			// NumberFormatException out of getView.
			if(((AccountInfo)comments.get(position)).getHeadId()!=null){
				head=Integer.parseInt(((AccountInfo)comments.get(position)).getHeadId());
			}
			// Only codes above 40 are looked up in headIconsByCode; 40 and below, including the
			// default 0, get R.drawable.head.
			if(head>40){
				holder.head.setImageResource((Integer) EmoticonResources.headIconsByCode.get(String.valueOf(head)));
			}
			else{
				holder.head.setImageResource(R.drawable.head);
			}
		}
		else{
			ImageViewHolder imageHolder=new ImageViewHolder(holder.head);
			// type is nonzero only when profile was non-null, so profile can be dereferenced here.
			Bitmap bit=avatarCache.getHeadBitmap(profile.getMsisdn());
			holder.head.setImageBitmap(bit);
		}
		String name=((AccountInfo)comments.get(position)).getNickName();
		// A null or empty nickname is replaced by a fixed placeholder label.
		if(name==null||"".equals(name)){
			holder.name.setText("匿名");
		}
		else{
			holder.name.setText(((AccountInfo)comments.get(position)).getNickName());
		}
		// Only 11-character numbers are masked and set; other lengths leave the view at its layout
		// default. Example: "12345678901" keeps substring(0,4) "1234" and substring(7,11) "8901",
		// giving "1234***8901", so characters 4 to 6 become the three asterisks.
		if(msisdn!=null&&msisdn.length()==11){
			msisdn=msisdn.substring(0,4)+"***"+msisdn.substring(7,11);
			holder.msisdn.setText(msisdn);
		}
		
		holder.content.setText(((AccountInfo)comments.get(position)).getContent());
		holder.time.setText(((AccountInfo)comments.get(position)).getDate());
		return view;
	}

}
