/*
 * Builds the JSON request strings sent for gateway operations. Each method makes an object with
 * type "req", an action name, source "Android" and a callid taken from the current time in
 * milliseconds. Some methods add a params object holding either a "subhosts" list of gateway UUIDs
 * or a single "mac". All methods are static and share no state, and each call returns a new
 * string.
 */
package com.ralralio.homecontroller.devicemanage.gateway.utils;

import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关操作指令
 */
public class Cmd {

    /**
     * 同步网关数据库
     *
     * @param gateways 主机下的网关
     */
    public static String getSyncByHandCmd(List<Device> gateways) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "sync_coredb");
        jsonObject.put("source", "Android");
        // The callid is wall-clock milliseconds, so two commands built within the same millisecond
        // carry the same callid.
        jsonObject.put("callid", System.currentTimeMillis());
        JSONObject params = new JSONObject();
        List<String> macs = new ArrayList<>();
        // Each gateway's getGateUUID value is collected in list order; an empty gateway list sends
        // an empty "subhosts" array.
        for (int i = 0; i < gateways.size(); i++) {
            macs.add(gateways.get(i).getGateUUID());
        }
        // fastjson writes the List as a JSON array inside params when toJSONString runs.
        params.put("subhosts", macs);
        jsonObject.put("params", params);
        return jsonObject.toJSONString();
    }

    /**
     * 绑定子网关
     * @param gateways
     * @param skipFirst  true时跳过列表第一项
     */
    public static String getBindingCmd(List<Device> gateways, boolean skipFirst) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "add_subhost");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        JSONObject params = new JSONObject();
        List<String> macs = new ArrayList<>();
        // Starting at index 1 drops the first gateway; for example, three gateways with skipFirst
        // give two UUIDs, and an empty or one-element list gives an empty array.
        for (int i = skipFirst ? 1 : 0; i < gateways.size(); i++) {
            macs.add(gateways.get(i).getGateUUID());
        }
        // 绑定
        params.put("subhosts", macs);
        jsonObject.put("params", params);
        return jsonObject.toJSONString();
    }

    /**
     * 查询绑定的子网关
     */
    public static String getBindingDevicesCmd() {
        // Like the other query commands, this one sends only the four common fields and no params
        // object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "query_subhost");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        return jsonObject.toJSONString();
    }


    /**
     * 查询主网关下的子设备
     */
    public static String getQueryDeviceCmd() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "query_device");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        return jsonObject.toJSONString();
    }

    /**
     * 查询主网关下从网关的子设备
     */
    public static String getQueryCascadeDeviceCmd() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        // Differs from getQueryDeviceCmd only in the action name.
        jsonObject.put("action", "query_cascade_device");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        return jsonObject.toJSONString();
    }

    /**
     * 查询所有从网关下的子设备
     */
    public static String getQueryGatewayMSDeviceCmd(String mac) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "query_all_gateway_device");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        JSONObject params = new JSONObject();
        // The target gateway is named by the mac string placed inside params.
        params.put("mac", mac);
        jsonObject.put("params", params);
        return jsonObject.toJSONString();
    }

    /**
     * 查询某个网关的子设备
     */
    public static String getQueryGatewayDeviceCmd(String mac) {
        // Has the same shape as getQueryGatewayMSDeviceCmd; only the action string differs.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "query_gateway_device");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        JSONObject params = new JSONObject();
        params.put("mac", mac);
        jsonObject.put("params", params);
        return jsonObject.toJSONString();
    }

    /**
     * mDNS 扫描指令
     */
    public static String getScanCmd() {
        // The scan request carries no params; it is identified only by the "mdns_query" action.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "mdns_query");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        return jsonObject.toJSONString();
    }

    //扫描主机下新的未绑定的子网关
    public static String getManualScanCmd() {
        // Also sends no params; only the action differs from getScanCmd.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "req");
        jsonObject.put("action", "scan_subhost");
        jsonObject.put("source", "Android");
        jsonObject.put("callid", System.currentTimeMillis());
        return jsonObject.toJSONString();
    }
}
