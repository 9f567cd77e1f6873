/*
 * Builds the snapshot queries for each result type and hands them to Request, which posts them to
 * one shared proxy path and later passes the parsed reply to the given LGArrayCallback on the main
 * thread. Each method sends the caller's deviceId as productId and deviceIndex as deviceId, the
 * Unit's name and range, a fixed rouleId, and a list of indexes matching the @SerializedName keys
 * of its result class. The methods differ only in these fixed values and the aggregation flags.
 * Each call returns at once, before any reply arrives.
 */
package com.ralralio.homecontroller.api;

import com.ralralio.homecontroller.api.callback.LGArrayCallback;
import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.api.result.SnapshotCentralPurified;
import com.ralralio.homecontroller.api.result.SnapshotDL;
import com.ralralio.homecontroller.api.result.SnapshotEle;
import com.ralralio.homecontroller.api.result.SnapshotFHS;
import com.ralralio.homecontroller.api.result.SnapshotPurified;
import com.ralralio.homecontroller.api.result.SnapshotSL;
import com.ralralio.homecontroller.api.result.SnapshotSoftener;

public class Api {

    /**
     * Asks for indexes 11 and 12, the two keys SnapshotPurified reads; with Unit.day the body
     * carries unit "day" and range 15, plus dateOffset -1, aggregateRule 1 and mark1 "sum".
     */
    public static void getSnapshotPurified(String deviceId, int deviceIndex, SnapshotBase.Unit unit, LGArrayCallback<SnapshotPurified> callback) {
        Request.newBuilder()
                .setPath("/zwave/snapshot/proxy.do")
                .addParam("productId", deviceId)
                .addParam("deviceId", deviceIndex)
                .addParam("indexs", new int[]{11, 12})
                .addParam("rouleId", "5d7221606fb0bd38229b9b43")
                .addParam("unit", unit.unit())
                .addParam("range", unit.range())
                .addParam("dateOffset", -1)
                .addParam("aggregateRule", 1)
                .addParam("mark1", "sum")
                .addParam("mark2", 0)
                .addParam("mark3", 0)
                .addParam("desc", false)
                .execute(callback)
        ;
    }

    /**
     * Only Unit.hour switches mark1 to "max" and mark3 to true; every other unit sends "maxDiffer"
     * and false. dateOffset is 0 here rather than -1, and desc is true.
     */
    public static void getSnapshotEle(String deviceId, int deviceIndex, SnapshotBase.Unit unit, int eleId, LGArrayCallback<SnapshotEle> callback) {
        // eleId picks one index from this table and must be 0 to 5, or
        // ArrayIndexOutOfBoundsException is thrown before anything is sent. The order matches
        // SnapshotEle.get, so eleId 2 requests "36" and get(2) later reads the field keyed "36".
        // These indexes are strings, unlike the int arrays of the other queries.
        String[] indexs = new String[]{"4", "20", "36", "52", "68", "84"};
        Request.newBuilder()
                .setPath("/zwave/snapshot/proxy.do")
                .addParam("productId", deviceId)
                .addParam("deviceId", deviceIndex)
                .addParam("indexs", new String[]{indexs[eleId]})
                .addParam("rouleId", "60e54a066fb0bd15ae1e9f62")
                .addParam("unit", unit.unit())
                .addParam("range", unit.range())
                .addParam("dateOffset", 0)
                .addParam("mark1", unit == SnapshotBase.Unit.hour?"max":"maxDiffer")
                .addParam("mark2", 0)
                .addParam("mark3", unit == SnapshotBase.Unit.hour)
                .addParam("desc", true)
                .execute(callback)
        ;
    }

