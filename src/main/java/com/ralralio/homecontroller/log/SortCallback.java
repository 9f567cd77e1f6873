/*
 * Keeps log files in a SortedList ordered newest first by lastModified, and forwards list changes
 * to the given adapter.
 */
package com.ralralio.homecontroller.log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.io.File;

public class SortCallback extends SortedListAdapterCallback<File> {
    public SortCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(File o1, File o2) {
        // The arguments are reversed to sort descending: a file modified at 2000 ms comes before
        // one modified at 1000 ms.
        return Long.compare(o2.lastModified(), o1.lastModified());
    }

    @Override
    public boolean areContentsTheSame(File oldItem, File newItem) {
        // Reports contents as always changed, so every match counts as a change.
        return false;
    }

    @Override
    public boolean areItemsTheSame(File item1, File item2) {
        // No two files count as the same item, so adding a file that is already present inserts a
        // second entry instead of replacing the first.
        return false;
    }
}
