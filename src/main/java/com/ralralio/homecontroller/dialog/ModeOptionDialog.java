/*
 * Shows a bottom sheet listing Mode items in a RecyclerView, marking the current one. showDialog
 * fills the shared modes list, finds the current row by its mode value and shows the sheet;
 * dataChanged refreshes the list only while it is showing. The adapter reads modes and
 * currentIndex straight from the dialog. Tapping a different row moves the mark and, when a
 * listener is set, dismisses the sheet and reports the row index and item.
 */
package com.ralralio.homecontroller.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.DialogModeBottomSheetBinding;
import com.ralralio.homecontroller.databinding.ItemModeBinding;
import com.ralralio.homecontroller.devicemanage.mode.Mode;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ModeOptionDialog extends BottomSheetDialog {
    /**
     * Inflated during field initialisation with the dialog's inflater, so it exists before the
     * constructor sets it as the content view.
     */
    private final DialogModeBottomSheetBinding binding = DialogModeBottomSheetBinding
            .inflate(getLayoutInflater());
    /**
     * -1 means no row is marked.
     */
    private int currentIndex = -1;
    private List<Mode> modes;
    private final int color_selected;
    private final int color_unselected;

    public ModeOptionDialog(@NonNull Context context) {
        super(context, R.style.BottomSheetDialog);
        setContentView(binding.getRoot());
        color_selected = ContextCompat.getColor(context, R.color.color_accent);
        // A fixed grey text colour for rows that are not selected.
        color_unselected = Color.parseColor("#434245");
        binding.ibClose.setOnClickListener(v -> dismiss());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.addItemDecoration(
                new BottomLineDecoration(context));
        // Without an item animator, notifyItemChanged redraws rows in place without the change
        // animation.
        binding.recyclerView.setItemAnimator(null);
    }

    public ModeOptionDialog setModeTitle(int resID) {
        binding.tvTitle.setText(resID);
        return this;
    }

    public ModeOptionDialog setModeTitle(String title) {
        binding.tvTitle.setText(title);
        return this;
    }

    @Override
    public void show() {
        // 3 is BottomSheetBehavior.STATE_EXPANDED, set before showing so the sheet opens fully
        // expanded.
        getBehavior().setState(3);
        super.show();
    }

    public interface OnModelSelectedListener {
        void onModeSelected(int mode, Mode modeItem);
    }

    private OnModelSelectedListener listener;
    private ModeAdapter adapter;

    /**
     * Matches on the mode field rather than equals and returns the first match, or -1 for null or
     * no match.
     */
    private int indexOfMode(Mode modeItem) {
        if (modeItem == null) {
            return -1;
        }
        for (int i = 0; i < modes.size(); i++) {
            if (modes.get(i).mode == modeItem.mode) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void dataChanged(List<Mode> newModes, Mode modeItem) {
        if (!isShowing()) {
            return;
        }
        this.modes.clear();
        this.modes.addAll(newModes);
        this.currentIndex = indexOfMode(modeItem);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showDialog(List<Mode> newModes, Mode modeItem, OnModelSelectedListener listener) {
        this.listener = listener;
        // The list is created once and then cleared, so the adapter stays bound to the same list
        // instance on every call.
        if (modes == null) {
            modes = new ArrayList<>();
        } else {
            modes.clear();
        }
        // The adapter is created and attached only on the first call.
        if (adapter == null) {
            adapter = new ModeAdapter();
            binding.recyclerView.setAdapter(adapter);
        }
        this.modes.addAll(newModes);
        this.currentIndex = indexOfMode(modeItem);
        adapter.notifyDataSetChanged();
        show();
    }


    public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.Holder> {
        private ModeAdapter() {
        }

        @Override
        public int getItemCount() {
            return modes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Mode modeItem = modes.get(position);
            holder.binding.tvMode.setText(modeItem.name);
            // Both branches set colour and visibility because recycled holders keep the state of
            // the row they showed before.
            if (position == currentIndex) {
                holder.binding.tvMode.setTextColor(color_selected);
                holder.binding.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.binding.tvMode.setTextColor(color_unselected);
                holder.binding.ivSelect.setVisibility(View.INVISIBLE);
            }
            holder.binding.getRoot().setOnClickListener(v -> {
                // Reads the position at click time rather than the bound position, which may be
                // out of date after changes.
                int adapterPosition = holder.getAdapterPosition();
                if (currentIndex == adapterPosition) {
                    return;
                }
                // Rebinds both the newly tapped row and the old marked row so the mark moves.
                notifyItemChanged(adapterPosition);
                notifyItemChanged(currentIndex);
                currentIndex = adapterPosition;
                // Without a listener the mark moves but the sheet stays open.
                if (listener != null) {
                    dismiss();
                    listener.onModeSelected(currentIndex, modes.get(currentIndex));
                }
            });
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemModeBinding binding = ItemModeBinding.inflate(getLayoutInflater(), parent, false);
            return new Holder(binding);
        }

        public class Holder extends RecyclerView.ViewHolder {
            public ItemModeBinding binding;

            public Holder(ItemModeBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
