/*
 * Feedback form: the submit button runs a SuggestSubmitTask with the inherited imsi value, and
 * back simply closes the screen.
 */
package com.evdazo.nms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class NmsSuggestActivity extends ZstActivity implements View.OnClickListener
{
    private Button submitButton;
    EditText fromEdit;
    EditText contentEdit;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            this.finish();
            break;
        case R.id.submit:
            // Each tap creates and runs a new task. Falling through into default has no effect,
            // since default only breaks.
            SuggestSubmitTask task = new SuggestSubmitTask(this);
            task.execute(imsi);
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nms_suggest);
        progressDialog = createProgressDialog(R.string.loading);

        Button backBtn = (Button) this.findViewById(R.id.back);
        submitButton = (Button) this.findViewById(R.id.submit);
        fromEdit = (EditText) this.findViewById(R.id.from);
        contentEdit = (EditText) this.findViewById(R.id.content);

        backBtn.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    
}
