/*
 * Edit text that shows emoticon images in place of tokens written as [/name]. insertSmiley puts a
 * token at the cursor, and refreshSmileys renders every token whose name is in
 * EmoticonResources.emoticonIdsByName; both record names in smileyIds. applySmileys runs on insert
 * and after each delete key release, and it renders only names found in smileyIds. The text itself
 * keeps the token characters, with ImageSpans laid over them.
 */
package com.evdazo.nms.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evdazo.nms.EmoticonResources;

import java.util.Hashtable;

public class SmiliesEditText extends EditText implements View.OnKeyListener {

	/**
	 * Maps a token name to its drawable id. applySmileys renders only names already present here.
	 */
	private Hashtable smileyIds	= new Hashtable();
	
	public SmiliesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnKeyListener(this);
	}
	
	private void applySmileys(SpannableString spannable) {
		// Splitting on "[/" leaves each later piece starting with a name up to "]". text rebuilds
		// the string piece by piece, so its length is the token's offset in spannable. In
		// "hi[/smile]!" the pieces are "hi" and "smile]!", and the span covers 2 to 2+5+3=10, the
		// whole "[/smile]".
		String [] pieces	= spannable.toString().split("\\[\\/");
		String text		= "";
		String afterToken	= "";
		for(int i = 0;i<pieces.length;i++)
		{
			// The text before the first "[/" holds no token, and a name not in smileyIds stays text.
			if(i == 0 || pieces[i].indexOf("]") < 0 || smileyIds.get(pieces[i].substring(0, pieces[i].indexOf("]"))) == null)
			{
				text	+= (i > 0 ? "[/" : "") + pieces[i];
			}
			else
			{
				afterToken	= pieces[i].substring(pieces[i].indexOf("]") + 1);
				pieces[i]	= pieces[i].substring(0, pieces[i].indexOf("]"));
				Drawable drawable = this.getResources().getDrawable((Integer) smileyIds.get(pieces[i]));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				// The +3 covers the "[/" and "]" around the name.
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), text.length(), text.length() + pieces[i].length() + 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				text	= text + "[/" + pieces[i] + "]" + afterToken;
			}
			
		}
		// Replacing the text resets the cursor, so both callers set the selection afterwards.
		this.setText(spannable);
	}
	public final void refreshSmileys()
	{
		SpannableString spannable = new SpannableString(this.getText().toString());
		String [] pieces	= spannable.toString().split("\\[\\/");
		String text		= "";
		String afterToken	= "";
		for(int i = 0;i<pieces.length;i++)
		{
			// The text before the first "[/" holds no token, and a name not in the table stays text.
			if(i == 0 || pieces[i].indexOf("]") < 0 || EmoticonResources.emoticonIdsByName.get(pieces[i].substring(0, pieces[i].indexOf("]"))) == null)
			{
				text	+= (i > 0 ? "[/" : "") + pieces[i];
			}
			else
			{
				afterToken	= pieces[i].substring(pieces[i].indexOf("]") + 1);
				pieces[i]	= pieces[i].substring(0, pieces[i].indexOf("]"));
				// Names found here are remembered so that later applySmileys calls can render
				// them.
				smileyIds.put(pieces[i], (Integer) EmoticonResources.emoticonIdsByName.get(pieces[i]));
				Drawable drawable = this.getResources().getDrawable((Integer) EmoticonResources.emoticonIdsByName.get(pieces[i]));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), text.length(), text.length() + pieces[i].length() + 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				text	= text + "[/" + pieces[i] + "]" + afterToken;
			}
			
		}
		this.setText(spannable);
	}
	public final void insertSmiley(int smileyId) {
		String token	= "[/" + "Exception" + "]";
		try {
			// Resource names have the form package:type/entry, and the entry after the slash
			// becomes the token name stored in smileyIds. A failed lookup inserts [/Exception].
			String resourceName	= this.getResources().getResourceName(smileyId);
			int slash	= resourceName.indexOf("/");
			if(slash > 0) {
				token	= resourceName.substring(slash + 1, resourceName.length());
				smileyIds.put(token, smileyId);
			}
			token		= "[/" + token + "]";
		} catch(Exception ex) {
			token		= "[/" + "Exception" + "]";
		}
		
		int cursorstart	= this.getSelectionStart();
		String content	= this.getText().toString();
		content	= content.substring(0, cursorstart)
				+ token 
				+ content.substring(cursorstart);
		
		SpannableString spannable = new SpannableString(content);
		applySmileys(spannable);
		// Moves the cursor past the inserted token.
		this.setSelection(cursorstart + token.length());

	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// After a delete, re-rendering drops the image from a token whose name or brackets were
		// cut, because it no longer matches a known name. Returning false leaves the key
		// unconsumed.
		if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL)
		{
			int cursorstart	= this.getSelectionStart();
			String oldtext	= this.getText().toString();
			SpannableString spannable	= new SpannableString(oldtext);
			applySmileys(spannable);
			// Restores the cursor that setText reset.
			this.setSelection(cursorstart);
		}
		return false;
	}
	

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
