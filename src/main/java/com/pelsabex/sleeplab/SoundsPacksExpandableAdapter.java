/*
 * Feeds an expandable list of sound packs. Groups are category names, and each child is an
 * ArrayList whose first element is the text shown. Group and child ids are their positions and are
 * declared stable. Both row kinds are inflated only when no recycled view is given, and they are
 * styled with the PrintBold font from assets, which is stored in the SoundsPacks typeface field.
 * The child data is the same ArrayList object as packs.childItems, so changes made there show up
 * here.
 */
package com.pelsabex.sleeplab;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class SoundsPacksExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * One String per group, indexed by group position.
     */
    private final ArrayList groups;
    /**
     * For each group, a list of children, where each child is itself an ArrayList. The label sits
     * at children[group][child][0].
     */
    private final ArrayList children;
    final SoundsPacks packs;

    @Override
    public boolean areAllItemsEnabled() {

        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return getChildList(groupPosition, childPosition);
    }

    /**
     * The first cast gives the group's child list and the second the child itself. For example,
     * (1, 2) returns the third child of the second group.
     */
    public ArrayList getChildList(int groupPosition, int childPosition) {

        return (ArrayList) ((ArrayList) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        TextView childTextView;
        // Only element 0 of the child list is displayed.
        String sounds = (String) getChildList(groupPosition, childPosition).get(0);

        // A recycled row is reused as it is; only a null convertView inflates a new
        // soundpacks_child row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.soundpacks_child, null);
        }

        packs.typeface = Typeface.createFromAsset(packs.getAssets(), "fonts/PrintBold.otf");
        childTextView = (TextView) convertView.findViewById(R.id.childtextview);
        childTextView.setTypeface(packs.typeface);
        childTextView.setText(sounds);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return ((ArrayList) children.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return getGroupName(groupPosition);
    }

    public String getGroupName(int groupPosition) {

        return (String) groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        TextView groupTextView;
        String category = getGroupName(groupPosition);

        // As with child rows, a new soundpacks_group row is inflated only when no recycled view is
        // passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.soundpacks_group, null);
        }
        packs.typeface = Typeface.createFromAsset(packs.getAssets(), "fonts/PrintBold.otf");
        groupTextView = (TextView) convertView.findViewById(R.id.grouptextview);
        groupTextView.setTypeface(packs.typeface);
        groupTextView.setText(category);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    public SoundsPacksExpandableAdapter(SoundsPacks soundsPacks, Context context, ArrayList groupList, ArrayList childList) {
        packs = soundsPacks;
        this.context = context;
        groups = groupList;
        children = packs.childItems;
    }

}
