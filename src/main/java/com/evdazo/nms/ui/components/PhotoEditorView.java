package com.evdazo.nms.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the user's head picture. A click asks its edit listener to offer the picture choices.
 */
public class PhotoEditorView extends ImageView implements View.OnClickListener {
	private Refreshable editListener;
	private boolean hasPhoto;

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/** A null bitmap removes the picture. */
	public void setPhoto(Bitmap photo) {
		if (photo == null)
			setImageDrawable(null);
		else
			setImageBitmap(photo);
		hasPhoto = photo != null;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		hasPhoto = drawable != null;
	}

	public boolean hasPhoto() {
		return hasPhoto;
	}

	public void setEditListener(Refreshable listener) {
		editListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (editListener != null)
			editListener.refresh();
	}
}
