/*
 * Holds one ImageView given at construction, with no accessor for it.
 */
package com.evdazo.nms.response;

import android.widget.ImageView;

public final class ImageViewHolder {
	private ImageView imageView;

	public ImageViewHolder(ImageView imageView) {
		this.imageView = imageView;
	}
}
