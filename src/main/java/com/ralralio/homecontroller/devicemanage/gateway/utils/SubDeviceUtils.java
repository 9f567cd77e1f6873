/*
 * Turns a gateway's sub-device query result into a list of GatewayDevice groups, each pairing a
 * gateway with the sub-devices listed under it. filterByType picks the parser from the result
 * type. The JSON-object parser and filter_cascade_devices build one group per device whose gateway
 * type is set and is not "普". They put the current gateway's group first and then run
 * filterRepeatItem to link MACs that appear more than once. The array and comma parsers build at
 * most one group, of type 2, for the passed device, keeping only known sub-devices in the current
 * home.
 */
package com.ralralio.homecontroller.devicemanage.gateway.utils;

import android.text.TextUtils;

import com.ralralio.homecontroller.gateway.bean.GatewayDevice;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubDeviceUtils {

    /**
     * 根据返回内容进行过滤
     * @param device 当前网关
     * @param result 查询到的内容
     * @param type 返回类型：0 按JSON解析，1、2 按数组解析，其他按逗号分隔解析
     * @return
     */
    public static ArrayList<GatewayDevice> filterByType(Device device,String result,int type){
        // Only 0 selects the JSON-object parser; 1 and 2 share the array parser, and every other
        // value, negatives included, falls through to plain comma splitting.
        switch (type){
            case  0:
                return filter_type_0(device, result);
            case 1:
            case 2:
                return filter_type_1_2(device,result);
            default:
                return filter_type_3(device,result);
        }
    }

    /**
     * 标记重复项：相同MAC的子设备设置相同的repeatId
     * @param gatewayDevices
     */
    private static void filterRepeatItem(ArrayList<GatewayDevice> gatewayDevices){
        // An empty list returns at once, so no repeatId is touched.
        if (gatewayDevices.isEmpty()) return;
        //CurrentSubDeviceMap 保存每个MAC第一次出现的子设备
        //找到相同MAC出现在CurrentSubDeviceMap中的子设备，将两次的repeatId相互设置为相同
        Map<String,GatewayDevice.SubDevice> CurrentSubDeviceMap = new HashMap<>();
        // Ids start at 1 because a repeatId of 0 is read below as "not yet in a repeat group";
        // each new duplicated MAC takes the next number.
        int repeatId = 1;//用于标记是否有重复的item出现
        //获取所有子设备信息
        for (GatewayDevice g : gatewayDevices){
            // Walks groups in list order, so the first holder of a MAC is the earliest group,
            // usually the current gateway at index 0. Example: MAC A under G1, G2 and G3. G1's
            // entry is stored; at G2 the first has 0, so both get 1 and the counter moves to 2; at
            // G3 the first already has 1, which G3 copies. A MAC listed twice under one gateway is
            // linked the same way.
            for (GatewayDevice.SubDevice subDevice: g.getSubDevices()){
                GatewayDevice.SubDevice firstSubDevice = CurrentSubDeviceMap.get(subDevice.getMac());
                if (firstSubDevice == null){
                    CurrentSubDeviceMap.put(subDevice.getMac(),subDevice);
                } else {
                    int firstRepeatId = firstSubDevice.getRepeatId();
                    if (firstRepeatId == 0){
                        firstSubDevice.setRepeatId(repeatId);
                        subDevice.setRepeatId(repeatId);
                        repeatId++;
                    } else {
                        subDevice.setRepeatId(firstRepeatId);
                    }
                }
            }
        }

        CurrentSubDeviceMap.clear();
    }

    /**
     * The map goes from gateway MAC to sub-device MACs. Gateways and sub-devices are looked up by
     * MAC, and unknown sub-MACs are kept with a null Device. Any exception is printed and the
     * groups built so far are returned; if it is thrown before filterRepeatItem runs, none of them
     * get repeat ids.
     */
    public static ArrayList<GatewayDevice> filter_cascade_devices(Device device, Map<String,List<String>> result){
        ArrayList<GatewayDevice> gatewayDeviceArrayList = new ArrayList<>();
        try {

            for (Map.Entry<String, List<String>> entry : result.entrySet()) {
                String gatewayMac = entry.getKey();
                List<String> subMacList = entry.getValue();
                //获取当前遍历到的网关设备
                Device gatewayDevice = DeviceManager.getInstance().getDevice(gatewayMac);
                //当前遍历到的设备为普通设备
                if (gatewayDevice == null || TextUtils.isEmpty(gatewayDevice.getGateWayType()) || "普".equals(gatewayDevice.getGateWayType())) { continue; }
                // Reaching here means the key resolved to a device with a non-empty gateway type
                // other than "普".
                GatewayDevice _gDevice = new GatewayDevice();
                _gDevice.setUuid(gatewayMac);
                ArrayList<GatewayDevice.SubDevice> _subDevices = new ArrayList<>();
                for (String _mac : subMacList){
                    Device _device  = DeviceManager.getInstance().getDevice(_mac);
                    _subDevices.add(new GatewayDevice.SubDevice(_mac,_device));
                }
                _gDevice.setSubDevices(_subDevices);
                // The current gateway is matched by its MAC, inserted at index 0 as type 1 and
                // bound to the passed device; other gateways are appended in map iteration order
                // as type 0.
                if (gatewayMac.equals(device.getXDevice().getMacAddress())){
                    _gDevice.setType(1);
                    _gDevice.setGateway(device);
                    gatewayDeviceArrayList.add(0,_gDevice);
                } else {
                    _gDevice.setType(0);
                    _gDevice.setGateway(gatewayDevice);
                    gatewayDeviceArrayList.add(_gDevice);
                }
            }
            filterRepeatItem(gatewayDeviceArrayList);
        } catch (Exception e){
            e.printStackTrace();
        }
        return gatewayDeviceArrayList;
    }


    private static ArrayList<GatewayDevice> filter_type_0(Device device, String result){
        ArrayList<GatewayDevice> gatewayDeviceArrayList = new ArrayList<>();
        try {
            // Keys are gateway UUIDs. A parse failure is caught below and yields an empty list.
            JSONObject rules = new JSONObject(result);
            Iterator<String> keys = rules.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // 当前设备信息
                Device gatewayDevice = DeviceManager.getInstance().getDeviceByUUID(key);
                //当前遍历到的设备为普通设备
                if (gatewayDevice == null || TextUtils.isEmpty(gatewayDevice.getGateWayType()) || "普".equals(gatewayDevice.getGateWayType())) { continue; }
                GatewayDevice _gDevice = new GatewayDevice();
                _gDevice.setUuid(key);
                ArrayList<GatewayDevice.SubDevice> _subDevices = new ArrayList<>();
                // Each value is read as text and split on commas into sub-device MACs.
                String _sub = rules.optString(key);
                String[] subs = _sub.split(",");
                for (String _mac : subs){
                    Device _device  = DeviceManager.getInstance().getDevice(_mac);
                    // Unlike the array and comma formats, this keeps every listed MAC, even one
                    // with no known Device, so _device may be null.
                    _subDevices.add( new GatewayDevice.SubDevice(_mac,_device));
                }
                _gDevice.setSubDevices(_subDevices);
                // Here the current gateway is recognised by its gate UUID rather than by MAC.
                if (key.equals(device.getGateUUID())){
                    _gDevice.setType(1);
                    _gDevice.setGateway(device);
                    gatewayDeviceArrayList.add(0,_gDevice);
                } else {
                    _gDevice.setType(0);
                    _gDevice.setGateway(gatewayDevice);
                    gatewayDeviceArrayList.add(_gDevice);
                }
            }
            filterRepeatItem(gatewayDeviceArrayList);
        } catch (Exception e){
            e.printStackTrace();
        }
        return gatewayDeviceArrayList;
    }

    private static ArrayList<GatewayDevice> filter_type_1_2(Device device, String result){

        ArrayList<GatewayDevice> gatewayDeviceArrayList = new ArrayList<>();

        // Strips square brackets and double quotes, so ["a","b","a"] becomes a,b,a before
        // splitting.
        String childrenMacs = result.replaceAll("[\\[\\]\"]", "");
        String[] macs= childrenMacs.split(",");
        // distinct keeps the first occurrence of each MAC in order, giving [a, b] here.
        macs = Arrays.stream(macs).distinct().toArray(String[]::new);//去重

        ArrayList<GatewayDevice.SubDevice> subDevices = new ArrayList<>();
        String homeId = FamilyManager.getInstance().getCurrentHomeID();
        for (String mac : macs) {
            Device sub = DeviceManager.getInstance().getDevice(mac);
            // Unknown MACs and devices of another home are dropped, unlike the JSON-object format.
            if (sub != null && homeId.equals(sub.getBelongHomeID())) {
                subDevices.add(new GatewayDevice.SubDevice(mac,sub));
            }
        }

        // With no surviving sub-device the result is empty rather than holding a group with no
        // members.
        if(subDevices.size() == 0){//没有子设备
            return gatewayDeviceArrayList;
        }
        // One type 2 group keyed by the device's gate UUID; no repeat marking is needed because
        // the MACs were already deduplicated.
        GatewayDevice gatewayDevice = new GatewayDevice();
        gatewayDevice.setUuid(device.getGateUUID());
        gatewayDevice.setSubDevices(subDevices);
        gatewayDevice.setType(2);
        gatewayDevice.setGateway(device);
        gatewayDeviceArrayList.add(gatewayDevice);

        return gatewayDeviceArrayList;
    }

    /**
     * 返回类型2
     * @param device
     * @param mac
     * @return
     */
    private static ArrayList<GatewayDevice> filter_type_3(Device device, String mac){

        ArrayList<GatewayDevice> gatewayDeviceArrayList = new ArrayList<>();

        // Same steps as the array format but without stripping, so "a,b,a" splits to [a, b, a] and
        // dedupes to [a, b].
        String[] macs= mac.split(",");
        macs = Arrays.stream(macs).distinct().toArray(String[]::new);//去重

        ArrayList<GatewayDevice.SubDevice> subDevices = new ArrayList<>();
        String homeId = FamilyManager.getInstance().getCurrentHomeID();
        for (String _mac : macs) {
            Device sub = DeviceManager.getInstance().getDevice(_mac);
            if (sub != null && homeId.equals(sub.getBelongHomeID())) {
                subDevices.add(new GatewayDevice.SubDevice(_mac,sub));
            }
        }

        if(subDevices.size() == 0){//没有子设备
            return gatewayDeviceArrayList;
        }
        // Builds the same single type 2 group as the array format.
        GatewayDevice gatewayDevice = new GatewayDevice();
        gatewayDevice.setUuid(device.getGateUUID());
        gatewayDevice.setSubDevices(subDevices);
        gatewayDevice.setType(2);
        gatewayDevice.setGateway(device);
        gatewayDeviceArrayList.add(gatewayDevice);

        return gatewayDeviceArrayList;
    }

}