    /**
     * Requests indexes 31 and 32, the keys SnapshotDL maps to value1 and value2; no dateOffset or
     * aggregateRule is sent, unlike the "sum" queries.
     */
    public static void getSnapshotDL(String deviceId, int deviceIndex, SnapshotBase.Unit unit, LGArrayCallback<SnapshotDL> callback) {
        Request.newBuilder()
                .setPath("/zwave/snapshot/proxy.do")
                .addParam("productId", deviceId)
                .addParam("deviceId", deviceIndex)
                .addParam("indexs", new int[]{31, 32})
                .addParam("rouleId", "5deb098bd8af2f77a2ecee1b")
                .addParam("unit", unit.unit())
                .addParam("range", unit.range())
                .addParam("mark1", "maxDiffer")
                .addParam("mark2",0)
                .addParam("mark3", false)
                .addParam("desc", false)
                .execute(callback)
        ;
    }

    /**
     * Same flags as getSnapshotDL, but only index 31 and its own rouleId.
     */
    public static void getSnapshotSL(String deviceId, int deviceIndex, SnapshotBase.Unit unit, LGArrayCallback<SnapshotSL> callback) {

        Request.newBuilder()
                .setPath("/zwave/snapshot/proxy.do")
                .addParam("productId", deviceId)
                .addParam("deviceId", deviceIndex)
                .addParam("indexs", new int[]{31})
                .addParam("rouleId", "5deafc95d8af2f5bfe909159")
                .addParam("unit", unit.unit())
                .addParam("range", unit.range())
                .addParam("mark1", "maxDiffer")
                .addParam("mark2",0)
                .addParam("mark3", false)
                .addParam("desc", false)
                .execute(callback)
        ;
    }

    /**
     * Index 39 with the "sum" flags and desc true; getSnapshotCentralPurified sends exactly these
     * values except the rouleId.
     */
    public static void getSnapshotSoftener(String deviceId, int deviceIndex, SnapshotBase.Unit unit, LGArrayCallback<SnapshotSoftener> callback) {

        Request.newBuilder()
                .setPath("/zwave/snapshot/proxy.do")
                .addParam("productId", deviceId)
                .addParam("deviceId", deviceIndex)
                .addParam("indexs", new int[]{39})
                .addParam("rouleId", "5e8ac8bbd8af2f42e28e65ea")
                .addParam("unit", unit.unit())
                .addParam("range", unit.range())
                .addParam("dateOffset", -1)
                .addParam("aggregateRule", 1)
                .addParam("mark1", "sum")
                .addParam("mark2", 0)
                .addParam("mark3", 0)
                .addParam("desc", true)
                .execute(callback)
        ;
    }

    /**
     * Differs from getSnapshotSoftener only in rouleId, so both replies are read from key 39.
     */
    public static void getSnapshotCentralPurified(String deviceId, int deviceIndex, SnapshotBase.Unit unit, LGArrayCallback<SnapshotCentralPurified> callback) {

        Request.newBuilder()
                .setPath("/zwave/snapshot/proxy.do")
                .addParam("productId", deviceId)
                .addParam("deviceId", deviceIndex)
                .addParam("indexs", new int[]{39})
                .addParam("rouleId", "5f9b731b6fb0bd6efe69117f")
                .addParam("unit", unit.unit())
                .addParam("range", unit.range())
                .addParam("dateOffset", -1)
                .addParam("aggregateRule", 1)
                .addParam("mark1", "sum")
                .addParam("mark2", 0)
                .addParam("mark3", 0)
                .addParam("desc", true)
                .execute(callback)
        ;
    }

    /**
     * Index 30 with "maxDiffer" and no dateOffset, like getSnapshotDL but with desc true.
     */
    public static void getSnapshotFHS(String deviceId, int deviceIndex, SnapshotBase.Unit unit, LGArrayCallback<SnapshotFHS> callback) {

        Request.newBuilder()
                .setPath("/zwave/snapshot/proxy.do")
                .addParam("productId", deviceId)
                .addParam("deviceId", deviceIndex)
                .addParam("indexs", new int[]{30})
                .addParam("rouleId", "5e940463d8af2f42e24a9d9a")
                .addParam("unit", unit.unit())
                .addParam("range", unit.range())
                .addParam("mark1", "maxDiffer")
                .addParam("mark2", 0)
                .addParam("mark3", false)
                .addParam("desc", true)
                .execute(callback)
        ;
    }
}
