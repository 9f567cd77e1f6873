/*
 * Adapter that fills each country row with the entry's Chinese name, English name and dial code,
 * one per TextView.
 */
package com.ralralio.homecontroller.login.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;

import java.util.List;

public class PhoneZoneAdapter extends BaseQuickAdapter<CityCode, BaseViewHolder> {

    public PhoneZoneAdapter(int layoutResId, List<CityCode> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CityCode item) {
        helper.setText(R.id.adapter_phone_zone_cnname_tv, item.getNameCn());
        helper.setText(R.id.adapter_phone_zone_enname_tv, item.getNameEn());
        helper.setText(R.id.adapter_phone_zone_code_tv, item.getCode());
    }
}
