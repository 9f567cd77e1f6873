/*
 * State of one tab label for TabAdapter: title is shown, isSelected picks the styling and index is
 * stored for callers. Changing a field does not update the screen until the adapter is notified,
 * e.g. with the UPDATE_STATE or UPDATE_NAME payload.
 */
package com.ralralio.homecontroller.aboutadd.bean;

public class TabBean {
    private String title;
    private boolean isSelected;
    private int index;

    public TabBean(String title, boolean isSelected,int index) {
        this.title = title;
        this.isSelected = isSelected;
        this.index=index;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
