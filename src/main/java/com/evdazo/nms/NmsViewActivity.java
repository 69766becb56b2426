/*
 * Displays one multimedia message page in a WebView, with page navigation, comments and message
 * actions around it. onCreate reads id, nmsId and boxType from the intent extras, looks the
 * message up in NmsMessageDatabase and picks what to load: the register page for box 3, a sent
 * message's local copy or its server page for box 1, the TEMP preview for box 2, and for any other
 * box either the server page (when nmsId is given) or the downloaded local copy, which is also
 * logged. baseUrl holds the local folder of a locally loaded message and stays null otherwise,
 * which decides what the index button reloads. The option menu depends on the same boxType.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.db.ViewLogTable;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.ui.components.ImageTextAlphaButton;
import com.evdazo.nms.util.ContactManager;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.MediaFiles;
import com.evdazo.nms.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NmsViewActivity extends ZstActivity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;

    private ImageTextAlphaButton quitButton;
    private Button commentViewButton;
    private Button commentViewButton2;
    private TextView subjectView;
    private TextView senderView;
    ImageTextAlphaButton indexButton;
    ImageTextAlphaButton forwardButton;
    ImageTextAlphaButton backButton;
    private View commentContainer;

    /**
     * onOptionsItemSelected compares against the literal numbers 1 to 5 rather than these fields,
     * so the two must change together.
     */
    private int menuBackId = Menu.FIRST;// 标志我们使用的最小的菜单项ID，目前来说等于1
    private int menuForwardId = Menu.FIRST + 1;
    private int menuReplyId = Menu.FIRST + 2;
    private int menuDeleteId = Menu.FIRST + 3;
    private int menuEditId = Menu.FIRST + 4;
    private ViewLogTable logTable;
    NmsMessageDatabase messageDb;
    NmsMessage message;
    int messageId;
    private String nmsId;
    int boxType;
    /**
     * Scheme plus local folder, ending in a slash so Index.htm? can be appended; null unless
     * onCreate picked a local folder.
     */
    String baseUrl;
    private String registerUrl = "http://portal.example/wap/register.aspx";
    Handler handler;
    /**
     * Overwritten in onCreate from the font size preference, where -1 means no minimum is set.
     */
    private int fontSize = 18;
    private FileUtils fileUtils = new FileUtils();
    String urlScheme;
    String LastUrl;
    String cachedUrl;
    /**
     * Filled in onCreate with entries like Name<number>, or <number> when no contact name is
     * found; multi-recipient lists end with a trailing comma.
     */
    StringBuffer recipients = new StringBuffer();
    private String contactName = "";
    String placeholder = "";
    String statusText = "";
    
    /** The link last tapped in the page, and the local file it names. */
    String linkUrl;
    String selectedItem;
    /** Number and text of a tapped http://sms: link. */
    String smsAddress;
    String smsBody;

    private View.OnTouchListener touchListener = new ViewTouchHighlightListener(this);
    
    private View.OnClickListener recipientClickListener = new RecipientListClickListener(this);
    
    /**
     * Gives an eight-digit yyyyMMdd string; a runtime failure while formatting is printed and
     * leaves the result empty.
     */
    public static String formatDay(Date date) {
        String str = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            str = format.format(date);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return str;
    }
    
    static void logDebug(String text) {
        Log.d("9588", text);
    }

    /**
     * position is not used; only the title text reaches the window.
     */
    void updateTitle(int position, String title) {
        setTitle(title);
    }

    /** Opens a file of the message: videos in the player, others with the app that handles them. */
    void openUrl(String url) {
        String mimeType = MediaFiles.getMimeType(url);
        if (mimeType.equals("video/*")) {
            intent = new Intent(this, VideoViewPlayer.class);
            intent.putExtra("filePath", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimeType);
        }
        // A type that no installed app handles throws here, so it is caught and reported with a
        // toast.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("没有可以打开此文件的程序");
        }
    }

    /** Saves a file of the message into the download folder. */
    void saveFile(String filePath) {
        File source = new File(filePath);
        // The folder is created first so the copy has a target; the file name is joined to
        // AppPaths.downloadDir with no separator, so that path must end in one. For example
        // /x/a.jpg is saved as the download folder plus a.jpg.
        FileUtils.createFolder(AppPaths.downloadDir);
        FileUtils.copyFile(filePath, AppPaths.downloadDir + source.getName());
        showToast("已保存到" + AppPaths.downloadDir + source.getName());
    }

    /**
     * 消息加载
     */
    private void loadMessageUrl(NmsMessage msg)
    {
        String url="";
        if(msg.content!=null&&!"".equals(msg.content))
        {
            if(msg.content.indexOf(".ty")>=0)
            {
                //老彩信的WID
                url=msg.content.substring(msg.content.indexOf("http://"),msg.content.indexOf(".ty")+3);
            }
            else
            {
                //新彩信的WID
                url=msg.content.substring(msg.content.indexOf("http://"),msg.content.indexOf(".nms")+4);
            }
               
        }
        // Empty or missing content leaves url empty, so the screen closes with an expired-message
        // toast.
        if(url!=null&&url.length()>0)
        {
            webView.loadUrl(url);
        }else{
            this.finish();
            Toast.makeText(NmsViewActivity.this, "对不起，消息已过期", Toast.LENGTH_SHORT).show();
        }
    }

    

    // 写彩信浏览日志
    public final void recordView(NmsMessage msgData, String url) {
        SQLiteDatabase db;

        try {
            // getWritableDatabase reopens the log database even though onCreate closes the helper,
            // and it is closed again below whether or not a row was added.
            db = logTable.getWritableDatabase();
            ContentValues cv = new ContentValues();
            String urlstr = msgData.url;
            if (urlstr.indexOf("http://") >= 0 && msgData.nmsId != null) {
                int beginindex = "http://".length();
                int lastindex = urlstr.indexOf("/", "http://".length());
                cv.put("domain", urlstr.substring(beginindex, lastindex));
                cv.put("url", url);
                cv.put("nms_id", msgData.nmsId);
                cv.put("view_datetime", ViewLogTable.formatDate(new Date(System
                        .currentTimeMillis())));
                String table = "nmsviewlog_table";
                db.insert(table, null, cv);
            }
            db.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back and forward move only within the WebView history and do nothing at either
                // end.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.btn_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.btn_quit:
                finish();
                break;
            case R.id.btn_comment_view:
                intent = new Intent();
                intent.setClass(this, NmsCommentActivity.class);
                Bundle data = new Bundle();
                // The comment screen always gets an nmsId extra, empty when the message or its id
                // is missing; commentsId is added only when present.
                if(message!=null&&message.nmsId!=null){
                    data.putString("nmsId", message.nmsId);
                }else{
                    data.putString("nmsId", "");
                }
                if(message!=null&&message.commentsId!=null){
                    data.putString("commentsId", message.commentsId);
                }
                intent.putExtras(data);
                startActivity(intent);
                break;
            case R.id.btn_index:
                // An id of -1 reloads the register page.
                if (messageId == -1) {
                    webView.loadUrl(registerUrl);
                } else if (baseUrl == null) {
                    // A message shown from the server has no local copy: its index is its page there.
                    loadMessageUrl(message);
                } else {
                    webView.loadUrl(baseUrl + "Index.htm?");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are open for the lookups below and are closed once onCreate is done;
        // onDestroy closes them again.
        messageDb = new NmsMessageDatabase(this);
        logTable = new ViewLogTable(this);
        this.setContentView(R.layout.nms_view);
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            // 2.3 及以上
            urlScheme = "file://";
        } else {
            // 小于 2.3
            urlScheme = "content://com.android.htmlfileprovider";
        }

        progressBar = (ProgressBar) findViewById(R.id.probar);
        subjectView = (TextView) findViewById(R.id.subject);
        senderView = (TextView) findViewById(R.id.sender);
        indexButton = (ImageTextAlphaButton) findViewById(R.id.btn_index);
        backButton = (ImageTextAlphaButton) findViewById(R.id.btn_back);
        forwardButton = (ImageTextAlphaButton) findViewById(R.id.btn_forward);
        quitButton = (ImageTextAlphaButton) findViewById(R.id.btn_quit);
        indexButton.setIconAlpha(120);
        backButton.setIconAlpha(120);
        forwardButton.setIconAlpha(120);
        indexButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        
        indexButton.setOnTouchListener(touchListener);
        backButton.setOnTouchListener(touchListener);
        forwardButton.setOnTouchListener(touchListener);
        quitButton.setOnTouchListener(touchListener);

        commentViewButton = (Button) findViewById(R.id.btn_comment_view);
        commentViewButton2 = (Button) findViewById(R.id.btn_comment_view);
        commentViewButton.setOnClickListener(this);
        commentViewButton2.setOnClickListener(this);
        commentContainer = findViewById(R.id.comment);

        SharedPreferences prefs = getSharedPreferences("com.evdazo.nms_preferences",
                Context.MODE_PRIVATE);
        boolean enableZoom = prefs.getBoolean("pagesizevariable_switch_preference",
                false);
        // The size preference is stored as a string, and the -1 default leaves the WebView's
        // minimum font size as it is.
        fontSize = Integer.parseInt(prefs.getString("font_size_preference", "-1"));
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        if (fontSize != -1)
            webSettings.setMinimumFontSize(fontSize);
        webSettings.setBuiltInZoomControls(enableZoom);
        // id selects the message row, nmsId marks a page to load from the server, and boxType
        // picks the branch below.
        Bundle data = getIntent().getExtras();
        messageId = data.getInt("id");
        nmsId = data.getString("nmsId");
        boxType = data.getInt("boxType");
        File f;
        message = messageDb.findById(messageId);

        if (boxType == 3) {
            webView.loadUrl(registerUrl);
        } else if (boxType == 1) {
            commentContainer.setVisibility(View.VISIBLE);
            // A sent message's page lives in a folder named by its id under moDir: id 42 gives
            // urlScheme + moDir + 42/, loaded from Index.htm there.
            baseUrl = urlScheme + AppPaths.moDir + messageId + "/";
            f = new File(AppPaths.moDir + messageId + "/" + "Index.htm");
            subjectView.setText(message.subject);
            subjectView.setSelected(true);
            // More than 11 characters is taken as a comma-separated list: two numbers give a label
            // starting with 2 and two recipients entries, each with a trailing comma. A single
            // number gets one entry without a comma and a To: label.
            if (message.msisdn.length() > 11) {
                String[] recipientList = message.msisdn.split(",");
                int number = recipientList.length;
                for(int i=0;i<recipientList.length;i++){
                    contactName = ContactManager.getContactName(recipientList[i]);
                    if(contactName != null && !"".equals(contactName)){
                        recipients.append(contactName + "<" + recipientList[i]+">" +"," );
                    }else{
                        recipients.append("<" + recipientList[i]+">" +"," );
                    }
                }
                senderView.setText(number+"个收件人"+"(点击查看)"); 
            } else{
                contactName = ContactManager.getContactName(message.msisdn);
                if(contactName != null && !"".equals(contactName)){
                    recipients.append(contactName + "<" + message.msisdn+">");
                }else{
                    recipients.append("<" + message.msisdn+">");
                }
                senderView.setText("To:"+message.msisdn);
            }
            // Taps on the sender line go to recipientClickListener, built with this activity; the
            // preview branch sets it only when there are several recipients.
            senderView.setOnClickListener(recipientClickListener);
            if (f.exists()) {
                webView.loadUrl(baseUrl + "Index.htm?");
            } else {
                // Without a local Index.htm the page is loaded from the portal, named by the WID
                // that StringUtils.extractWid takes from the content plus .nms.
                if (message != null && message.content != null) {
                    String s = StringUtils.extractWid(message.content);
                    String url = "http://portal.example/" + s + ".nms";
                    webView.loadUrl(url);
                }
            }
        } else if (boxType == 2) {// 发送彩信前的预览
            String subject = data.getString("subject");
            subjectView.setText(subject);
            String recipient = data.getString("msisdn");
            if (recipient.length() > 11) {
                // Dots become commas before splitting, so n1.n2,n3 gives three recipients.
                String[] recipientList = recipient.replace(".", ",").split(
                        ",");
                int number = recipientList.length;
                for(int i=0;i<recipientList.length;i++){
                    contactName = ContactManager.getContactName(recipientList[i]);
                    if(contactName != null && !"".equals(contactName)){
                        recipients.append(contactName + "<" + recipientList[i]+">" +"," );
                    }else{
                        recipients.append("<" + recipientList[i]+">" +"," );
                    }
                }
                senderView.setText(number+"个收件人"+"(点击查看)"); 
                senderView.setOnClickListener(recipientClickListener);
            } else{
                senderView.setText("To:"+recipient);
            }
            subjectView.setSelected(true);
            // The preview always loads from the TEMP folder under moDir, not from a per-message
            // folder.
            baseUrl = urlScheme + AppPaths.moDir + "TEMP/";
            webView.loadUrl(baseUrl + "Index.htm?");
        } else {
            if(nmsId!=null&&nmsId.length()>0)
            {
                // A non-empty nmsId means the server page: the comment area is hidden and baseUrl
                // stays null, so the index button reloads this page.
                commentContainer.setVisibility(View.GONE);
                loadMessageUrl(message);
            }else{

                commentContainer.setVisibility(View.VISIBLE);
                
                if (message != null) {
                    // Only downloaded (status 2) messages are shown from the local mtDir copy.
                    // Other statuses leave the view empty.
                    if (message.status == 2) {
                        subjectView.setText(message.subject);
                        senderView.setText("<"+message.msisdn+">");
                        subjectView.setSelected(true);
                        baseUrl = urlScheme + AppPaths.mtDir + messageId + "/";
                        f = new File(AppPaths.mtDir + messageId + "/"
                                + "Index.htm");
                        // If the downloaded folder lacks Index.htm the server page is loaded, but
                        // baseUrl still names the local folder, so the index button will try the
                        // local file.
                        if (f.exists()) {
                            webView.loadUrl(baseUrl + "Index.htm?");
                        }else{
                            loadMessageUrl(message);
                        }
    
                        // The view is logged here, before the helpers are closed at the end of
                        // onCreate; recordView stores index.htm as the page.
                        new ViewLogTask(this).execute("");
                        recordView(message, "index.htm");
                    }
                }else{
                    // A message id with no row leaves nothing to show, so the screen closes after
                    // an error toast.
                    this.showToast("资源错误");
                    this.finish();
                }
                
            }
        }
        messageDb.close();
        logTable.close();
        webView.setWebChromeClient(new ViewChromeClient(this));
        webView.setWebViewClient(new NmsWebViewClient(this));
        handler = new NmsViewProgressHandler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Box 1 gets edit and delete, box 3 an empty menu without the inherited entries, box 2
        // delete only, and any other box back, reply, forward and delete. The third argument
        // orders the entries, so reply (2) sorts before forward (3) and delete (4).
        if (boxType == 1) {
            menu.add(Menu.NONE, menuEditId, 2, R.string.draftedit).setIcon(
                    R.drawable.menu_outbox);
            menu.add(Menu.NONE, menuDeleteId, 3, R.string.del_nms).setIcon(
                    R.drawable.menu_del);
            super.onCreateOptionsMenu(menu);
        } else if(boxType == 3){
            menu.clear();
        }else if(boxType == 2){
            menu.add(Menu.NONE, menuDeleteId, 4, R.string.del_nms).setIcon(
                    R.drawable.menu_del);
            super.onCreateOptionsMenu(menu);
        }else {
            menu.add(Menu.NONE, menuBackId, 7, R.string.back).setIcon(
                     R.drawable.menu_exit);
            menu.add(Menu.NONE, menuReplyId, 2, R.string.reply).setIcon(
                    R.drawable.menu_reply);
            menu.add(Menu.NONE, menuForwardId, 3, R.string.forward).setIcon(
                    R.drawable.menu_outbox);
            menu.add(Menu.NONE, menuDeleteId, 4, R.string.del_nms).setIcon(
                    R.drawable.menu_del);
            super.onCreateOptionsMenu(menu);
        }
        return true;
    }
    
    @Override
    protected void onDestroy() {
        messageDb.close();
        logTable.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The inherited handler runs first and its result is ignored.
        super.onOptionsItemSelected(item);
        Intent intent = new Intent();
        intent.setClass(this, NmsContainerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (item.getItemId()) {
            case 1:
                // At the first page there is no history to go back to, so the container screen is
                // opened with the activities above it cleared.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    startActivity(intent);
                }
                break;
            case 2: {// 转发
                // Forward passes the message's nmsUrlId as forwardId, while reply passes the nmsId
                // from the extras; both open EditNmsActivity by class name.
                Intent intent2 = new Intent();
                intent2.setClassName(getPackageName(), "com.evdazo.nms.EditNmsActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("id", messageId);
                bundle.putString("forwardId", message.nmsUrlId);
                bundle.putInt("action", R.string.ACTION_FORWARD);
                intent2.putExtras(bundle);
                startActivity(intent2);
            }
                return true;
            case 3: {
                Intent intent2 = new Intent();
                intent2.setClassName(getPackageName(), "com.evdazo.nms.EditNmsActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("id", messageId);
                bundle.putString("forwardId", nmsId);
                bundle.putInt("action", R.string.ACTION_REPLY);
                intent2.putExtras(bundle);
                startActivity(intent2);
            }
                return true;
            case 4:
                // Deletion waits for confirmation; the positive button's NmsViewDeleteListener
                // gets this activity.
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.controlbar_clear).setTitle(
                                R.string.will_del_select_nms).setPositiveButton(
                                R.string.ok, new NmsViewDeleteListener(this))
                        .setNegativeButton(R.string.cancel, new NmsViewNoOpListener(this))
                        .show();
                return true;
            case 5: {
                Intent intent2 = new Intent();
                intent2.setClassName(getPackageName(), "com.evdazo.nms.EditNmsActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("id", messageId);
                bundle.putInt("action", R.string.ACTION_SENDEDIT);
                intent2.putExtras(bundle);
                startActivity(intent2);
            }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each display and strips these inherited entries by their resource ids.
        menu.removeItem(R.id.m_new);
        menu.removeItem(R.id.m_delall);
        menu.removeItem(R.id.m_inbox);
        menu.removeItem(R.id.m_draftbox);
        menu.removeItem(R.id.m_outbox);
        menu.removeItem(R.id.m_about);
        // Id 1 equals menuBackId, so this also removes the back entry added in onCreateOptionsMenu.
        menu.removeItem(1);
        menu.removeItem(R.id.m_exit);
        return super.onPrepareOptionsMenu(menu);
    }
}
