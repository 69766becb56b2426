package com.evdazo.nms.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.nms.R;
import com.evdazo.nms.model.Attachment;

import java.util.List;

/**
 * Attachment rows. Image files get a thumbnail decoded from the file itself, and other files get a
 * generic attachment icon.
 */
public final class ResourceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List files;
	private Context context;

	public ResourceListAdapter(Context context, List files) {
		inflater = LayoutInflater.from(context);
		this.files = files;
		this.context=context;
	}

	public final void setFiles(List ids) {
		this.files = ids;
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.nms_res_list, null);
		ResourceHolder holder = new ResourceHolder(this);
		holder.icon=(ImageView)view.findViewById(R.id.icon);
		holder.name=(TextView)view.findViewById(R.id.name);
		holder.size=(TextView)view.findViewById(R.id.size);
		view.setTag(holder);
		String path=((Attachment)files.get(position)).filePath;
		boolean actulFlag=false;
		// A file counts as an image only if its path ends with an entry of fileEndingImage.
		// endsWith is case-sensitive, so a differently cased ending gets the generic icon.
		String[] fileEndings =context.getResources().getStringArray(R.array.fileEndingImage);
		for(String ending:fileEndings){
			if(path.endsWith(ending)){
				actulFlag=true;
				break;
			}
		}
		if (actulFlag) {
			// decodeFile loads the whole image at full size. It returns null if the file cannot be
			// decoded, which leaves the icon empty.
			Bitmap bmp = BitmapFactory.decodeFile(path);
			holder.icon.setImageBitmap(bmp);
		} else {
			Drawable dra= context.getResources().getDrawable(R.drawable.rocket_mail_attachment);
			holder.icon.setImageDrawable(dra);
		}
		holder.name.setText(((Attachment)files.get(position)).name);
		return view;
	}
}
