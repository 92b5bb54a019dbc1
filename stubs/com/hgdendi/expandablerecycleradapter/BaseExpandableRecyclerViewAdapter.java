/*
 * Stand-in for the expandable RecyclerView adapter library, which no registry serves: a working
 * replacement with only the members this app calls. Groups and, under each expanded group, its
 * children, in one RecyclerView; a tap on a group expands or collapses it.
 */
package com.hgdendi.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>, ChildBean,
        GroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, ChildViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Set<GroupBean> expanded = new HashSet<>();
    private ExpandableRecyclerViewOnClickListener<GroupBean, ChildBean> listener;

    public abstract int getGroupCount();

    public abstract GroupBean getGroupItem(int groupIndex);

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, GroupBean groupBean, boolean isExpand);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, GroupBean groupBean, ChildBean childBean);

    protected int getGroupType(GroupBean groupBean) {
        return 0;
    }

    protected int getChildType(GroupBean groupBean, ChildBean childBean) {
        return 0;
    }

    public void setListener(ExpandableRecyclerViewOnClickListener<GroupBean, ChildBean> listener) {
        this.listener = listener;
    }

    public void expandGroup(GroupBean groupBean) {
        if (expanded.add(groupBean)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            GroupBean group = getGroupItem(i);
            count += 1 + (expanded.contains(group) ? group.getChildCount() : 0);
        }
        return count;
    }

    /**
     * {group index, child index or -1 for the group row} of an adapter position.
     */
    private int[] locate(int position) {
        for (int i = 0; i < getGroupCount(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            GroupBean group = getGroupItem(i);
            int children = expanded.contains(group) ? group.getChildCount() : 0;
            if (position < children) {
                return new int[]{i, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Group types are even, child types odd.
     */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        GroupBean group = getGroupItem(at[0]);
        return at[1] < 0 ? 2 * getGroupType(group) : 2 * getChildType(group, group.getChildAt(at[1])) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType % 2 == 0 ? onCreateGroupViewHolder(parent, viewType / 2) : onCreateChildViewHolder(parent, viewType / 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final GroupBean group = getGroupItem(at[0]);
        if (at[1] < 0) {
            final boolean isExpand = expanded.contains(group);
            onBindGroupViewHolder((GroupViewHolder) holder, group, isExpand);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || !listener.onInterceptGroupExpandEvent(group, isExpand)) {
                        if (isExpand) {
                            expanded.remove(group);
                        } else {
                            expanded.add(group);
                        }
                        ((GroupViewHolder) holder).onExpandStatusChanged(BaseExpandableRecyclerViewAdapter.this, !isExpand);
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.onGroupClicked(group);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onGroupLongClicked(group);
                }
            });
        } else {
            final ChildBean child = group.getChildAt(at[1]);
            onBindChildViewHolder((ChildViewHolder) holder, group, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClicked(group, child);
                    }
                }
            });
        }
    }

    public interface BaseGroupBean<ChildBean> {
        int getChildCount();

        ChildBean getChildAt(int childIndex);
    }

    public static abstract class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    public interface ExpandableRecyclerViewOnClickListener<GroupBean, ChildBean> {
        /**
         * True keeps the group as it is.
         */
        boolean onInterceptGroupExpandEvent(GroupBean groupBean, boolean isExpand);

        void onGroupClicked(GroupBean groupBean);

        boolean onGroupLongClicked(GroupBean groupBean);

        void onChildClicked(GroupBean groupBean, ChildBean childBean);
    }
}
