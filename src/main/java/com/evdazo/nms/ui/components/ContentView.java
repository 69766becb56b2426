/*
 * Draws a message's text and its attachments onto one canvas, stacked top to bottom. Styling comes
 * from custom XML attributes read in the constructor. setMessage and setAttachments only store
 * references, so nothing changes on screen until the view is measured or drawn again. onMeasure
 * sizes the view from decoded image heights. onDraw lays out the text with drawWrappedText and
 * then places each attachment below it.
 */
package com.evdazo.nms.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.model.NmsMessage;

import java.util.List;

public class ContentView extends View{
	private NmsMessage message;
	private List attachments;
	
	private Context context;
	
	private final String namespace	= "http://www.9588.com";
	private Paint paint;
	private int textColor;
	private float textSize;
	
	private int paddingTop;
	private int paddingLeft;
	
	/**
	 * Fixed measured width, also used as the wrap width for the message text; the specs passed to
	 * onMeasure are ignored.
	 */
	private int width	= 320;
	/**
	 * Kept across measures: it stays 480 until a measure with attachments replaces it.
	 */
	private int height	= 480;
	
	private int gapX	= 10;
	private int gapY	= 10;
	
	public ContentView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		this.context	= context;
		paint			= new Paint();
		paint.setAntiAlias(true);
		// A value of 0 means no attribute was given, so the default background is kept.
		int background	= attrs.getAttributeIntValue(namespace, "background", 0);
		if(background != 0)
			this.setBackgroundResource(background);
		
		// Attributes are read from the custom namespace, not the android one. The defaults are
		// opaque black text, size 18, left padding 5 and top padding 20.
		textColor		= attrs.getAttributeIntValue(namespace, "textColor", 0xff000000);
		paint.setColor(textColor);
		
		textSize		= attrs.getAttributeIntValue(namespace, "textSize", 18);
		paint.setTextSize(textSize);
		
		paddingLeft		= attrs.getAttributeIntValue(namespace, "paddingLeft", 5);
		paddingTop		= attrs.getAttributeIntValue(namespace, "paddingTop", 20);
		
		// The View padding is set too, but onDraw positions text from the fields itself.
		this.setPadding((int) paddingLeft, (int) paddingTop, 0, 0);

