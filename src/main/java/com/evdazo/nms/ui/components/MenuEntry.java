/*
 * Pairs a label with an icon drawable and orders entries alphabetically by label through
 * compareTo.
 */
package com.evdazo.nms.ui.components;

import android.graphics.drawable.Drawable;

public final class MenuEntry implements Comparable {

    private String label		= "";
    private Drawable icon		= null;
    private boolean selected	= true;
    
    public MenuEntry(String label, Drawable icon) {
        this.icon	= icon;
        this.label	= label;
    }

    public String getLabel() {
        return this.label;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    /**
     * Throws IllegalArgumentException when this label is null; a null label on the other entry
     * fails inside String.compareTo.
     */
    public int compareTo(Object another) {
        MenuEntry r = (MenuEntry) another;
        if (label == null) throw new IllegalArgumentException();
        return label.compareTo(r.label);
    }

}
