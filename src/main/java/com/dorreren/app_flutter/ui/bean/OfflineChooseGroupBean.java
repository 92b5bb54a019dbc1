/*
 * Lets the expandable adapter treat a course as a group by reading the child count and each child
 * by index from sub_list.
 */
package com.dorreren.app_flutter.ui.bean;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

/**
 * One course of the chooser: its name and its videos.
 */
public class OfflineChooseGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<OfflineChooseChildBean> {
    private String course_name;
    private List<OfflineChooseChildBean> sub_list;

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public List<OfflineChooseChildBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<OfflineChooseChildBean> sub_list) {
        this.sub_list = sub_list;
    }

    @Override
    public int getChildCount() {
        // Throws NullPointerException if sub_list was never set, so call setSub_list before the
        // adapter sees this group.
        return sub_list.size();
    }

    @Override
    public OfflineChooseChildBean getChildAt(int index) {
        // The index must lie between 0 and getChildCount() minus 1; List.get throws otherwise.
        return sub_list.get(index);
    }
}
