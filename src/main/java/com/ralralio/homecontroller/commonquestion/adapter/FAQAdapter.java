/*
 * Shows each FAQBean's title in the adapter_item_faqquestion row layout. The quick-adapter base
 * class inflates that layout and calls convert once for every row it binds.
 */
package com.ralralio.homecontroller.commonquestion.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.commonquestion.bean.FAQBean;

import java.util.List;

public class FAQAdapter extends BaseQuickAdapter<FAQBean, BaseViewHolder> {
    public FAQAdapter(List<FAQBean> mList) {
        super(R.layout.adapter_item_faqquestion, mList);
    }

    @Override
    public void convert(BaseViewHolder helper, FAQBean item) {
        helper.setText(R.id.adapter_item_faqquestion, item.getTitle());
        // Setting any listener, even an empty one, marks the row view clickable, so taps are
        // handled by the row instead of passing through.
        helper.itemView.setOnClickListener(view -> {
            // the item takes the click without any further action
        });
    }
}
