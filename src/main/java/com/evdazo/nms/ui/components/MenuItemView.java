package com.evdazo.nms.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row with the icon and then the label, taken from a MenuEntry. setIcon and setLabel
 * change only this view, not the item.
 */
public final class MenuItemView extends LinearLayout {
	private TextView label		= null;
    private ImageView icon		= null;
    
    public MenuItemView(Context context, MenuEntry menuItem) {
        super(context);

        setOrientation(HORIZONTAL);

        icon = new ImageView(context);
        icon.setImageDrawable(menuItem.getIcon());
        icon.setPadding(8, 12, 6, 12);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        label = new TextView(context);
        label.setText(menuItem.getLabel());
        label.setPadding(8,6,6,10);
        // Without a unit, TextView treats 26 as scaled pixels (sp).
        label.setTextSize(26);
        addView(label, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public void setIcon(Drawable value) {
        icon.setImageDrawable(value);
    }

    public void setLabel(String value) {
        label.setText(value);
    }
}
