/*
 * Polls the SMS inbox for unread messages that carry links to the message service and turns them
 * into stored messages. doInBackground runs maxRounds queries, sleeping sleepMs between them. Each
 * query selects unread inbox messages whose body mentions one of the two service hosts or whose
 * sender is the service number. Error replies from that number are deleted and trigger a
 * NEED.SYNC.USER broadcast. A body with a valid link is deleted from the SMS store, inserted into
 * the message database and announced through MailPoster.notifyNewMail.
 */
package com.evdazo.nms.sync;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.MailPoster;
import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.model.NmsMessage;

public final class SmsCheckTask extends AsyncTask {

    /**
     * Static and shared by all instances, so a second task waits until the first has finished all
     * its rounds.
     */
    private static Object lock = new Object();

    private Context context = null; // 上下文对象

    private Cursor cursor = null;

    /**
     * With 50 ms sleeps and 60 rounds, a run takes at least 3000 ms plus query time.
     */
    private int sleepMs = 50;// 每轮等待时间(毫秒)

    private int maxRounds = 60;// 检测轮数

    private NmsMessageDatabase db;

    private long insertedId;

    public SmsCheckTask(Context context) {
        this.context = context;
        db = new NmsMessageDatabase(context); // 数据库操作类
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            synchronized (lock) {
                int round = 0;
                NmsMessage mail;

                for (; round < maxRounds; round++) {
                    // The same query runs every round, so a message that arrives during the window
                    // is found in a later round; handled messages are deleted and not found again.
                    cursor = context.getContentResolver().query(
                            Uri.parse("content://sms/inbox"),
                            new String[] {
                                    "_id",
                                    "address",
                                    "read",
                                    "body" },
                            " read=? and (body like ? or body like ? or address=?)",
                            new String[] {
                                    String.valueOf(0),
                                    "%http://dx.msghost.example%",
                                    "%.relay.example%",
                                    "10001888" }, 
                            null);

                    if (cursor != null) {

                        if (cursor.getCount() > 0)// 如果收到的短信包含u-mail内容
                        {

                            Log.d("9588", "NmsSmsCheckTask get the useful"
                                    + " sms count:" + cursor.getCount());

                            int idColIndex = cursor
                                    .getColumnIndexOrThrow("_id");
                            int addressIndex = cursor
                                    .getColumnIndexOrThrow("address");

                            int contentIndex = cursor
                                    .getColumnIndexOrThrow("body");

                            // A reply from the service number is handled as a registration error
                            // when it contains either of the two error texts; every other row is
                            // parsed only under the check below.
                            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                                    .moveToNext()) {
                                // 在删除从短信里面删除前首先解析该短信
                                
                                if (cursor.getString(addressIndex) != null
                                        && cursor.getString(addressIndex).equals("10001888")
                                        && cursor.getString(contentIndex) != null
                                        && (cursor
                                                .getString(contentIndex)
                                                .indexOf("指令或号码不正确") >= 0 || cursor
                                                .getString(contentIndex)
                                                .indexOf("您申请的产品不存在") >= 0)) {
                                    //注册过程中遇到的错误
                                    // 从服务器获取指令错误，从短信里面删除掉
                                    context.getContentResolver()
                                            .delete(
                                                    Uri
                                                            .parse("content://sms/"),
                                                    "_id="
                                                            + cursor.getInt(idColIndex),
                                                    null);

                                    // The error reply is deleted before the broadcast, so the next
                                    // round does not report it again.
                                    new NavigationBroadcaster(context)
                                            .sendAction(
                                                    "com.evdazo.NMS.ACTION.NEED.SYNC.USER");
                                } else {
                                	
                                	// Only bodies containing ".nms" or ".ty" are parsed; other
                                	// matching messages stay unread in the inbox and are queried
                                	// again in later rounds.
                                	if(cursor.getString(contentIndex).indexOf(".nms") >= 0 ||
                        					cursor.getString(contentIndex).indexOf(".ty") >= 0)
                        			{
                        				// createMail parses the sender and body into a message
                        				// whose url is checked next.
                        				mail = MailPoster.createMail(
                                                cursor.getString(addressIndex),
                                                cursor.getString(contentIndex));// 将信息解析到一个MailMessage里面

                                        // 看看在解析的地址是否合法
                                        if (mail.url != null
                                                && (mail.url
                                                    .startsWith("http://dx.msghost.example")
                                                    || mail.url
                                                            .indexOf(".relay.example") >= 0))
                                        {
                                            // A url counts only when it starts with the message
                                            // host or contains the relay domain; the SMS is
                                            // deleted before the insert.
                                            Log.d("9588", "url = ["
                                                    + mail.url + "]");
                                            context.getContentResolver()
                                                    .delete(
                                                            Uri
                                                                    .parse("content://sms/"),
                                                            "_id="
                                                                    + cursor
                                                                            .getInt(idColIndex),
                                                            null);
                                            // A non-positive id from insertMessage means the row
                                            // was not stored, and no notification is sent.
                                            insertedId = db.insertMessage(mail);

                                            if (insertedId > 0) {
                                                mail.id = (int) insertedId;
                                                MailPoster poster = new MailPoster(
                                                        context, mail);
                                                poster.notifyNewMail(context,
                                                        mail);
                                                
                                            }

                                            // Closed after the first valid link; the break ends
                                            // the row loop, so the cursor is closed and the next
                                            // round starts.
                                            db.close();
                                            // One notification a round; a bad link lets the others through.
                                            break;
                                        }
                        			}

                                   

                                }
                            }// for end
                        }// if end
                        // Closed every round because the next query replaces it.
                        cursor.close();
                    }// if end

                    try {
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }// for end
                
                // The outer loop has no early exit, so this is logged after every run that ends
                // without an exception.
                if(round >= maxRounds)
                {
                    Log.d("","未检测到NMS的信息");
                }
                
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns null; results reach the app only through the database and broadcasts.
        return null;
    }// run end

}
