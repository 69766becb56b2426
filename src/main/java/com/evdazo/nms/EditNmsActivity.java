/*
 * Runs the message compose screen: recipients, subject, a smiley-aware body and a list of
 * attachments, either blank or filled in from a stored message according to the "action" extra.
 * onCreate loads the source message and its attachments from the databases. onActivityResult feeds
 * back the results of the picture chooser, file manager, contact list and smiley picker. Sending
 * inserts the message if it has no id yet, then hands it and the attachments to a registered
 * delivery thread before finishing. The back, menu and exit paths either ask about saving a draft
 * or run EditNmsSaveTask with "exit", "backdraft", "index" or "".
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdazo.nms.db.AttachmentTable;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.ThreadRegistry;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.sync.NmsDeliverThread;
import com.evdazo.nms.ui.adapter.ResourceListAdapter;
import com.evdazo.nms.ui.components.SmiliesEditText;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.MediaFiles;
import com.evdazo.nms.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditNmsActivity extends ZstActivity implements View.OnClickListener {
	private FileUtils fileStore;
	private Intent chooserIntent = null;
	public Handler handler = new EditNmsHandler(this);

	EditText msisdnField, subjectField;
	private ListView attachmentList;
	SmiliesEditText contentField = null;

	private Button orinmsButton;
	ProgressDialog savingDialog = null;
	/**
	 * Raw list of Attachment objects. The adapter receives it through setFiles, and the delivery
	 * thread gets it on send. onCreate replaces it with the database result when editing a stored
	 * message.
	 */
	List attachments = new ArrayList();
	ResourceListAdapter attachmentAdapter;

	private Attachment pendingAttachment;

	int selectedAttachment;
	AttachmentTable attachmentDb;
	NmsMessageDatabase messageDb;
	/**
	 * Grows the list by 45 pixels per row on top of its current height and never shrinks it, so
	 * callers pass only the rows just added. For example, a height of 90 with pCount 2 gives 180;
	 * the width always fills the parent.
	 */
	void adjustListHeight(int pCount) {
		int height = attachmentList.getLayoutParams().height + 45 * pCount;
		attachmentList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
	}

	/** Shows the attachments list as it is now. */
	void refreshAttachments() {
		attachmentAdapter.setFiles(attachments);
		attachmentAdapter.notifyDataSetChanged();
	}

	/** One column of the row that uri names, or null. */
	private String getColumnValue(Uri uri, String column) {
		// Projects only the requested column; a null cursor means the provider gave no answer.
		Cursor cursor = getContentResolver().query(uri, new String[] { column }, null, null, null);
		if (cursor == null)
			return null;
		try {
			// Reads just the first row, so an empty result yields null instead of throwing;
			// finally closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The file behind a picked picture: its _data path, or the uri's own path for file uris. */
	private String getFilePathFromUri(Uri uri) {
		// File-scheme uris have no provider row, so their path is used directly; other uris are
		// looked up through the "_data" column, which can come back null.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		return getColumnValue(uri, "_data");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String filePath;
		String fileName;
		int size;
		// Request codes match the startActivityForResult calls in onClick: 0 picture chooser, 1
		// file manager, 2 contact list, 3 smiley picker.
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					Uri picUri = intent.getData();
					filePath = getFilePathFromUri(picUri);
					fileName = getColumnValue(picUri, "_display_name");
					size = Integer.parseInt(getColumnValue(picUri, "_size"));
					this.pendingAttachment = new Attachment();
					this.pendingAttachment.displayName = fileName;
					this.pendingAttachment.size = size;
					// Within this method, type 0 is used for picked pictures and 3 for files from
					// the file manager.
					this.pendingAttachment.type = 0;
					this.pendingAttachment.uri = picUri.getPath();
					this.pendingAttachment.lastPathSegment = picUri.getLastPathSegment();
					// compressImage returns the attachment that gets stored, replacing the one
					// built above.
					this.pendingAttachment = MediaFiles.compressImage(filePath,pendingAttachment);
					attachments.add(pendingAttachment);
					// One new row, so the list grows by one row height.
					adjustListHeight(1);
				}
				break;

			case 1:
				if (resultCode == RESULT_OK) {
					filePath = intent.getStringExtra("file_path");
					fileName = new File(filePath).getName();
					pendingAttachment = new Attachment();
					pendingAttachment.displayName = fileName;
					pendingAttachment.size = 0;
					pendingAttachment.type = 3;
					pendingAttachment.uri = "";
					pendingAttachment.lastPathSegment = "";
					// The size is left at 0 and the uri fields empty here; copyToTemp returns the
					// attachment that is actually added.
					pendingAttachment = MediaFiles.copyToTemp(filePath, pendingAttachment);
					attachments.add(pendingAttachment);
					adjustListHeight(1);
				}
				break;

			case 2:
				if (resultCode == RESULT_OK) {
					String numberStr = null;
					Bundle extras = intent.getExtras();
					if (extras != null) {
						numberStr = extras.getString("numberStr");
					}
					// Overwrites the whole recipient field rather than appending; the contact list
					// was given the current text as "wNumberStr" when launched.
					msisdnField.setText(numberStr);
				}
				break;
			case 3:
				if (resultCode != RESULT_OK)
					break;
				// The default of -1 means no face came back; only non-negative ids are inserted.
				// FaceIconActivity sends the drawable value it stored for the tapped icon.
				int faceID = intent.getExtras().getInt("faceID", -1);
				if (faceID >= 0) {
					contentField.insertSmiley(faceID);
				}
		}
		// Runs for every request code, cancelled ones included, so the adapter always reflects the
		// current list.
		attachmentAdapter.setFiles(attachments);
		attachmentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// The full-width comma is turned into an ASCII comma, so recipients separated with either
		// kind reach validation the same way.
		String wNumberStr = msisdnField.getText().toString().replace("，", ",");
		switch (view.getId()) {
			case R.id.btn_back:
				// Branches in order. A draft with savedDraftId 0, still new and with any field
				// filled, asks whether to save. A new draft with a positive savedDraftId saves
				// with "exit". Draft edits save with "backdraft", send-edits always ask, forwards
				// save with "exit", and anything else just finishes.
				if((savedDraftId==0&&isNewDraft)&&(!wNumberStr.equals("")||!subjectField.getText().toString().equals("")||!contentField.getText().toString().equals(""))){
					showSaveDraftDialog("exit");
				}else if(savedDraftId>0&&isNewDraft){
					savingDialog.show();
					new EditNmsSaveTask(this).execute("exit");
				}else if(action==R.string.ACTION_DRAFTEDIT){
					savingDialog.show();
					new EditNmsSaveTask(this).execute("backdraft");
				}else if(action==R.string.ACTION_SENDEDIT){
					showSaveDraftDialog("exit");
				}else if(action==R.string.ACTION_FORWARD){
					savingDialog.show();
					new EditNmsSaveTask(this).execute("exit");
				} else {
					finish();
				}
				break;	
			case R.id.btn_outbox:
				intent = new Intent();
				intent.setClass(this, NmsOutboxActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing outbox instance by clearing the
				// activities above it instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.btn_draftbox:
				intent = new Intent();
				intent.setClass(this, NmsDraftboxActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			case R.id.select_person:
				// Picking contacts is allowed only while contactsLoaded is true. Otherwise the user is
				// told to retry.
				if (contactsLoaded) {
					intent = new Intent();
					intent.setClass(this, ContactListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("wNumberStr", wNumberStr);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else {
					showToast("联系人读取中，请稍后再试");
				}
				break;
			case R.id.btn_orinms:
				// If the forwarded message is missing locally (null or id -1), offers the online
				// view; otherwise opens the stored copy, with boxType 1 for type-1 messages and 0
				// for all others.
				if(forwardMessage==null||forwardMessage.id==-1){
					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.prompt).setMessage("本地网信不存在，是否要启用在线查看模式").setPositiveButton(R.string.ok, new ViewNmsClickListener(this)).setNegativeButton(R.string.cancel, new EditNmsNoOpListener(this)).show();
				}else{
					intent=new Intent();
					intent.setClass(this,NmsViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("id",forwardMessage.id);
					if(forwardMessage.type==1){
						bundle.putInt("boxType", 1);
					}else{
						bundle.putInt("boxType", 0);
					}
					intent.putExtras(bundle);
					startActivity(intent);
					}
						break;
			case R.id.faceicon:
				intent = new Intent();
				intent.setClass(this, FaceIconActivity.class);
				startActivityForResult(intent, 3);
				break;
			case R.id.add_pic:
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chooser has a null title, and its result comes back as request code 0.
				chooserIntent = Intent.createChooser(intent, null);
				startActivityForResult(chooserIntent, 0);
				break;
			case R.id.add_any:
				intent = new Intent();
				intent.setClass(this, FileManagerActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.preview:
				new ComposeSendTask(this).execute("");
				break;
			case R.id.send:
				// Checks the network first, then the recipient format; each failure only shows a
				// toast and keeps the screen open.
				if (isNetworkConnected()) {
					if (StringUtils.isValidContacts(wNumberStr)) {
						NmsMessage message = new NmsMessage();
						// Draft edits reuse the draft's id so no new row is inserted below; other
						// actions keep whatever id NmsMessage starts with.
						if (action == R.string.ACTION_DRAFTEDIT) {
							message.id = draftMessage.id;
						}
						message.msisdn = wNumberStr;
						message.actualUserId = wNumberStr;
						message.subject = subjectField.getText().toString();
						message.content = contentField.getText().toString();
						Time t = new Time();
						t.setToNow();
						// Month/day and 24-hour time, with no year.
						message.sendTime = t.format("%m/%d %H:%M");
						message.read = true;
						message.type = 1;
						message.status = 4;
						// messageRef carries the commentsId of the replied or forwarded message.
						message.commentsId = messageRef;
						if (forwardMessage != null && forwardMessage.nmsUrlId != null) {
							message.originId = forwardMessage.nmsUrlId;
							
							// keep the host part between "http://" and ".cn"
							String url = forwardMessage.url;
							message.nmsDomain = "";
							if(url!=null&&!"".equals(url)){
								int s = url.indexOf("http://");
								int e = url.indexOf(".cn/");
								if ((s >= 0)&&(e >=0)) {
									url = url.substring(s + 7, e + 3);
									message.nmsDomain = url;
								}
							}
						}
						// A non-positive id means the message is not stored yet. The inserted row
						// id is kept in sentMessageId and cast to int for the message.
						if (message.id <= 0) {
							sentMessageId = messageDb.insertMessage(message);
							message.id = (int) this.sentMessageId;
						}
						// The thread is named by the message id and receives the action as a long;
						// it is registered with ThreadRegistry before it starts.
						NmsDeliverThread deliverThread = new NmsDeliverThread(String.valueOf(message.id), this, message, attachments, (long)action);
						ThreadRegistry.register(deliverThread);
						deliverThread.start();
						
						// Set in onCreate only for send-edits whose status is not 5; removes the
						// original message row and its folder under moDir.
						if (deleteDraftAfterSend) {
							messageDb.deleteById(messageId);
							fileStore.deleteFolder(AppPaths.moDir + messageId);
						}
						// Finishes right after starting the thread, without waiting for delivery.
						finish();

					} else {
						showToast("联系人手机号或邮箱格式不正确");
					}
				} else {
					showToast(getResources().getString(R.string.no_connect));
				}
		}	

	}
	/**
	 * The type ("exit" or "index") goes to both listeners, so saving and plain exit end up in the
	 * same place.
	 */
	private void showSaveDraftDialog(String type){
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否要保存到草稿箱?").setPositiveButton("保存草稿",new EditNmsSaveListener(this,type)).setNegativeButton("直接退出", new EditNmsExitListener(this,type)).show();
	}

	private NmsMessage draftMessage;
	NmsMessage forwardMessage;
	long sentMessageId;
	/**
	 * Holds a string resource id (R.string.ACTION_*) used as a tag, not as text.
	 */
	int action;
	int messageId;
	String forwardId;
	/**
	 * Cleared when onCreate loads a forward or a stored message, which routes back handling away
	 * from the unsaved-new-draft prompt.
	 */
	private boolean isNewDraft = true;
	private String lastText = "";
	private String messageRef = "";
	int savedDraftId;
	boolean deleteDraftAfterSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nms_edit);
		attachmentDb=new AttachmentTable(this);
		messageDb=new NmsMessageDatabase(this);
		fileStore = new FileUtils();
		savingDialog = createProgressDialog(R.string.loading);
		attachmentList = (ListView) findViewById(R.id.res_list);
		attachmentList.setCacheColorHint(0);
		msisdnField = (EditText) findViewById(R.id.msisdn);
		subjectField = (EditText) findViewById(R.id.subject);
		contentField = (SmiliesEditText) findViewById(R.id.content);
		Button showPersonButton = (Button) findViewById(R.id.select_person);
		Button picButton = (Button) findViewById(R.id.add_pic);
		Button sendPreviewButton = (Button) findViewById(R.id.preview);
		Button attachButton = (Button) findViewById(R.id.add_any);

		ImageView faceicon=(ImageView)findViewById(R.id.faceicon);
		Button sendButton = (Button) findViewById(R.id.send);
		orinmsButton = (Button) findViewById(R.id.btn_orinms);
		showPersonButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		sendPreviewButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		attachButton.setOnClickListener(this);
		orinmsButton.setOnClickListener(this);
		faceicon.setOnClickListener(this);
		FileUtils sdcard = new FileUtils();
		// Empties moDir/TEMP on every create; send-edit copies attachments into that folder
		// further down.
		sdcard.clearFolder(AppPaths.moDir + "TEMP/");
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent.
			messageId = bundle.getInt("id");
			forwardId = bundle.getString("forwardId");
			action = bundle.getInt("action");
			// This local database shadows the field, is opened on the application context and is
			// closed at the end of the block; the field instance stays open.
			NmsMessageDatabase messageDb = new NmsMessageDatabase(getApplicationContext());
			if (action == R.string.ACTION_REPLY) {
				// A reply copies the recipient and a "Re:" subject, but not the body or
				// attachments.
				draftMessage = messageDb.findById(messageId);
				msisdnField.setText(draftMessage.msisdn);
				subjectField.setText("Re:" + draftMessage.subject);
				messageRef = draftMessage.commentsId;
			} else if (action == R.string.ACTION_FORWARD) {
				// A forward looks up the original by nmsUrlId; its subject labels the
				// original-message button.
				forwardMessage = messageDb.findByNmsUrlId(forwardId);
				orinmsButton.setText(forwardMessage.subject);
				orinmsButton.setVisibility(View.VISIBLE);
				subjectField.setText("Fw:" + forwardMessage.subject);
				messageRef = forwardMessage.commentsId;
				isNewDraft = false;
			} else if (action == R.string.ACTION_DRAFTEDIT || action == R.string.ACTION_SENDEDIT) {
				draftMessage = messageDb.findById(messageId);
				msisdnField.setText(draftMessage.msisdn);
				subjectField.setText(draftMessage.subject);
				contentField.setText(draftMessage.content);
			 	contentField.refreshSmileys();
			 	// A non-empty originId other than "-1" makes this draft a forward. If that message
			 	// is no longer stored, the button gets a fixed label instead of its subject.
			 	if((draftMessage.originId != null && !draftMessage.originId.equalsIgnoreCase(""))&&!draftMessage.originId.equalsIgnoreCase("-1")){
			 		forwardId = draftMessage.originId;
			 		forwardMessage=messageDb.findByNmsUrlId(forwardId);
			 		if(forwardMessage!=null){
			 			orinmsButton.setText(forwardMessage.subject);
			 			messageRef = forwardMessage.commentsId;
			 		}else{
			 			orinmsButton.setText("被转发网信");
			 		}
					orinmsButton.setVisibility(View.VISIBLE);
				}else{
					forwardId="";
					forwardMessage=null;
					orinmsButton.setVisibility(View.GONE);
				}
				attachments = attachmentDb.queryByNmsId(String.valueOf(draftMessage.id));
				isNewDraft = false;
				try {
					// Send-edit zeroes the attachment ids and copies each file into moDir/TEMP, so
					// the new send uses copies that survive deleting the original's folder after
					// sending.
					if (action == R.string.ACTION_SENDEDIT) {
						if (attachments != null && attachments.size() > 0) {
							for (int i = 0; i < attachments.size(); i++) {
								((Attachment) attachments.get(i)).id = 0;
								((Attachment) attachments.get(i)).nmsId = 0;
								File file=new File(AppPaths.moDir + "TEMP");
        						if(!file.exists()){
        							file.mkdirs();
        						}
        						String target = file + File.separator + ((Attachment) attachments.get(i)).name;
								new FileUtils().copyFile(((Attachment) attachments.get(i)).filePath, target);
			        			((Attachment) attachments.get(i)).filePath = target;
							}
						}
						// Status 5 clears the recipients; any other status marks the original for
						// deletion once sent.
						if (draftMessage.status == 5) {
							draftMessage.msisdn = "";
							msisdnField.setText("");
						} else {
							deleteDraftAfterSend = true;
						}
						// With its id at 0, the edited message is handled as a new one.
						draftMessage.id = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				action = R.string.ACTION_NEW;
			}
			messageDb.close();
		} else {
			action = R.string.ACTION_NEW;
		}
		attachmentDb.close();
		// The list starts at its layout height and grows by 45 pixels per loaded attachment.
		if (attachments != null && attachments.size() > 0) {
			adjustListHeight(attachments.size());
		}
		attachmentAdapter = new ResourceListAdapter(this, attachments);
		attachmentList.setAdapter(attachmentAdapter);
		attachmentList.setTextFilterEnabled(true);
		attachmentList.setOnItemClickListener(new EditNmsItemClickListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0,R.string.inbox).setIcon(R.drawable.menu_index);
		menu.add(0, 2, 0,"保存草稿").setIcon(R.drawable.menu_draftbox);
		return true;
	}

	/**
	 * Same outcomes as the back button, except send-edit is checked before the saved-new-draft
	 * case. Returns true so the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(savedDraftId==0 && isNewDraft && (!msisdnField.getText().toString().equals("")||!subjectField.getText().toString().equals("")||!contentField.getText().toString().equals(""))){
				showSaveDraftDialog("exit");
			}else if(action==R.string.ACTION_SENDEDIT){
				showSaveDraftDialog("exit");
			}else if(savedDraftId>0&&isNewDraft){
				savingDialog.show();
				new EditNmsSaveTask(this).execute("exit");
			}else if(action==R.string.ACTION_DRAFTEDIT){
				savingDialog.show();
				new EditNmsSaveTask(this).execute("backdraft");
			}else if(action==R.string.ACTION_FORWARD){
				savingDialog.show();
				new EditNmsSaveTask(this).execute("exit");
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Removes these ids, leaving the inbox and save-draft items added in onCreateOptionsMenu.
		menu.removeItem(R.id.m_new);
		menu.removeItem(R.id.m_delall);
		menu.removeItem(R.id.m_outbox);
		menu.removeItem(R.id.m_draftbox);
		menu.removeItem(R.id.m_exit);
		menu.removeItem(R.id.m_setting);
		menu.removeItem(R.id.m_about);
		menu.removeItem(R.id.m_inbox);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Item 1 goes to the inbox. An unsaved new draft with content asks first, other content
		// saves with "index", and empty fields just finish.
		case 1:
			if((savedDraftId==0&&isNewDraft)&&(!msisdnField.getText().toString().equals("")||!subjectField.getText().toString().equals("")||!contentField.getText().toString().equals(""))){
				showSaveDraftDialog("index");
			}else if(!msisdnField.getText().toString().equals("")||!subjectField.getText().toString().equals("")||!contentField.getText().toString().equals("")){
				savingDialog.show();
				new EditNmsSaveTask(this).execute("index");
			}else{
				finish();
			}
			break;
		case 2:
			// Saving needs at least one of the three fields filled; otherwise only a toast is
			// shown.
			if(!msisdnField.getText().toString().equals("")||!subjectField.getText().toString().equals("")||!contentField.getText().toString().equals("")){
				savingDialog.show();
				new EditNmsSaveTask(this).execute("");
			}else{
				showToast("保存草稿失败,请至少填写一项内容!");
			}
			
			break;
		}
		return true;
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Log.d("9588","USER_NMSDOMAIN_PREFERENCE = "+preferences.getString("USER_NMSDOMAIN_PREFERENCE"));
		// An empty USER_NMSDOMAIN_PREFERENCE opens a dialog whose only button runs
		// SyncUserClickListener; it is shown after onCreate, over the compose screen.
		if("".equals(preferences.getString("USER_NMSDOMAIN_PREFERENCE"))){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon).setTitle(R.string.prompt).setMessage("对不起，用户信息未同步，请稍后再试").setPositiveButton("立即同步", new SyncUserClickListener(this)).create().show();

		}
	}
}
