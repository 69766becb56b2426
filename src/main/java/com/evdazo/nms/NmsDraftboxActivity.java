/*
 * Shows messages of type 2 from the message database as a draft list with long-press edit and
 * delete. onCreate opens the database and registers a receiver for the draft-box action broadcast.
 * It then loads the drafts into a list and binds that list to the adapter; the receiver reaches
 * this activity only through its public handler. Context-menu choices record the pressed row in
 * selectedPosition before acting, and the delete-all screen is opened with the same box type 2.
 * The buttons and the options menu open sibling screens with the clear-top flag.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.ContactManager;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.ui.adapter.DraftListAdapter;

import java.util.ArrayList;

/**
 * 草稿箱UI
 */
public class NmsDraftboxActivity extends ZstActivity implements View.OnClickListener{
	private ListView listView;
	/**
	 * Created in onCreate before the first load; loadDrafts closes it at the end of every load.
	 */
	NmsMessageDatabase draftDb;
	private Cursor cursor;
	private NmsMessage draft;
	/**
	 * Rows for the list adapter, in cursor order; loadDrafts assigns a new list here rather than
	 * clearing the old one.
	 */
	ArrayList<NmsMessage> drafts = new ArrayList<NmsMessage>();
	FileUtils fileUtils = new FileUtils();
	/**
	 * Static, so it holds the receiver of the most recently created instance; onDestroy
	 * unregisters whatever this field holds at that time.
	 */
	private static DraftboxActionReceiver actionReceiver;
	DraftListAdapter adapter; 
	/**
	 * Row index of the last long-pressed item, set before any context action runs.
	 */
	int selectedPosition;
	/**
	 * The edit and delete values match the Menu.FIRST+1 and Menu.FIRST+2 cases handled in
	 * onContextItemSelected.
	 */
	private int menuEditId = Menu.FIRST+1;//上下文菜单
	private int menuDeleteId = Menu.FIRST+2;//上下文菜单
	private int menuSendId = Menu.FIRST+3;
	private int menuSpareId = Menu.FIRST+4;
	private int menuOtherId = Menu.FIRST+5;
	private int menuExtraId = Menu.FIRST+6;
	/**
	 * Public so the receiver can post to it; DraftboxHandler is given this activity at
	 * construction.
	 */
	public Handler handler = new DraftboxHandler(this);

	
	 /**
     * 从数据库中载入草稿箱短信
     */
	final void loadDrafts(){
        // Starts from a fresh list on every call, so after any load drafts is never null and holds
        // only this query's rows.
        drafts = new ArrayList<NmsMessage>();
		// Type 2 selects the drafts; the same number is passed as boxType to the delete-all
		// screen.
		cursor = draftDb.queryByColumn("type",
				String.valueOf(2));
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();			
			while(cursor.isAfterLast()==false) {
				int c = cursor.getColumnIndexOrThrow("_id");
				// Each row's _id is looked up again to get the full message object.
				draft = draftDb.findById(cursor.getInt(c));
				// When a contact name is found it overwrites msisdn on the loaded object, so the
				// list shows the name; a null or empty name keeps the number.
				String s = ContactManager.getContactName(draft.msisdn);
				if ( s!=null && !"".equals(s)){
					draft.msisdn = s;
				}
				drafts.add(draft);
				cursor.moveToNext();				
			}
			cursor.close();
		} else if (cursor != null)
			cursor.close();
		// Runs whether or not a cursor came back, so the database is closed after every load, even
		// one with no rows.
		draftDb.close();
    }
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		
		case R.id.btn_outbox:
			intent = new Intent();
			intent.setClass(this, NmsOutboxActivity.class);
			// With clear-top, an outbox instance already in the task is brought forward and the
			// activities above it are finished, instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			
		case R.id.btn_new:
			intent = new Intent();
			intent.setClass(this, EditNmsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.btn_suggest:
			intent = new Intent();
			intent.setClass(this, NmsSuggestActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
	 
/*________________________上下文菜单_________________________*/

	public boolean onContextItemSelected(MenuItem item) {		
		AdapterView.AdapterContextMenuInfo menuInfo;
        // Retrieve the info for the cell that was long-pressed
        try {
            // Only list rows supply AdapterContextMenuInfo; any other menu info makes the cast
            // fail, and the item is reported as not handled.
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("9588", "bad menuInfo", e);
            return false;
        }

        // Kept on the activity because the delete branch passes the dialog listener only this
        // activity, not the position.
        selectedPosition = menuInfo.position;
		switch (item.getItemId()) {
		case Menu.FIRST+1:
				Intent intent = new Intent();
				intent.setClassName(this.getPackageName(),"com.evdazo.nms.EditNmsActivity");
				Bundle bundle = new Bundle();
				// The editor gets the draft's database id rather than the row index, plus the
				// draft-edit action resource id as its mode.
				bundle.putInt("id", drafts.get(selectedPosition).id);
				bundle.putInt("action", R.string.ACTION_DRAFTEDIT);
				intent.putExtras(bundle);
				startActivity(intent);
			return true;
			
		case Menu.FIRST+2:
	        // Nothing is deleted here; the dialog makes the choice, and true is returned at once
	        // so the menu closes.
	        new AlertDialog.Builder(this)
	        .setIcon(R.drawable.controlbar_clear)
	        .setTitle("确定要删除草稿?")
	        .setPositiveButton(R.string.ok, new DraftboxDeleteConfirmListener(this))
	        .setNegativeButton(R.string.cancel, new DraftboxNoopClickListener(this)).show();
			return true;
		}		
		// Any other item id is reported as not handled.
		return false;	
	}	
	
	
	
	
	
	/*________________________界面初始化及操作_________________________*/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nms_draftbox);		
		//初始化
		ImageButton backButton = (ImageButton)findViewById(R.id.btn_back);
		ImageButton outboxButton = (ImageButton)findViewById(R.id.btn_outbox);
		ImageButton newButton = (ImageButton)findViewById(R.id.btn_new);
		backButton.setOnClickListener(this);
		outboxButton.setOnClickListener(this);
		newButton.setOnClickListener(this);
		suggestButton = (ImageView)findViewById(R.id.btn_suggest);
	    suggestButton.setOnClickListener(this);
		
		
		progressDialog = createProgressDialog(R.string.loading);
		// The database must exist before loadDrafts, which queries it and then closes it.
		draftDb = new NmsMessageDatabase(this);
		listView = (ListView) findViewById(R.id.list);
		actionReceiver = new DraftboxActionReceiver(this);
		// Registered before loading, so a broadcast with action 0 can reach the handler while the
		// screen is alive; the matching unregister is in onDestroy.
		registerReceiver(actionReceiver, new IntentFilter("com.evdazo.nms.DraftBox.ACTION"));
		
		
		//加载短信内容
		 loadDrafts();
	        // The adapter wraps the list that loadDrafts has just filled, so the adapter must be
	        // created after the load.
	        adapter = new DraftListAdapter(this, drafts);
			  
	    listView.setAdapter(adapter);
	    listView.setTextFilterEnabled(true);
	    listView.setCacheColorHint(0);//解决ListView拖动时黑屏问题
	    listView.setOnItemClickListener(new DraftboxItemClickListener(this));
	    listView.setOnCreateContextMenuListener(new DraftboxContextMenuListener(this));
	    
	    //提示草稿箱信息为空
	    if (drafts!=null && drafts.size()<=0){
	    	// drafts cannot be null after loadDrafts, so only the size test matters; an empty box
	    	// shows a toast instead of a blank list with no hint.
	    	showToast("草稿箱尚无内容。");
	    }
	}
		
	protected void onDestroy() {
		super.onDestroy();
		// Any failure to unregister, such as a receiver that was never registered, is logged and
		// ignored so teardown continues.
		try{unregisterReceiver(actionReceiver);}catch(Exception e){Log.e("9588", "actionReceiver not registed");}
	}
	
	/**
	 * ListView移动处理
	 */
	  public boolean onKeyDown(int keyCode, KeyEvent event){
			boolean keyResult = false;
			// The volume keys move the list selection one row down or up and are consumed, so they
			// do not change the volume.
			if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
				moveSelection(listView, 1);
				keyResult = true;				
			}else if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){			
				moveSelection(listView, -1);
				keyResult = true;
			}else{
				keyResult = super.onKeyDown(keyCode, event);	
			}
			return keyResult;
		} 
	  
	  
	  
	  public boolean onPrepareOptionsMenu(Menu menu) {
		// Removes the m_draftbox and m_exit entries from this screen's menu before the inherited
		// preparation runs.
		menu.removeItem(R.id.m_draftbox);
		menu.removeItem(R.id.m_exit);

	    return super.onPrepareOptionsMenu(menu);
	  }
	  
	  /**
	   * 选项菜单
	   */
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {	      
	        case R.id.m_delall:
				Intent intent = new Intent();
				intent.setClass(this, NmsDeleteActivity.class);
				Bundle bundle = new Bundle();
				// Box type 2 is the same type value that loadDrafts queries for drafts.
				bundle.putInt("boxType",2);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);		        	
	        	break;
	        }	         
	        // The inherited handler also runs for every item, and true is returned whatever it
	        // answers.
	        super.onOptionsItemSelected(item);
	        return true;
	    }	  
}