       Typeface tf =Typeface.create("Arial", Typeface.NORMAL);
       paint.setTypeface(tf);
	}

	/**
	 * 描绘自动换行的文本对象并返回文本最终占用的高度。描绘效果类似于TextView的android:singleLine="false"
	 * @param canvas
	 * @param text 文本内容字符串
	 * @param x 描绘区域的左上角顶点x坐标
	 * @param y 描绘区域的左上角顶点y坐标
	 * @param width 描绘区域的宽度
	 * @param paint paint对象，用于设置文本字体信息等。<BR>
	 *        在外部需要事先配置好字体的颜色、大小等信息。<br>
	 *        字符大小使用paint.getTextSize()；<br>
	 *        字符颜色使用paint.getColor()；<br>
	 *        等等。
	 * @return 文本最终占用的高度
	 */
	private static int drawWrappedText(Canvas canvas, String text, int x, int y,
			int width, Paint paint) {

		// 文本总高度（描绘动作执行期间不断累增）
		int totalHeight = 0;

		// 保存当前行文本的y坐标（描绘动作执行期间不断累增）
		int bt = y;

		// 大小适中的换行描绘算法：将得到的字节累加，再交给系统处理（判断宽度等）
		StringBuffer buffer = new StringBuffer(); //描绘行文本buffer
		// Every character is assumed to be as wide and as tall as the glyph 中. With an 18-pixel
		// glyph and width 320, 17 characters fit on a line (17x18=306, while 18x18=324 overflows).
		Rect r = new Rect();
		paint.getTextBounds("中", 0, 1, r);
		float measureResult = 0;
		
		float len = r.width();
		float lh	= r.height();
		int i	= 0; char c, nc = 0;
		// text must be non-null; empty text draws nothing and returns 0.
		while(i < text.length())
		{
			c = text.charAt(i);    //得到第i字节
			// Only the two-character sequence backslash then n, not a real newline, forces a
			// break; past the end nc is a space, so no break is seen.
			if(i + 1 <text.length()) nc = text.charAt(i + 1);
			else nc = ' ';
			if(c == '\\' && nc == 'n')	{
				canvas.drawText(buffer.toString(), x, bt, paint); // 将描绘内容、左边界、基线y坐标交给系统描绘。
				// The compound assignment truncates the float glyph height to int on each line.
				totalHeight += lh;
				buffer.delete(0, buffer.length());//清空描绘行文本buffer，准备下一次循环。
				i += 2;
				measureResult = 0;
			} else {
				measureResult += len;           // 累计当前所占宽度
				if (measureResult <= width) {// 如果所占宽度不超过最大宽度，则将字符加入到当前行文本中。
					buffer.append(c);        // 将字节加入到当前行文本中
					i++;
				} else {
					canvas.drawText(buffer.toString(), x, bt, paint); // 将描绘内容、左边界、基线y坐标交给系统描绘。
					totalHeight += lh;
					buffer.delete(0, buffer.length());//清空描绘行文本buffer，准备下一次循环。
					buffer.append(c);        // 并将导致溢出的字节放到新的描绘行文本buffer中。
					measureResult = len;           // 并初始化当前所占宽度。
					i++;
				}
			}
			// 下一行描绘时，用于保存基线y坐标的缓存变量累加一行描绘所占的高度，确保描绘坐标正确。
			bt = y + totalHeight;
		}

		// buffer中如果还有未描绘的文字，再描绘一行。
		if (buffer.length() > 0) {
			canvas.drawText(buffer.toString(), x, bt, paint);
			// The last line adds the paint's text size, not the glyph height used for earlier
			// lines.
			totalHeight += paint.getTextSize();
		}
		// 返回文本最终所占高度。
		return totalHeight;
	}// drawWrappedText

	
	public final void setMessage(NmsMessage message){
		this.message	= message;
	}
	
	public final void setAttachments(List attachments){
		this.attachments	= attachments;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("9588", "onDraw");
		super.onDraw(canvas);

        
		if(this.message != null){
			int posX	= paddingLeft;
			// drawText takes a baseline, so paddingTop places the first baseline; the returned
			// height plus gapY gives where attachments start.
			int posY	= paddingTop + drawWrappedText(canvas, message.content, posX, paddingTop, width, paint) + gapY;
			
			if(attachments != null && attachments.size()>0){
				String realFile;
				for(int j=0; j<attachments.size(); j++){
					// Images are chosen by file extension only, case-insensitively through
					// toUpperCase; other files are listed by path as wrapped text.
					realFile	= ((Attachment)attachments.get(j)).filePath.toUpperCase();
					Log.d("9588", "realFile = " + realFile);
					
					if(realFile.endsWith("JPG") || realFile.endsWith("JPEG")
							|| realFile.endsWith("GIF") || realFile.endsWith("PNG")
							|| realFile.endsWith("BMP")){
						 // Each image is decoded again on every draw.
						 Bitmap b= BitmapFactory.decodeFile(((Attachment)attachments.get(j)).filePath);
						 // A missing or broken image is skipped, as onMeasure skips it.
						 if (b != null) {
							 canvas.drawBitmap(b, posX, posY, paint);
							 posY	+= (b.getHeight() + gapY);
						 }
					}else{
						// Attachment paths wrap at width minus paddingLeft, while the message text
						// uses the full width.
						posY	+= (drawWrappedText(canvas, ((Attachment)attachments.get(j)).filePath, posX, posY, width-paddingLeft, paint) + gapY);
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("9588", "now start to set scrollHeight");
		if(attachments != null && attachments.size()>0){			
			Bitmap b = null;
			// The height starts from top padding plus 50 and adds each decodable file's height
			// plus 5; text lines and non-image paths are not counted. Two images 100 and 200 high
			// with paddingTop 20 give 20+50+105+205=380.
			height	= paddingTop + 50;
			
			for(int j=0; j<attachments.size(); j++){
				 b= BitmapFactory.decodeFile(((Attachment)attachments.get(j)).filePath);
				 // non-image attachments cannot be decoded
				 if(b != null){
					 height	+= (b.getHeight() + 5);
					 // Only the height was needed, so the bitmap is released at once.
					 b.recycle();
				 }
			}
			Log.d("9588", "scrollHeight = " + height);
		}
			
		// Both measure specs are ignored.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
