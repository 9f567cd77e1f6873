/*
 * ViewPager2 adapter with one page per directory. Each bind reads the directory's entries into a
 * new SortedList, which SortCallback keeps newest first. That list goes into a new LogListAdapter,
 * which becomes the adapter of the page's RecyclerView.
 */
package com.ralralio.homecontroller.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.databinding.ItemLogPageBinding;

import java.io.File;

public class LogPageAdapter extends RecyclerView.Adapter<LogPageAdapter.Holder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final File[] dirs;


    public static class Holder extends RecyclerView.ViewHolder {

        public ItemLogPageBinding binding;

        public Holder(ItemLogPageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public LogPageAdapter(Context context, File[] dirs) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dirs = dirs;
    }

    @Override
    public int getItemCount() {
        return dirs.length;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // listFiles returns null when the path is missing or cannot be read, and the page then
        // shows an empty list; otherwise every entry, including subdirectories, is listed.
        final File[] layers = dirs[position].listFiles();
        final LogListAdapter adapter = new LogListAdapter(context);
        // SortCallback receives this page's adapter, so each add is sorted into place and reported
        // to it.
        final SortedList<File> items = new SortedList<>(File.class,
                new SortCallback(adapter));
        if (layers != null) {
            for (File file : layers) {
                items.add(file);
            }
        }
        // The list is handed over before setAdapter, so getItemCount already has data when the
        // RecyclerView first asks.
        adapter.setFiles(items);
        holder.binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.binding.recyclerView.addItemDecoration(
                new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        holder.binding.recyclerView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemLogPageBinding.inflate(inflater, parent, false));
    }
}
