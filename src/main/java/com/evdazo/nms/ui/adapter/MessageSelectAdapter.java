/*
 * Feeds a list of NmsMessage objects into a list view where each row carries a checkbox for
 * selection. getView inflates a row, binds a SelectHolder to it as its tag, and then branches on
 * the message type. Type 0 rows use the receive texts, type 1 rows use the send texts with a To:
 * prefix, and type 2 rows use the draft-box head. Type and status pick the status icon, head
 * image, title and time. Numbers are turned into contact names through ContactManager, and one
 * UserInfoCache built in the constructor serves every row.
 */
package com.evdazo.nms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public final class MessageSelectAdapter extends BaseAdapter {
	
	/**
	 * Raw list whose every element is cast to NmsMessage in getView, so only NmsMessage objects
	 * may be stored.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	private UserInfoCache contacts;
	/**
	 * Shared across getView calls, but every branch of types 0 and 1 sets it before it is read, so
	 * a prior row's value never shows; type 2 uses the local to instead.
	 */
	private String address;
	
	public MessageSelectAdapter(Context context, ArrayList items) {
		inflater	= LayoutInflater.from(context);
		this.items	= items;
		this.context= context;
		
		contacts	= new UserInfoCache(context);
	}
	
	/**
	 * Only swaps the reference; as with any BaseAdapter, notifyDataSetChanged is needed before the
	 * list redraws.
	 */
	public final void setItems(ArrayList items) {
		this.items		= items;
	}

	public final int getCount() {
		return items.size();
	}

	/**
	 * Returns the position as a boxed Integer, not the NmsMessage.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; the passed convertView is overwritten rather than
		// reused, so the holder is built fresh each time.
		convertView			= inflater.inflate(R.layout.adapter_nmsselect_list, null);
		
		SelectHolder holder	= new SelectHolder(this);
		holder.title		= (TextView) convertView.findViewById(R.id.title);
		holder.icon			= (ImageView) convertView.findViewById(R.id.icon);
		holder.head			= (ImageView) convertView.findViewById(R.id.head);		
		holder.time			= (TextView) convertView.findViewById(R.id.time);
		holder.msisdn		= (TextView) convertView.findViewById(R.id.msisdn);
		holder.checkBox		= (CheckBox) convertView.findViewById(R.id.check);
		convertView.setTag(holder);
		
		// Mirrors the message's checked flag onto the box.
		holder.checkBox.setChecked(((NmsMessage) items.get(position)).checked);

		String title,time,to;
		switch(((NmsMessage) items.get(position)).type)
		{
		case 0:
			// Statuses 3 and 7 take the failure branch at the bottom; 2 and 5 show the full
			// message; any other status shows the still-receiving text with receiveDate as time.
			if(((NmsMessage) items.get(position)).status != 3 && ((NmsMessage) items.get(position)).status != 7){
				if(((NmsMessage) items.get(position)).status==2||
			    	((NmsMessage) items.get(position)).status==5){
			    	if(((NmsMessage) items.get(position)).read)
				        holder.icon.setImageResource(R.drawable.read_msg_indicator);
			        else
				        holder.icon.setImageResource(R.drawable.unread_msg_indicator);
					
			    	UserProfile u = contacts.getUserInfo(((NmsMessage) items.get(position)).msisdn);
			    	// headType stays 0 when no profile is cached, so a nonzero value implies u is
			    	// non-null, which the bitmap branch relies on.
			    	int headType = 0;
			    	if(u != null){
			    		headType = u.getHeadType();
			    	}
					address	= ((NmsMessage) items.get(position)).msisdn;
					
					if(headType == 0){
						int userIcon = 0;
						if(((NmsMessage) items.get(position)).iconType != null){
							// iconType must be a decimal string or parseInt throws
							// NumberFormatException; a null iconType counts as 0.
							userIcon = Integer.parseInt(((NmsMessage) items.get(position)).iconType);
						}
						// Codes above 40 are looked up in EmoticonResources.headIconsByCode; lower
						// codes fall back to a default head chosen by number length.
						if(userIcon > 40){
							holder.head.setImageResource((Integer) EmoticonResources.headIconsByCode.get(String.valueOf(userIcon)));
						}else{
							// Numbers of length 2, 4, 6 or 8 get head0, the same lengths that
							// later get the center label; an 11-digit number, for example, gets
							// head.
							if(address != null && (address.length()==2 || address.length()==4 || address.length()==6 || address.length()==8)){
								holder.head.setImageResource(R.drawable.head0);
							}else{
								holder.head.setImageResource(R.drawable.head);
					    	}
						}
					}
					else{
						new ImageViewHolder(holder.head);
						holder.head.setImageBitmap(contacts.getHeadBitmap(u.getMsisdn()));
					}
					
					time	= ((NmsMessage) items.get(position)).sendTime;
					// sendTime is expected as yyyy-MM-dd HH:mm:ss and is shortened to MM/dd HH:mm;
					// any parse error leaves the raw string shown.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
				    try{
				    	Date date = sdf.parse(time);  
				    	time = simpleDateFormat.format(date);
				    }catch(Exception e){
				    	// keep the unformatted time
				    }
			        
			        title	= ((NmsMessage) items.get(position)).subject;
					
					 holder.title.setText(title);
					 holder.time.setText(time);
				    
				    }else
			        {
			            holder.icon.setImageResource(R.drawable.downloading_msg_indicator);
						address	= ((NmsMessage) items.get(position)).msisdn;
					    holder.title.setText("网信内容接收中，请稍候");
						holder.time.setText(((NmsMessage) items.get(position)).receiveDate);
	
			        }
			}else{
			    holder.icon.setImageResource(R.drawable.undown_msg_indicator);
			    address	= ((NmsMessage) items.get(position)).msisdn;
				holder.title.setText("网信接收失败！");
				holder.time.setText(((NmsMessage) items.get(position)).receiveDate);
			}
				
			// Same length rule as the head choice: a 4-character address becomes the fixed center
			// label, while other addresses become their contact name when ContactManager finds one
			// and stay as the number otherwise.
			if(address != null && (address.length()==2 || address.length()==4 || address.length()==6 || address.length()==8)){
				address = "网信信息中心";
			}
			else{
	        	String contactName	= ContactManager.getContactName(address);
	        	if(contactName!=null)
	        		address	= contactName;
	        }
			
			holder.msisdn.setText(address);
	
			break;
		case 1:
			// Status 6 shows the send-failed text, 5 the full message with the same head and time
			// handling as type 0, and anything else the sending text with receiveDate as time.
			if(((NmsMessage) items.get(position)).status == 6)
			{
			    holder.icon.setImageResource(R.drawable.undown_msg_indicator);
				address	= ((NmsMessage) items.get(position)).msisdn;
				holder.title.setText("网信发送失败！");
				holder.time.setText(((NmsMessage) items.get(position)).receiveDate);
				
			}
			else if(((NmsMessage) items.get(position)).status == 5)
			{
				if(((NmsMessage) items.get(position)).read)
			        holder.icon.setImageResource(R.drawable.read_msg_indicator);
		        else
			        holder.icon.setImageResource(R.drawable.unread_msg_indicator);
					
				UserProfile u = contacts.getUserInfo(((NmsMessage) items.get(position)).msisdn);
				int headType = 0;
				if(u != null){
					headType = u.getHeadType();
				}
				address	= ((NmsMessage) items.get(position)).msisdn;
				
				if(headType == 0){
					int userIcon = 0;
					if(((NmsMessage) items.get(position)).iconType != null){
						userIcon = Integer.parseInt(((NmsMessage) items.get(position)).iconType);
					}
					if(userIcon > 40){
						holder.head.setImageResource((Integer) EmoticonResources.headIconsByCode.get(String.valueOf(userIcon)));
					}else{
						if(address != null && (address.length()==2 || address.length()==4 || address.length()==6 || address.length()==8)){
							holder.head.setImageResource(R.drawable.head0);
						}else{
							holder.head.setImageResource(R.drawable.head);
				    	}
					}
				}
				else{
					new ImageViewHolder(holder.head);
					holder.head.setImageBitmap(contacts.getHeadBitmap(u.getMsisdn()));
				}
				
				time	= ((NmsMessage) items.get(position)).sendTime;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
			    try{
			    	Date date = sdf.parse(time);  
			    	time = simpleDateFormat.format(date);
			    }catch(Exception e){
			    	// keep the unformatted time
			    }
		        
		        title	= ((NmsMessage) items.get(position)).subject;
				
				holder.title.setText(title);
				holder.time.setText(time);
				
			}
			else
			{
				holder.icon.setImageResource(R.drawable.downloading_msg_indicator);
				address	= ((NmsMessage) items.get(position)).msisdn;
				holder.title.setText("网信发送中");
				holder.time.setText(((NmsMessage) items.get(position)).receiveDate);
				
			}
			
			if(address != null)
			{
				if(address.length()==2 || address.length()==4 || address.length()==6 || address.length()==8 ){
					address = "网信信息中心";
				}
				else{
					// Sent messages may list several recipients separated by commas; each is
					// mapped to its contact name or kept as is, then rejoined. For "123,456" where
					// only 123 has a contact, the result is that name followed by ",456".
					String [] numbers	= address.split(",");
					to	= "";
					for(int i	= 0;i<numbers.length;i++)
					{
			        	String contactName	= ContactManager.getContactName(numbers[i]);
						if(contactName != null)
							to	+= contactName + ",";
						else
							to	+= numbers[i] + ",";
					}
					// Drops the comma appended after the last entry; the length check leaves an
					// empty result untouched.
					if(to.length() > 1 && to.charAt(to.length()-1)==',')
						to	= to.substring(0, to.length()-1);
					address	= to;
				}
			}
		
			// The address shown here is the joined recipient list, not a single sender.
			holder.msisdn.setText("To:" + address);
			break;
		case 2:
			if(((NmsMessage) items.get(position)).read){
			    holder.icon.setImageResource(R.drawable.read_msg_indicator);
			}
			else{
			    holder.icon.setImageResource(R.drawable.unread_msg_indicator);
			}
			
			// Drafts always use the draft-box head image, never a contact head.
			holder.head.setImageResource(R.drawable.menu_draftbox);

			title		= ((NmsMessage) items.get(position)).subject;
			time		= ((NmsMessage) items.get(position)).sendTime;
			to			= ((NmsMessage) items.get(position)).msisdn;
		
			
			// An empty or null subject shows a placeholder, and an empty or null recipient list
			// shows an anonymous label.
			if(title == null || title.equals(""))
				title	= "尚未填写网信主题";
			if(to == null || to.equals(""))
				to		= "匿名";
			else
			{
				// Dots count as separators too, so "123.456" splits like "123,456".
				to	= to.replace(".", ",");
				String [] numbers	= to.split(",");
				to	= "";
				for(int i	= 0;i<numbers.length;i++)
				{
		        	String contactName	= ContactManager.getContactName(numbers[i]);
					if(contactName != null)
						to	+= contactName + ",";
					else
						to	+= numbers[i] + ",";
				}
				if(to.length() > 1 && to.charAt(to.length()-1)==',')
					to	= to.substring(0, to.length()-1);
			}
			
			holder.title.setText(title);
			holder.time.setText(time);
			holder.msisdn.setText("To:" + to);
			break;
		// Unknown types return the inflated row with only the checkbox set.
		default:
			break;
		}
		
		return convertView; 
	}
}
