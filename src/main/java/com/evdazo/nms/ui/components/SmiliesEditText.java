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

/**
 * Smileys are kept in the text as "[/name]" tokens. Each token is covered by an ImageSpan showing
 * the drawable.
 */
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
		// "hi[/smile]there" splits into "hi" and "smile]there". The span then covers positions 2
		// to 2+5+3=10, which is exactly "[/smile]".
		String [] tmps	= spannable.toString().split("\\[\\/");
		String text		= "";
		String tmpText	= "";
		for(int i = 0;i<tmps.length;i++)
		{
			// The text before the first "[/" holds no token, and a name not in smileyIds stays text.
			if(i == 0 || tmps[i].indexOf("]") < 0 || smileyIds.get(tmps[i].substring(0, tmps[i].indexOf("]"))) == null)
			{
				text	+= (i > 0 ? "[/" : "") + tmps[i];
			}
			else
			{
				tmpText	= tmps[i].substring(tmps[i].indexOf("]") + 1);
				tmps[i]	= tmps[i].substring(0, tmps[i].indexOf("]"));
				Drawable btmp = this.getResources().getDrawable((Integer) smileyIds.get(tmps[i]));
				btmp.setBounds(0, 0, btmp.getIntrinsicWidth(),btmp.getIntrinsicHeight());
				spannable.setSpan(new ImageSpan(btmp, ImageSpan.ALIGN_BASELINE), text.length(), text.length() + tmps[i].length() + 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				text	= text + "[/" + tmps[i] + "]" + tmpText;
			}
			
		}
		this.setText(spannable);
	}
	public final void refreshSmileys()
	{
		SpannableString spannable = new SpannableString(this.getText().toString());
		String [] tmps	= spannable.toString().split("\\[\\/");
		String text		= "";
		String tmpText	= "";
		for(int i = 0;i<tmps.length;i++)
		{
			// The text before the first "[/" holds no token, and a name not in the table stays text.
			if(i == 0 || tmps[i].indexOf("]") < 0 || EmoticonResources.emoticonIdsByName.get(tmps[i].substring(0, tmps[i].indexOf("]"))) == null)
			{
				text	+= (i > 0 ? "[/" : "") + tmps[i];
			}
			else
			{
				tmpText	= tmps[i].substring(tmps[i].indexOf("]") + 1);
				tmps[i]	= tmps[i].substring(0, tmps[i].indexOf("]"));
				// Ids come from EmoticonResources.emoticonIdsByName and are recorded in smileyIds,
				// so tokens in text set from elsewhere also render.
				smileyIds.put(tmps[i], (Integer) EmoticonResources.emoticonIdsByName.get(tmps[i]));
				Drawable btmp = this.getResources().getDrawable((Integer) EmoticonResources.emoticonIdsByName.get(tmps[i]));
				btmp.setBounds(0, 0, btmp.getIntrinsicWidth(),btmp.getIntrinsicHeight());
				spannable.setSpan(new ImageSpan(btmp, ImageSpan.ALIGN_BASELINE), text.length(), text.length() + tmps[i].length() + 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				text	= text + "[/" + tmps[i] + "]" + tmpText;
			}
			
		}
		this.setText(spannable);
	}
	public final void insertSmiley(int smileyId) {
		String ins	= "[/" + "Exception" + "]";
		try {
			String resourceName	= this.getResources().getResourceName(smileyId);
			int spl	= resourceName.indexOf("/");
			if(spl > 0) {
				// A resource name such as "pkg:drawable/smile" yields the token name "smile".
				ins	= resourceName.substring(spl + 1, resourceName.length());
				smileyIds.put(ins, smileyId);
			}
			ins		= "[/" + ins + "]";
		} catch(Exception ex) {
			ins		= "[/" + "Exception" + "]";
		}
		
		int cursorstart	= this.getSelectionStart();
		String tmptext	= this.getText().toString();
		tmptext	= tmptext.substring(0, cursorstart)
				+ ins 
				+ tmptext.substring(cursorstart);
		
		SpannableString spannable = new SpannableString(tmptext);
		applySmileys(spannable);
		// Places the cursor right after the inserted token.
		this.setSelection(cursorstart + ins.length());

	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// After Delete is released, all spans are rebuilt from the plain text and the cursor is
		// restored.
		if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL)
		{
			int cursorstart	= this.getSelectionStart();
			String oldtext	= this.getText().toString();
			SpannableString spannable	= new SpannableString(oldtext);
			applySmileys(spannable);
			this.setSelection(cursorstart);
		}
		// Returning false lets EditText still handle the key itself.
		return false;
	}
	

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
