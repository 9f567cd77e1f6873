/*
 * Lists situations with a checkbox each and keeps at most one chosen, storing its id and name.
 * convert checks only the row whose id equals the current choice. The row and checkbox listeners
 * update the choice and then call notifyDataSetChanged, so every row is redrawn against it.
 * Callers read the result through getCurrentChoose and getCurrentName.
 */
package com.ralralio.homecontroller.situations.adapter;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.situations.bean.SituationBean;

import java.util.List;

public class ChooseExecuteListAdapter extends BaseQuickAdapter<SituationBean, BaseViewHolder> {
    /**
     * An empty string means no situation is chosen; id and name are always set and cleared
     * together.
     */
    private String currentChoose = "";
    private String currentName = "";

    public String getCurrentChoose() {
        return currentChoose;
    }

    public String getCurrentName() {
        return currentName;
    }

    public ChooseExecuteListAdapter(List<SituationBean> data) {
        super(R.layout.adapter_chooseexecute_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SituationBean item) {
        helper.setText(R.id.adapter_item_situation_name_tv, item.t.name);
        AppCompatCheckBox choose_cb = helper.getView(R.id.adapter_item_situation_choose_cb);
        if (currentChoose.equals(item.t.id)) {
            choose_cb.setChecked(true);
        } else {
            choose_cb.setChecked(false);
        }
        // Tapping the row toggles the box and the choice by hand, because setChecked does not fire
        // the box's click listener. Both listeners redraw the rows, so only the chosen one shows
        // checked.
        helper.getView(R.id.adapter_item_content_llyt).setOnClickListener(view -> {
            if (choose_cb.isChecked()) {
                choose_cb.setChecked(false);
                currentChoose = "";
                currentName = "";
            } else {
                choose_cb.setChecked(true);
                currentChoose = item.t.id;
                currentName = item.t.name;
            }
            notifyDataSetChanged();
        });
        // The box has already toggled itself when this listener runs, so isChecked gives the new
        // state. This is the reverse of the row handler, which reads the state before toggling.
        choose_cb.setOnClickListener(view -> {
            if (choose_cb.isChecked()) {
                currentChoose = item.t.id;
                currentName = item.t.name;
            } else {
                currentChoose = "";
                currentName = "";
            }
            notifyDataSetChanged();
        });
    }
}
