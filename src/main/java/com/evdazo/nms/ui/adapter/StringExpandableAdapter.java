/*
 * Backs an expandable list with plain strings: groups holds one String per group, and children
 * holds, at the same index, a String[][] whose rows are that group's children. Group and child
 * views are TextViews built in code on every call, both indented 50 pixels and centred vertically;
 * groups are 64 pixels tall with 18sp text, children 45 pixels with 16sp text. IDs are just
 * positions, so hasStableIds reports false, and every child can be selected.
 */
package com.evdazo.nms.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

public final class StringExpandableAdapter extends
		BaseExpandableListAdapter {
	/**
	 * Each element must be a String, since getGroupView casts it.
	 */
	private List groups;
    /** children[GroupPosition][ChildPosition] */
    private List children; 
    
    /** the caller */
    private Activity activity;
    
    public StringExpandableAdapter(Activity activity, List groups, List children) {
        this.activity = activity;
        this.groups = groups;
        this.children = children;
    }
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Returns the child's whole String[] row, not just the text shown.
        return ((String[][])children.get(groupPosition))[childPosition];
    }
    
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    
    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Only childData[0] is displayed; an empty row throws ArrayIndexOutOfBoundsException when
        // its text is read.
        String[] childData = ((String[][])children.get(groupPosition))[childPosition];
        
        // generate views
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);
        // child height = 45
        int childHeight = 45;
        // Overrides the 64 given to the constructor, so children are shorter than groups.
        params.height = childHeight;
        // A new TextView on every call; convertView is ignored.
        TextView textView = new TextView(activity);
        textView.setLayoutParams(params);
        
        // the indent
        int paddingLeft = 50;
        
        // child text view gravity 
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        
        // child text view padding
        textView.setPadding(paddingLeft, 0, 0, 0);
        
        // child text view text size
        textView.setTextSize(16.0f);

        // child text view text
        textView.setText(childData[0]);
        return textView;
    }
    
    @Override
    public final int getChildrenCount(int groupPosition) {
        // The row count of the group's String[][]; each group index must exist in children as well
        // as in groups.
        return ((String[][])children.get(groupPosition)).length;
    }
    
    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    
    @Override
    public final int getGroupCount() {
        return groups.size();
    }
    
    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // The cast requires every group entry to be a String.
        String groupData = (String) groups.get(groupPosition);
        
        // generate views
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);
        
        TextView textView = new TextView(activity);
        textView.setLayoutParams(params);
        
        // the indent
        int paddingLeft = 50;
        
        // group text view gravity
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        
        // group text view padding
        textView.setPadding(paddingLeft, 0, 0, 0);
       
        // group text view text size
        textView.setTextSize(18.0f);

        textView.setText(groupData);
        
        return textView;
    }
    
    @Override
    public final boolean hasStableIds() { return false; }
    /**
     * Returning true lets clicks on any child reach the list's child-click handling.
     */
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
