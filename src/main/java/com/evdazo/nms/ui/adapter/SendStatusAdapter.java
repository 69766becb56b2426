/*
 * Renders sent NmsMessage entries as rows: status 6, status 5 and every other status each pick
 * icon, title and time, then each row gets an avatar and a "To:" recipient label. A UserInfoCache
 * is opened per row and closed once the avatar is set, so no cache outlives getView. The recipient
 * label splits the msisdn on commas, maps each number to a contact name, and passes the joined
 * text through ContactManager.getContactName once more.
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

public final class SendStatusAdapter extends BaseAdapter {
	/**
	 * Scratch field reassigned from the message's msisdn at the start of each getView, so no value
	 * carries between rows.
	 */
	private String address;
	private LayoutInflater inflater;
	private ArrayList messages;

	private Context context;

	public SendStatusAdapter(Context context, ArrayList messages){
		inflater = LayoutInflater.from(context);
		this.messages = messages;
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
		// A fresh row per call; convertView is not reused.
		View view = inflater.inflate(R.layout.adapter_nms_list, null);
		HistoryHolder holder = new HistoryHolder(this);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.head=(ImageView) view.findViewById(R.id.head);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.msisdn = (TextView) view.findViewById(R.id.msisdn);
		view.setTag(holder);
		address=((NmsMessage)messages.get(position)).msisdn;
		// status 6: sending failed
		if(((NmsMessage)messages.get(position)).status==6)
		{
			holder.icon.setImageResource(R.drawable.undown_msg_indicator);
			String title="网信发送失败，请点击处理！";
			holder.title.setText(title);
			// Failed and in-progress rows show receiveDate; only sent rows show the reformatted
			// sendTime.
			holder.time.setText(((NmsMessage)messages.get(position)).receiveDate);
		}
		// status 5: sent
		else if(((NmsMessage)messages.get(position)).status==5)
		{
			if(((NmsMessage)messages.get(position)).read)
				holder.icon.setImageResource(R.drawable.read_msg_indicator);
			else
				holder.icon.setImageResource(R.drawable.unread_msg_indicator);
			// "yyyy-MM-dd HH:mm:ss" becomes "MM/dd HH:mm"; a value that fails to parse is left as
			// it was.
			String time=((NmsMessage)messages.get(position)).sendTime;
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd HH:mm");
			try{
				Date d=sdf.parse(time);
				time=sdf2.format(d);
			}
			catch(Exception e){
			}		
			// The subject is shown unchanged, with no placeholder for null or empty.
			holder.title.setText(((NmsMessage)messages.get(position)).subject);
			holder.time.setText(time);
		}
		else
		{
			holder.icon.setImageResource(R.drawable.downloading_msg_indicator);
			String title="网信发送中";
			holder.title.setText(title);
			holder.time.setText(((NmsMessage)messages.get(position)).receiveDate);
		}
		// A new cache is made for every row and closed below, so getUserInfo and getHeadBitmap
		// must run before close.
		UserInfoCache userCache=new UserInfoCache(context);
		UserProfile profile=userCache.getUserInfo(address);
		int type=0;
		if(profile!=null){
			type=profile.getHeadType();
		}
		// head type 0 uses a built-in icon, anything else a stored picture
		if(type==0){
			int head=0;
			if(((NmsMessage)messages.get(position)).iconType!=null){
				head=Integer.parseInt(((NmsMessage)messages.get(position)).iconType);
			}
			// Codes above 40 index headIconsByCode; otherwise a number starting with "10" or "30"
			// gets head0. This test uses prefixes, while the label below tests lengths.
			if(head>40){
				holder.head.setImageResource((Integer) EmoticonResources.headIconsByCode.get(String.valueOf(head)));
			}
			else if(address!=null&&(address.startsWith("10")||address.startsWith("30"))){
				holder.head.setImageResource(R.drawable.head0);
			}
			else{
				holder.head.setImageResource(R.drawable.head);
			}
		}
		else{
			ImageViewHolder imageHolder=new ImageViewHolder(holder.head);
			// type is nonzero only when profile was non-null, so profile can be dereferenced here.
			Bitmap bit=userCache.getHeadBitmap(profile.getMsisdn());
			holder.head.setImageBitmap(bit);
		}
		userCache.close();
		if(address!=null){
			// Numbers of length 2, 4, 6 or 8 get a fixed label and are not split.
			if(address.length()==2||address.length()==4||address.length()==6||address.length()==8){
				address="网信信息中心";
			}
			else{
				// Only commas separate here, unlike the draft list. Example: "111,222" with only
				// 111 known as N yields "N,222" once the trailing comma is removed.
				String names[]=address.split(",");
				address="";
				for(int i=0;i<names.length;i++){
					String rec=ContactManager.getContactName(names[i]);
					if(rec!=null){
						address+=rec+",";
					}
					else{
						address+=names[i]+",";
					}
				}
				if(address.length()>1&&address.charAt(address.length()-1)==','){
					address=address.substring(0,address.length()-1);
				}
			}
		}
		// Runs on the whole label, including the fixed label or joined names, and also when
		// address is null.
		address=ContactManager.getContactName(address);
		holder.msisdn.setText("To:"+address);
		return view;
	}
}
