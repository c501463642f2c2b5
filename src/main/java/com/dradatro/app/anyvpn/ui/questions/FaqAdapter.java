/*
 * Adapts a list of FaqGroup objects for an ExpandableListView: each group row shows the group's
 * name and each child row shows one of its item strings. Both kinds of row come from createView,
 * which inflates R.layout.cg for groups or R.layout.cf for children and stores a ViewHolder in the
 * view's tag. Recycled views reuse that holder, so only new views are inflated and bound. items
 * must be set before the list asks for counts.
 */
package com.dradatro.app.anyvpn.ui.questions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.any.vpn.R;

import com.dradatro.app.anyvpn.ui.proxyapps.model.FaqGroup;

import java.util.List;

public class FaqAdapter extends BaseExpandableListAdapter {

    public List<FaqGroup> items;

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, group index for groups and child index for children.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so tapping an answer does nothing.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String> children = items.get(groupPosition).items;
        return children == null? null: children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> children = items.get(groupPosition).items;
        return children == null? 0: children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new views are created here; a recycled convertView already carries its
            // ViewHolder in the tag.
            convertView = createView(parent, 1);
        }
        ViewHolder h = (ViewHolder) convertView.getTag();
        String item = items.get(groupPosition).items.get(childPosition);
        h.tvFaq.setText(item);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent, 0);
        }
        ViewHolder h = (ViewHolder) convertView.getTag();
        String item = items.get(groupPosition).name;
        h.tvFaq.setText(item);
        return convertView;
    }

    public final View createView(ViewGroup parent, int viewType) {
        // viewType 0 picks the group layout and any other value the child layout; getGroupView
        // passes 0 and getChildView passes 1.
        int layoutId = viewType == 0 ? R.layout.cg: R.layout.cf;

        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        ViewHolder h = new ViewHolder(convertView);
        convertView.setTag(h);
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.gz) public TextView  tvFaq;
        public ViewHolder(View root) { ButterKnife.bind(this, root); }
    }

}
