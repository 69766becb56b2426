/*
 * Renders received NmsMessage entries as rows whose icon, title and time depend on status: 3 or 7,
 * any other status except 2 and 5, and 2 or 5 each take their own branch. Only the last branch
 * sets read state, an avatar chosen through UserInfoCache and the message's iconType, and a
 * reformatted send time; the first two keep the layout's head image and show receiveDate. After
 * the branch the sender number held in address is turned into the row's sender label. address is
 * an instance field, but every branch reassigns it from the message before it is read, so nothing
 * carries between rows.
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
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.model.UserProfile;
import com.evdazo.nms.response.ImageViewHolder;
import com.evdazo.nms.util.ContactManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class MessageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList messages;
	private UserInfoCache avatarCache;
	private Context context;
	/**
	 * Scratch value for the current getView call: first the sender number, then its display label.
	 */
	private String address;
	public MessageListAdapter(Context context, ArrayList messages){
		inflater = LayoutInflater.from(context);
		this.messages = messages;
		// One cache for the adapter's lifetime, used only by the completed-message branch.
		avatarCache=new UserInfoCache(context);
		this.context=context;
	}

	public final void setMessages(ArrayList messages) {
		this.messages = messages;
	}
	
	@Override
	public final int getCount() {
		return messages.size();
	}
	
	@Override
	public final Object getItem(int position) {
		// Returns the position, not the message.
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row per call, so indicators and texts from another position never linger.
		View view = inflater.inflate(R.layout.adapter_nms_list, null);
		MessageHolder holder = new MessageHolder(this);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.head=(ImageView) view.findViewById(R.id.head);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.msisdn = (TextView) view.findViewById(R.id.msisdn);
		view.setTag(holder);
		String title=null;
		// statuses 3 and 7: receiving timed out
		if(((NmsMessage)messages.get(position)).status==3||((NmsMessage)messages.get(position)).status==7)
		{
			holder.icon.setImageResource(R.drawable.undown_msg_indicator);
			address=((NmsMessage)messages.get(position)).msisdn;
			// A present subject gets a bracketed marker prefix; a null or empty one is replaced by
			// a fixed prompt.
			if(((NmsMessage)messages.get(position)).subject!=null&&!((NmsMessage)messages.get(position)).subject.equalsIgnoreCase(""))
			{
				title="[接收超时]"+((NmsMessage)messages.get(position)).subject;
				holder.title.setText(title);
			}
			else
			{
				title="网信接收超时，请点击处理！";
				holder.title.setText(title);
			}
			holder.time.setText(((NmsMessage)messages.get(position)).receiveDate);
		}
		// any status other than 2 and 5 is still being received
		else if(((NmsMessage)messages.get(position)).status!=2&&((NmsMessage)messages.get(position)).status!=5)
		{
			holder.icon.setImageResource(R.drawable.downloading_msg_indicator);
			address=((NmsMessage)messages.get(position)).msisdn;
			// Same subject rule as the timeout branch, with a different marker and prompt.
			if(((NmsMessage)messages.get(position)).subject!=null&&!((NmsMessage)messages.get(position)).subject.equalsIgnoreCase(""))
			{
				title="[接收中]"+((NmsMessage)messages.get(position)).subject;
				holder.title.setText(title);
			}
			else
			{
				title="网信内容接收中，请稍候";
				holder.title.setText(title);
			}
			holder.time.setText(((NmsMessage)messages.get(position)).receiveDate);
		}
		else{

			
			if(((NmsMessage)messages.get(position)).read)
				holder.icon.setImageResource(R.drawable.read_msg_indicator);
			else
				holder.icon.setImageResource(R.drawable.unread_msg_indicator);

			// With no cached profile the type stays 0 and a built-in icon is chosen.
			UserProfile profile=avatarCache.getUserInfo(((NmsMessage)messages.get(position)).msisdn);
			int type=0;
			if(profile!=null){
				type=profile.getHeadType();
			}
			address=((NmsMessage)messages.get(position)).msisdn;
			// head type 0 uses a built-in icon, anything else a stored picture
			if(type==0){	
				int head=0;
				// null leaves head at 0; a non-numeric iconType makes parseInt throw
				// NumberFormatException out of getView.
				if(((NmsMessage)messages.get(position)).iconType!=null){
					head=Integer.parseInt(((NmsMessage)messages.get(position)).iconType);
				}
				// Codes above 40 index headIconsByCode; otherwise a sender number of length 2, 4,
				// 6 or 8 gets head0 and any other the default head. Example: iconType "12" with a
				// 4-digit sender gives head0, while "41" looks up "41" in the table.
				if(head>40){
					holder.head.setImageResource((Integer) EmoticonResources.headIconsByCode.get(String.valueOf(head)));
				}
				else if(address!=null&&(address.length()==2||address.length()==4||address.length()==6||address.length()==8)){
					holder.head.setImageResource(R.drawable.head0);
				}
				else
					holder.head.setImageResource(R.drawable.head);
			}
			else
			{
				ImageViewHolder imageHolder=new ImageViewHolder(holder.head);
				// type is nonzero only when profile was non-null, so profile can be dereferenced
				// here.
				Bitmap bit=avatarCache.getHeadBitmap(profile.getMsisdn());
				holder.head.setImageBitmap(bit);
			}
		
			String time=((NmsMessage)messages.get(position)).sendTime;
			// Formatters are created per row, so no SimpleDateFormat instance is shared between
			// calls.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd HH:mm");
			// Turns the "yyyy-MM-dd HH:mm:ss" form into "MM/dd HH:mm", dropping year and seconds;
			// if parsing throws, the exception is swallowed and time keeps its original value.
			try{
				Date d=sdf.parse(time);
				time=sdf2.format(d);
			}
			catch(Exception e){
			}
			
			title=((NmsMessage)messages.get(position)).subject;
			holder.title.setText(title);
			holder.time.setText(time);
		}
		// Numbers of length 2, 4, 6 or 8, and null or empty ones, all get the same fixed label;
		// any other is passed to ContactManager.getContactName and its result shown.
		if(address!=null&&(address.length()==2||address.length()==4||address.length()==6||address.length()==8)){
			address="网信信息中心";
		}
		else if(address==null||(address!=null&&"".equals(address))){
			address="网信信息中心";
		}
		else{
			address=ContactManager.getContactName(address);
		}
		holder.msisdn.setText(address);
		return view;
	}

}
