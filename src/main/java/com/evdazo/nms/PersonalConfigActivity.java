/*
 * Lets the user edit a profile: nickname, signature and a head icon that is either a built-in icon
 * picked by id or a custom bitmap from an image picker or the camera. onCreate restores these from
 * preferences and shows the saved icon, and onActivityResult handles the built-in choice (request
 * 0), the picker or crop result (1) and a camera shot (2). For a camera shot the activity
 * registers MediaActionReceiver and asks the media scanner to index the file; scanner events reach
 * scanHandler, and cropCapturedPhoto finds the shot in MediaStore and opens a crop screen whose
 * result comes back as request 1. On confirm the choice and texts are written to preferences
 * before a UserUpdateTask is started.
 */
package com.evdazo.nms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.commons.codec.binary.Base64;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.model.UserProfileDetail;
import com.evdazo.nms.ui.components.PhotoEditorView;
import com.evdazo.nms.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalConfigActivity extends ZstActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult, matched by the switch in onActivityResult.
	 */
	private static final int SELECT_HEADICON = 0;
	private static final int SELECT_IMAGE = 1;
	private static final int TAKE_ICONPHOTO = 2;
	private String headId = "0";// 默认头像id;
	/**
	 * headType decides which branch onClick saves and which branch onCreate restores.
	 */
	private int headType = 0;// 头像类型：0 系统自带头像；1 用户从图册挑选/拍摄
	private Button confirmButton;
	private Button cancelButton;
	private EditText nickNameView;
	private EditText signatureView;
	private byte[] headFileBytes;// 头像数据

	PhotoEditorView photoEditorView;
	static final File cameraDir = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Target file of a camera capture; onActivityResult builds the scan URI from it and
	 * cropCapturedPhoto matches its name, so it must be set before a TAKE_ICONPHOTO result
	 * arrives.
	 */
	File photoFile;

	/**
	 * Static, so it holds the receiver made by the most recent onCreate; onDestroy unregisters
	 * that one.
	 */
	private static MediaActionReceiver actionReceiver;
	ProgressDialog scanDialog = null;

	/**
	 * EXTRA_OUTPUT makes the camera write the full picture to the given file instead of returning
	 * a thumbnail.
	 */
	public static Intent newCaptureIntent(File output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		return intent;
	}

	UserProfileDetail userProfile;

	// 在媒体库中查找拍摄的照片并打开裁剪界面
	static void cropCapturedPhoto(PersonalConfigActivity activity) {
		try {
			Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Matches the photo by file name only; when several rows share that name, moveToLast
			// takes the last row returned.
			Cursor cursor = activity.getContentResolver().query(imagesUri,
					null, "_display_name=?",
					new String[] { activity.photoFile.getName() }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToLast();
				// Column 0 is read as the row id and appended to the images URI to form the
				// photo's content URI.
				Uri photoUri = ContentUris.withAppendedId(imagesUri,
						cursor.getLong(0));
				// Requests an 80x80 square crop (aspect 1:1) returned inline in the data extra;
				// the result arrives as SELECT_IMAGE and takes the same path as a picked image.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(photoUri);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 80);
				intent.putExtra("outputY", 80);
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, SELECT_IMAGE);
			} else {
				Toast.makeText(activity, R.string.photoPickerNotFoundText,
						Toast.LENGTH_LONG).show();
			}
			if (cursor != null)
				cursor.close();
			// The scan dialog is dismissed whether or not the photo was found.
			if (activity.scanDialog != null
					&& activity.scanDialog.isShowing()) {
				activity.scanDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("9588", "", e);
			Toast.makeText(activity, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Encodes losslessly as PNG, where the quality value 100 has no effect; closing a
	 * ByteArrayOutputStream does not discard its buffer, so toByteArray still returns the data.
	 */
	private static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("9588", "transform byte exception");
		}
		byte[] pngBytes = baos.toByteArray();
		return pngBytes;
	}

	/**
	 * The name is IMG_ followed by the eight-digit local date, an underscore, the six-digit time
	 * and .jpg; two calls within the same second give the same name.
	 */
	static String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * MediaActionReceiver posts scanner events to this handler as what 1, 2 and 3.
	 */
	public Handler scanHandler = new ScanHandler(this);

	/**
	 * Opens any app that supplies images and asks it for an 80x80 square crop returned inline;
	 * apps that return only a URI are handled in onActivityResult.
	 */
	protected final void pickImage() {
		try {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
			i.setType("image/*");
			i.putExtra("crop", "true");
			i.putExtra("aspectX", 1);
			i.putExtra("aspectY", 1);
			int size = 80;
			i.putExtra("outputX", size);
			i.putExtra("outputY", size);
			i.putExtra("return-data", true);
			startActivityForResult(i, SELECT_IMAGE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText1,
					Toast.LENGTH_LONG).show();
		}
	}

	Handler uiHandler = new SaveResultHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// A cancelled or failed result leaves the shown icon and headType unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri;
		Bitmap mainBmp;
		switch (requestCode) {
		case SELECT_HEADICON:// 系统自带头像
			// The returned headID must be a key of headIconsByCode. The Integer unboxing fails when the
			// key is absent.
			headId = imageReturnedIntent.getExtras().getString("headID");
			Drawable dw = getResources().getDrawable(
					((Integer) EmoticonResources.headIconsByCode.get(headId)).intValue());
			photoEditorView.setImageDrawable(dw);
			headType = 0;
			break;

		case SELECT_IMAGE:
			// The bitmap is present under data only when the app honoured return-data.
			mainBmp = imageReturnedIntent.getParcelableExtra("data");
			// A picker that ignores return-data hands back only the image's URI. An image that
			// can't be read counts as a failed result.
			if (mainBmp == null) {
				try {
					mainBmp = MediaStore.Images.Media.getBitmap(getContentResolver(),
							imageReturnedIntent.getData());
				} catch (Exception e) {
					Log.e("9588", "", e);
				}
				if (mainBmp == null)
					break;
			}
			headFileBytes = toPngBytes(mainBmp);

			photoEditorView.setPhoto(mainBmp);
			// headType 1 makes onClick save the displayed bitmap as the custom icon.
			headType = 1;
			break;

		case TAKE_ICONPHOTO:
			// 通知媒体库扫描拍摄的照片
			try {
				// Any exception in this block, including one from building the URI, is caught
				// below and shown in a toast with its message.
				uri = Uri.fromFile(photoFile);
				// The receiver listens for scanner start, finish and scan-file actions on file:
				// URIs; a failed registration is ignored, so the scan broadcast is still sent.
				try {
					IntentFilter scanFilter = new IntentFilter(
							Intent.ACTION_MEDIA_SCANNER_STARTED);
					scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
					scanFilter.addDataScheme("file");

					scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					registerReceiver(actionReceiver, scanFilter);
				} catch (RuntimeException e) {
				}
				// Asks the media scanner to index the new photo so it can be found in MediaStore.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				Log.i("9588", "send scan file.");
			} catch (Exception e) {
				Log.e("9588", "Cannot crop image:", e);
				Toast.makeText(
						this,
						getString(R.string.photoPickerNotFoundText) + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ConfirmView:// 确定
			// Stays empty when no custom image is saved.
			String headFileBase64 = "";
			if (this.headType == 0) {// 系统默认头像
				preferences.putValue("HEAD_ICONTYPE", headId);// 保存在本地
			} else if (this.headType == 1) { // 用户选择头像
				// With no drawable the image is not saved, yet headType 1 is still stored below.
				if (photoEditorView.getDrawable() != null) {
					// The cast requires photoEditorView to hold a BitmapDrawable.
					Bitmap headBmp = ((BitmapDrawable) photoEditorView
							.getDrawable()).getBitmap();
					FileUtils fu = new FileUtils();
					byte[] bytes = fu.bitmapToBytes(headBmp); // 将bitmap转成byte数组
					// The custom image is stored as Base64 text. onCreate decodes it again.
					headFileBase64 = new String(Base64.encodeBase64(bytes));
					preferences.putValue("USER_HEADFILE_PREFERENCE",
							headFileBase64);// 保存在本地
				}
			}
			// headType is stored in every case, so onCreate knows which key to read back.
			preferences.putValue("USER_HEADTYPE_PREFERENCE", headType);
			UserPreferences userPref = preferences;

			String nickname = nickNameView.getText().toString();
			// An empty nickname keeps the stored one, while the signature is always overwritten,
			// even by an empty string.
			if (nickname != null && !nickname.equals(""))
				userPref.putValue("NICK_NAME", nickname);

			String signature = signatureView.getText().toString();
			userPref.putValue("USER_SIGNATURE_PREFERENCE", signature);

			// All preferences are written first, then the task is started with a single
			// empty-string argument.
			UserUpdateTask userUpdateTask = new UserUpdateTask(this); // 修改用户资料任务

			userUpdateTask.execute("");
			break;
		case R.id.Cancel:// 取消
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人设置");
		setContentView(R.layout.personal_config);
		progressDialog = this.createProgressDialog(R.string.loading);
		confirmButton = (Button) findViewById(R.id.ConfirmView);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.Cancel);
		cancelButton.setOnClickListener(this);
		nickNameView = (EditText) findViewById(R.id.nick_name);
		nickNameView.setText(preferences.getStringOrDefault("NICK_NAME", ""));
		signatureView = (EditText) findViewById(R.id.signature);
		signatureView.setText(preferences
				.getString("USER_SIGNATURE_PREFERENCE"));
		// The stored head type chooses how the icon is restored below.
		headType = preferences.getInt("USER_HEADTYPE_PREFERENCE");

		photoEditorView = (PhotoEditorView) findViewById(R.id.seletE);
		if (this.headType == 0) {// 如果是默认头像
			// The saved id must be a key of headIconsByCode, or the Integer unboxing fails.
			headId = preferences.getHeadIconType();
			Bitmap initHeadIcon = BitmapFactory.decodeResource(getResources(),
					((Integer) EmoticonResources.headIconsByCode.get(headId)).intValue());
			photoEditorView.setPhoto(initHeadIcon);
		} else {// 如果是用户自定义头像
			// Custom icon: the Base64 text that onClick stored is decoded back into the image
			// bytes.
			String headFileStr = preferences
					.getString("USER_HEADFILE_PREFERENCE");
			byte[] srcData = headFileStr.getBytes();
			if (srcData != null) {
				Bitmap initHeadIcon = null;
				// When decoding gives null, the contact_add_icon image is shown instead.
				byte[] headIconData = Base64.decodeBase64(srcData);
				if (headIconData != null) {
					// A non-null byte array that is not a valid image makes decodeByteArray return
					// null.
					initHeadIcon = BitmapFactory.decodeByteArray(headIconData,
							0, headIconData.length);
				} else {
					initHeadIcon = BitmapFactory.decodeResource(getResources(),
							R.drawable.contact_add_icon);
				}
				photoEditorView.setPhoto(initHeadIcon);
			}
		}
		photoEditorView.setEditListener(new PersonalConfigAvatarDialog(PersonalConfigActivity.this));
		// A new receiver replaces the static one on each create; it is registered only once a
		// camera result arrives.
		actionReceiver = new MediaActionReceiver(
				PersonalConfigActivity.this);

	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws when the receiver was never registered, as when no photo was
		// taken; that case is only logged.
		try {
			if (actionReceiver != null)
				unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			Log.e("9588", "actionReceiver not registed");
		}
		super.onDestroy();

	}

}
