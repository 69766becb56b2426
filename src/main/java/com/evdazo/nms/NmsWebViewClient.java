/*
 * Intercepts each link the WebView follows and routes it by scheme and file type. SMS-order links
 * ask before sending a text, wtai links open the dialer, and order-page links on the app's server
 * are reloaded with the subscriber id. Local or remote files of listed types get an open or save
 * dialog, and anything else is reloaded in the same view. Before routing, the decoded URL, its
 * last path segment as title, and for local links the file path are written to the activity. The
 * dialog button handlers are built with this client, which exposes that activity.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.nms.util.HttpUtils;
import com.evdazo.nms.util.MediaFiles;

import java.net.URLDecoder;

final class NmsWebViewClient extends WebViewClient {
    NmsWebViewClient(NmsViewActivity act){
	    activity = act;
    }
    
    final NmsViewActivity activity;

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The link as the page gave it is what gets loaded; the decoded form names files and titles.
        String rawUrl = url;
        // Decoding turns escapes such as %20 into characters, so "a%20b.mp3" becomes the title "a
        // b.mp3".
        url = URLDecoder.decode(url);
        NmsViewActivity.logDebug("Now Loading URL:" + url);

        activity.linkUrl = url;
        // If the URL has no slash, lastIndexOf gives -1 and the whole URL becomes the title.
        activity.updateTitle(activity.versionCode, url.substring(url.lastIndexOf("/") + 1));
        String mimeType = MediaFiles.getMimeType(url);
        boolean inlocalDiskFromSDCard=false;
        if (url.startsWith("content://") || url.startsWith("file://"))
                inlocalDiskFromSDCard = true ;

        if(inlocalDiskFromSDCard)
        {
                activity.selectedItem = Uri.parse(rawUrl).getPath();
                if(activity.selectedItem.charAt(activity.selectedItem.length() - 1)=='/')
                {
                        //==>delete last /
                        activity.selectedItem= activity.selectedItem.substring(0, activity.selectedItem.length() - 1);
                }
                NmsViewActivity.logDebug("selectedItem:"+activity.selectedItem);
        }
        
        if (url.startsWith("http://sms:")) {
        		String[] smsInfo = url.split(":");
            // With fewer than four parts nothing happens, and the method still returns true, so
            // the link is not loaded.
            if(smsInfo != null && smsInfo.length>=4){
	            activity.smsAddress = smsInfo[2];
	            activity.smsBody = smsInfo[3];
	            if(activity.smsAddress !=null && activity.smsBody !=null){
	            	new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("即将为您代发订购短信，该条费用以您手机短信费为准，由运营商收取，请确认:").setTitle(
							R.string.prompt)
					.setPositiveButton("确定",
							new SendOrderSmsClickListener(this)
					)
					.setNegativeButton(R.string.cancel, new DismissNoOpClickListener(this)).show();
				}
	        }
        } else if (url.startsWith("wtai")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + url.replace("wtai://wp/mc;", "")));
            activity.startActivity(dialIntent);
        } else if (url.indexOf("SendClientProduct.aspx") >= 0 && HttpUtils.isServerUrl(url)) {
            // The subscriber id goes only to the app's own server.
            view.loadUrl(rawUrl + "&imsi=" + activity.imsi);
            // Installing a fresh client of this class keeps later navigation routed through this
            // method.
            view.setWebViewClient(new NmsWebViewClient(activity));
        } else if (inlocalDiskFromSDCard
        			&& (mimeType.equals("audio/*") || mimeType.equals("video/*") || mimeType.equals("image/*")
                || mimeType.equals("apk") || mimeType.equals("application/vnd.android.package-archive")
                || mimeType.equals("application/msword") || mimeType.equals("application/msexcel")
                || mimeType.equals("application/vnd.ms-powerpoint") || mimeType.equals("application/pdf")
                || mimeType.equals("application/rar") || mimeType.equals("application/zip"))) {

                // Local files of a listed type get open, save and cancel; this branch comes before
                // the wildcard check below, so listed wildcard types never reach it.
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("请选择您要进行的操作").setTitle(R.string.prompt).setPositiveButton(
                		R.string.open,
                		new OpenLinkClickListener(this)
                ).setNeutralButton(
                		R.string.save, 
                		new SaveMediaFileClickListener(this)
                ).setNegativeButton(R.string.cancel, new CancelNoOpClickListener(this)).show();
        } else if (inlocalDiskFromSDCard && mimeType.endsWith("/*")) {
                // Any other local wildcard type can only be saved.
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info).setMessage("请选择您要进行的操作").setTitle(
                R.string.prompt).setPositiveButton(R.string.save,
                new SaveLocalFileClickListener(this)
                ).setNegativeButton(R.string.cancel, new IgnoreDialogClickListener(this)).show();
        } else if (!inlocalDiskFromSDCard && mimeType.equals("audio/*")) {
                // Remote audio gets a single save button, placed in the neutral slot.
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info).setMessage("请选择您要进行的操作").setTitle(
                                R.string.prompt).setNeutralButton(
                		R.string.save,
                		new OpenUrlDialogClickListener(this)
                ).setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this)).show();
        } else if (!inlocalDiskFromSDCard && (mimeType.equals("video/*") || mimeType.equals("image/*") || mimeType.equals("apk")
                || mimeType.equals("application/vnd.android.package-archive") || mimeType.equals("application/msword")
                || mimeType.equals("application/msexcel") || mimeType.equals("application/vnd.ms-powerpoint") || mimeType
                .equals("application/pdf") || mimeType.equals("application/rar") || mimeType.equals("application/zip") || mimeType
                .endsWith("/*"))) {
                // Remote audio is caught above, so this branch covers the other listed types and
                // any other wildcard type fetched from the network.
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("请选择您要进行的操作").setTitle(R.string.prompt).setPositiveButton(
                		R.string.save,
                		new OpenUrlIntentClickListener(this)
                	).setNegativeButton(R.string.cancel, new ClosedNoOpClickListener(this)).show();
        } else {
                view.loadUrl(rawUrl + "?");
                view.setWebViewClient(new NmsWebViewClient(activity));
        }

        // Returning true stops the WebView from loading the original URL; every load in this
        // method is done explicitly above.
        return true;
    }
}
