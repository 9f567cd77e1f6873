/*
 * Holds a device MAC address, a product id and a list of data points, and maps them to and from
 * JSON under "device_mac_address", "product_id" and "data_points", with a "type" entry taken from
 * getActionType. putJson writes the data and generateInstance builds a fresh instance from the
 * same keys. copy, isFieldEquals and generateHashCode fill the base class hooks for copying,
 * equality and hashing. Each setter returns this so calls can be chained.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTriggerDataPointAction extends AbsTriggerAction<XLinkTriggerDataPointAction>{

    private String mDeviceMac;
    private String mDevicePid;
    /**
     * Stays null after the no-argument constructor, or when parsed JSON has no "data_points"
     * array; putJson then leaves the key out rather than writing an empty array.
     */
    private List<XLinkDataPoint> mDataPoints;

    public XLinkTriggerDataPointAction() {
    }

    public XLinkTriggerDataPointAction(String deviceMac, String devicePid, @Nullable List<XLinkDataPoint> dataPoints) {
        mDeviceMac = deviceMac;
        mDevicePid = devicePid;
        mDataPoints = CommonUtil.filterColletionExceptNotNull(dataPoints);
    }

    @Override
    public int generateHashCode(int hashCode) {
        int ret = hashCode;
        ret += mDeviceMac != null ? mDeviceMac.hashCode():0;
        ret += mDevicePid!= null ? mDevicePid.hashCode() : 0;
        return ret;
    }

    public List<XLinkDataPoint> getDataPoints() {
        return mDataPoints;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public String getDevicePid() {
        return mDevicePid;
    }

    @Override
    public int getActionType() {
        // putJson writes this value as the "type" entry.
        return 1;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(getActionType()));
        builder.put("device_mac_address", mDeviceMac);
        builder.put("product_id", mDevicePid);
        if(mDataPoints != null){
            JSONArray dataPoints = new JSONArray();
            for(XLinkDataPoint dataPoint : mDataPoints){
                // Null entries are skipped, so the written array can be shorter than the list.
                if(dataPoint != null)
                    dataPoints.put(XLinkTriggerUtil.convertDp2SimpleJsonObject(dataPoint));
            }
            builder.put("data_points", dataPoints);
        }
    }

    public XLinkTriggerDataPointAction setDeviceMac(String deviceMac) {
        mDeviceMac = deviceMac;
        return this;
    }

    public XLinkTriggerDataPointAction setDevicePid(String devicePid) {
        mDevicePid = devicePid;
        return this;
    }

    public XLinkTriggerDataPointAction setDataPoints(List<XLinkDataPoint> dataPoints) {
        mDataPoints = CommonUtil.filterColletionExceptNotNull(dataPoints);
        return this;
    }

    @Override
    public void copy(@NotNull XLinkTriggerDataPointAction target, @NotNull XLinkTriggerDataPointAction source, boolean deepCopy) {
        target.mDeviceMac = source.mDeviceMac;
        target.mDevicePid = source.mDevicePid;
        // Without deepCopy the target shares the source's list object, so later changes to its
        // contents show through both instances.
        target.mDataPoints = source.mDataPoints;
        if(deepCopy){
            // Deep copy builds a new list from clone() of each non-null item, so null entries are
            // dropped; a null source list leaves the target's list null from the line above.
            if(source.mDataPoints != null) {
                List<XLinkDataPoint> copy = new ArrayList<XLinkDataPoint>(source.mDataPoints.size());
                for (XLinkDataPoint item : source.mDataPoints){
                    if(item != null)
                        copy.add(item.clone());
                }
                target.mDataPoints = copy;
            }
        }
    }

    @NotNull
    @Override
    public XLinkTriggerDataPointAction generateInstance(@Nullable JSONObject json) {
        XLinkTriggerDataPointAction ret = new XLinkTriggerDataPointAction();
        // A null json gives an instance whose fields are all null.
        if(json != null) {
            ret.mDeviceMac = json.getString("device_mac_address");
            ret.mDevicePid = json.getString("product_id");
            JSONArray dps = json.optJSONArray("data_points");
            if(dps != null){
                List<XLinkDataPoint> dpList = new ArrayList<XLinkDataPoint>();
                // Each element is turned back into text and parsed as an XLinkDataPoint; elements
                // that come back null are left out of the list.
                for(Iterator iit = dps.iterator();iit.hasNext();){
                    XLinkDataPoint dp = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, iit.next().toString());
                    if(dp != null)
                        dpList.add(dp);
                }
                ret.mDataPoints = dpList;
            }
        }
        return ret;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkTriggerDataPointAction comparator) {
        // The data-point lists take part in equality here even though generateHashCode ignores
        // them.
        return CommonUtil.isObjEquals(comparator.mDeviceMac, mDeviceMac) &&
                CommonUtil.isObjEquals(comparator.mDevicePid, mDevicePid) &&
                CommonUtil.isObjEquals(comparator.mDataPoints, mDataPoints);
    }
}
