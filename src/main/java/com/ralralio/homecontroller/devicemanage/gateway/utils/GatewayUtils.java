/*
 * Builds the gateway function menu, each entry pairing a fixed id with an icon resource and a
 * label, and defines small holder types for gateway screens. In AP mode entries 2 and 4 are left
 * out, giving ids 0, 1, 3, 5, 6; ids never shift, so code reacting to an entry should use its id,
 * not its list position.
 */
package com.ralralio.homecontroller.devicemanage.gateway.utils;

import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一堆网关信息
 */
public class GatewayUtils {
    public static List<FunctionItem> createFunctions(boolean isApMode){
        List<FunctionItem> items = new ArrayList<>();

        items.add(new FunctionItem(0, R.mipmap.ic_gateway_zwts, "组网调试"));
        items.add(new FunctionItem(1, R.mipmap.ic_gateway_wlzd, "网络诊断"));

        if (!isApMode){
            items.add(new FunctionItem(2, R.mipmap.ic_gateway_wgjl, "网关级联"));
        }

        items.add(new FunctionItem(3, R.mipmap.ic_gateway_cqwg, "重启网关"));

        if (!isApMode){
            items.add(new FunctionItem(4, R.mipmap.ic_gateway_sjtb, "数据同步"));
        }

        items.add(new FunctionItem(5, R.mipmap.ic_gateway_bdld, "本地联动"));
        items.add(new FunctionItem(6, R.mipmap.ic_gateway_zsblb, "子设备列表"));

        return items;
    }

    // ==================================================================================
    // # 分割线
    // ==================================================================================

    public static class GatewayItem {
        /**
         * Pairs an SDK device with an int status; public mutable fields, set only by the
         * constructor here.
         */
        public XDevice xDevice;
        public int status;

        public GatewayItem(XDevice xDevice, int status) {
            this.xDevice = xDevice;
            this.status = status;
        }
    }

    public static class FunctionItem {
        public int id;
        public int icon;
        public String name;

        public FunctionItem(int id, int icon, String name) {
            this.id = id;
            this.icon = icon;
            this.name = name;
        }
    }
}
