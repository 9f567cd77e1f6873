/*
 * A trigger action keyed by a category id. It holds a map from a string key to a list of data
 * points, reports action type 2, and converts to and from JSON under the keys type, category_id
 * and target_data_point. Each map entry becomes a JSON array of simplified data points built by
 * XLinkTriggerUtil, and parsing rebuilds them through XLinkModelHelper. copy shares or deep-copies
 * the map depending on its clone flag.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTriggerCategoryAction extends AbsTriggerAction<XLinkTriggerCategoryAction> {
    private int mCategoryId;
    /**
     * Null until addTarget, setTargetDataPoints or generateInstance creates it; putJson and copy
     * check for null before reading it.
     */
    private Map<String, List<XLinkDataPoint>> mTargetDataPoints;

    /**
     * Used only by generateInstance, which then fills the fields from JSON.
     */
    private XLinkTriggerCategoryAction() {
    }

    public XLinkTriggerCategoryAction(int categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * Creates the map on first use. A key that is already present has its list replaced rather
     * than extended.
     */
    public XLinkTriggerCategoryAction addTarget(@NotNull String pid, @NotNull List<XLinkDataPoint> dp) {
        if (this.mTargetDataPoints == null) {
            this.mTargetDataPoints = new HashMap<String, List<XLinkDataPoint>>();
        }
        this.mTargetDataPoints.put(pid, CommonUtil.filterColletionExceptNotNull(dp));
    
        return this;
    }

    @Override
    public int generateHashCode(int result) {
        // Bitwise OR of the incoming value and the category id, so result 4 with category 3 gives
        // 7. The map plays no part.
        return result | mCategoryId;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public Map<String, List<XLinkDataPoint>> getTargetDataPoints() {
        return mTargetDataPoints;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        // The type is taken from getActionType, so this class always writes 2.
        builder.put("type", StringUtil.wrapEmptyString(getActionType()));
        builder.put("category_id", StringUtil.wrapEmptyString(ByteUtil.unintToLong(mCategoryId)));
    
        // The target_data_point object is always written, and stays empty when the map is null.
        JSONObject tdpObj = new JSONObject();
    
        if (mTargetDataPoints != null) {
            for (Map.Entry<String, List<XLinkDataPoint>> entry : mTargetDataPoints.entrySet()) {
                JSONArray dpObj = new JSONArray();
                for (XLinkDataPoint dp : entry.getValue()) {
                    // Null data points are skipped, so each JSON array can be shorter than its
                    // list.
                    if (dp != null) {
                        dpObj.put(XLinkTriggerUtil.convertDp2SimpleJsonObject(dp));
                    }
                }
                tdpObj.put(entry.getKey(), dpObj);
            }
        }
    
        builder.put("target_data_point", tdpObj);
    }

    public XLinkTriggerCategoryAction setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
        return this;
    }

    public XLinkTriggerCategoryAction setTargetDataPoints(Map<String, List<XLinkDataPoint>> targetDataPoints) {
        // Stores what CommonUtil.filterMapExceptNotNull returns rather than the caller's map
        // directly.
        this.mTargetDataPoints = CommonUtil.filterMapExceptNotNull(targetDataPoints);
        return this;
    }

    /**
     * Fixed value that putJson writes as the JSON type field.
     */
    @Override
    public int getActionType() {
        return 2;
    }

    @Override
    public void copy(@NotNull XLinkTriggerCategoryAction target, @NotNull XLinkTriggerCategoryAction source, boolean clone) {
        target.mCategoryId = source.mCategoryId;
        // Without clone, the target shares the source's map and the lists inside it.
        target.mTargetDataPoints = source.mTargetDataPoints;
    
        // With clone, every key is kept and a null list stays null. Null data points are dropped
        // and the rest are cloned, so a list can come out shorter than in the source.
        if (clone && source.mTargetDataPoints != null) {
            Map<String, List<XLinkDataPoint>> dps = new HashMap<String, List<XLinkDataPoint>>();
            for (Map.Entry<String, List<XLinkDataPoint>> entry : source.mTargetDataPoints.entrySet()) {
                List<XLinkDataPoint> dp = null;
                if (entry.getValue() != null) {
                    dp = new ArrayList<XLinkDataPoint>(entry.getValue().size());
                    for (XLinkDataPoint dataPoint : entry.getValue()) {
                        if (dataPoint != null) {
                            dp.add(dataPoint.clone());
                        }
                    }
                }
                dps.put(entry.getKey(), dp);
            }
            target.mTargetDataPoints = dps;
        }
    }

    @NotNull
    @Override
    public XLinkTriggerCategoryAction generateInstance(@Nullable JSONObject jsonObject) {
        XLinkTriggerCategoryAction action = new XLinkTriggerCategoryAction();
    
        if (jsonObject != null) {
            // category_id is read with getLong and reduced by ByteUtil.longSubLastInt, paired with
            // unintToLong in putJson.
            action.mCategoryId = ByteUtil.longSubLastInt(jsonObject.getLong("category_id"));
    
            // Without target_data_point, the map stays null rather than becoming empty.
            JSONObject tdpObj = jsonObject.optJSONObject("target_data_point");
            if (tdpObj != null) {
                action.mTargetDataPoints = new HashMap<String, List<XLinkDataPoint>>();
                for (Object key : tdpObj.keySet()) {

                    List<XLinkDataPoint> dps = new ArrayList<XLinkDataPoint>();
    
                    JSONArray array = tdpObj.optJSONArray((String) key);
                    for (Object obj : array) {
                        // Each array element is turned back into text and parsed as a full
                        // XLinkDataPoint. Any null result is dropped.
                        XLinkDataPoint dp = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, obj.toString());
                        if (dp != null) {
                            dps.add(dp);
                        }
                    }
    
                    action.mTargetDataPoints.put((String) key, dps);
                }
            }
    
        }
    
        return action;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkTriggerCategoryAction comparator) {
        // Only the category id and the map are compared; the action type is fixed and not checked.
        return (
                comparator.mCategoryId == this.mCategoryId
                && CommonUtil.isObjEquals(comparator.mTargetDataPoints, this.mTargetDataPoints)
                );
    }
}
