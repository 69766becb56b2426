/*
 * Shows a message and its attachments in a ContentView, taking them either from the launching
 * intent's extras or from the database.
 */
package com.evdazo.nms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.evdazo.nms.db.AttachmentTable;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.ui.components.ContentView;

import java.util.ArrayList;
import java.util.List;

public class NmsPreviewActivity extends Activity implements View.OnClickListener
{
    private int pageIndex = 1;
    private ContentView contentView;
    private List contents = new ArrayList();
    private NmsMessage nms;
    private AttachmentTable contentStore;
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            this.finish();
            break;
        default:
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nms_preview);
        contentView = (ContentView) this.findViewById(R.id.myview);
        ImageButton backBtn = (ImageButton) this.findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        Bundle bundle = this.getIntent().getExtras();
        int id = bundle.getInt("id");
        // A negative id marks a message that is not stored: its attachment list and text come from
        // the extras, and a blank NmsMessage carries the text. A missing id reads as 0 and goes to
        // the database branch.
        if (id < 0) {
            contents = (ArrayList) bundle.getSerializable("message");
            nms = new NmsMessage();
            nms.content = bundle.getString("content");
        } else {
            NmsMessageDatabase store = new NmsMessageDatabase(this.getApplicationContext());
            nms = store.findById(id);
            store.close();
            contentStore = new AttachmentTable(this.getApplicationContext());
            // Attachments are matched by the loaded message's id converted to text.
            contents = contentStore.queryByNmsId(String.valueOf(nms.id));
            contentStore.close();
        }
        
        // Message and attachments are both set before invalidate, so the next draw uses both.
        contentView.setMessage(nms);
        contentView.setAttachments(contents);
        contentView.invalidate();
    }
    
}
