package com.evdazo.nms.ui.components;

import android.graphics.drawable.Drawable;

public final class MenuItem2 implements Comparable {

    private String label		= "";
    private Drawable icon		= null;
    private boolean selected	= true;
    
    public MenuItem2(String label, Drawable icon) {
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
     * Items are ordered by label. A null label on this item throws IllegalArgumentException, while
     * a null label on the other item makes String.compareTo throw.
     */
    public int compareTo(Object another) {
        MenuItem2 r = (MenuItem2) another;
        if (label == null) throw new IllegalArgumentException();
        return label.compareTo(r.label);
    }

}
