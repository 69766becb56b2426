package com.evdazo.nms;

import android.content.DialogInterface;

/**
 * @ClassName: SaveMediaFileClickListener
 * @Description: 对话框的保存按钮，把所选的本地文件保存到下载目录
 */
final class SaveMediaFileClickListener implements DialogInterface.OnClickListener
{
	private NmsWebViewClient owner;
	
	SaveMediaFileClickListener(NmsWebViewClient owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Saves the local file the tapped link names into the download folder.
		owner.activity.saveFile(owner.activity.selectedItem);
	}
}
