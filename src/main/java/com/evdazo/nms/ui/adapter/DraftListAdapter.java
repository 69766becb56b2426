/*
 * Shows NmsMessage drafts in the shared message-row layout: a read or unread indicator, a fixed
 * draft-box head, the subject or a placeholder, the send time and a "To:" line. The recipient line
 * splits the draft's msisdn on dots or commas and swaps each number for its ContactManager name
 * when one is found. Each row is inflated anew; setDrafts only swaps the list reference.
 */
package com.evdazo.nms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.nms.R;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.ContactManager;

import java.util.ArrayList;

public final class DraftListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Elements are cast to NmsMessage in getView, so each must be one.
	 */
	private ArrayList drafts;
	public DraftListAdapter(Context context, ArrayList drafts){
		inflater = LayoutInflater.from(context);
		this.drafts = drafts;
	}

	public final void setDrafts(ArrayList drafts) {
		this.drafts = drafts;
	}
	
	@Override
	public final int getCount() {
		return drafts.size();
	}
	
	@Override
	public final Object getItem(int position) {
		// Returns the position, not the draft.
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_nms_list, null);
		DraftHolder holder = new DraftHolder(this);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.statusIcon = (ImageView) view.findViewById(R.id.icon);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.recipient = (TextView) view.findViewById(R.id.msisdn);
		holder.head=(ImageView) view.findViewById(R.id.head);
		view.setTag(holder);

		if(((NmsMessage)drafts.get(position)).read)
			holder.statusIcon.setImageResource(R.drawable.read_msg_indicator);
		else
			holder.statusIcon.setImageResource(R.drawable.unread_msg_indicator);

		// Every draft shows the same head image whatever its recipients.
		holder.head.setImageResource(R.drawable.menu_draftbox);
		String title=((NmsMessage)drafts.get(position)).subject;
		String recipients=((NmsMessage)drafts.get(position)).msisdn;
		// A null or empty subject is replaced by fixed placeholder text.
		if(title==null||title.equals(""))
			title="尚未填写网信主题";
		if(recipients!=null&&!recipients.equals("")){
			// Dots are turned into commas first so both act as separators. Example: "111.222,333"
			// becomes "111,222,333" and splits into three numbers; if only 222 has a contact name
			// N, the result is "111,N,333".
			recipients=recipients.replace(".", ",");
			String[] receiverAdds=recipients.split(",");
			recipients="";
			for(int i=0;i<receiverAdds.length;i++){
				String rec=ContactManager.getContactName(receiverAdds[i]);
				if(rec!=null){
					recipients+=rec+",";
				}
				else{
					recipients+=receiverAdds[i]+",";
				}
			}
			// The loop leaves exactly one trailing comma, removed here; if splitting yields no
			// parts, as for a msisdn of just ",", recipients stays empty and the row shows "To:"
			// alone.
			if(recipients.length()>1&&recipients.charAt(recipients.length()-1)==','){
				recipients=recipients.substring(0,recipients.length()-1);
			}
		}
		else{
			// A null or empty msisdn shows a fixed placeholder instead of recipients.
			recipients="匿名";
		}
		holder.title.setText(title);
		holder.time.setText(((NmsMessage)drafts.get(position)).sendTime);
		holder.recipient.setText("To:"+recipients);
		return view;
	}

}
