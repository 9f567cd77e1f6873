/*
 * Holds a list of integer trigger ids and maps it to JSON as a "trigger_ids" array of unsigned
 * values, next to a "type" entry taken from getActionType. generateInstance reads that array back
 * and narrows each long to an int. The list is created lazily by addTriggerId, and setters return
 * this for chaining.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTriggerLinkageAction extends AbsTriggerAction<XLinkTriggerLinkageAction>{

    /**
     * May be null until addTriggerId, a setter or the list constructor sets it; putJson still
     * writes an empty "trigger_ids" array in that case.
     */
    private List<Integer> mTriggerIds;

    public XLinkTriggerLinkageAction() {
    }

    /**
     * Appends without checking for duplicates, so the same id can appear more than once.
     */
    public XLinkTriggerLinkageAction addTriggerId(int triggerId){
        if(mTriggerIds == null)
            mTriggerIds = new ArrayList<Integer>();
        mTriggerIds.add(triggerId);
        return this;
    }

    public XLinkTriggerLinkageAction(List<Integer> triggerIds) {
        mTriggerIds = CommonUtil.filterColletionExceptNotNull(triggerIds);
    }

    @Override
    public int generateHashCode(int hashCode) {
        // Only the list size is ORed into the seed, so lists of equal length but different ids
        // hash alike; seed 8 with three ids gives 8|3 = 11, while seed 3 with three ids stays 3.
        return hashCode | (mTriggerIds != null ? mTriggerIds.size() : 0);
    }

    public List<Integer> getTriggerIds() {
        return mTriggerIds;
    }

    @Override
    public int getActionType() {
        return 3;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(getActionType()));
        JSONArray triggerIds = new JSONArray();
        if(mTriggerIds != null){
            for (Integer triggerId : mTriggerIds){
                if(triggerId != null){
                    // ids are written as unsigned 32-bit values
                    triggerIds.put(StringUtil.wrapEmptyString(ByteUtil.unintToLong(triggerId)));
                }
            }
        }
        builder.put("trigger_ids", triggerIds);
    }

    public XLinkTriggerLinkageAction setTriggerIds(List<Integer> triggerIds) {
        mTriggerIds = CommonUtil.filterColletionExceptNotNull(triggerIds);
        return this;
    }

    @Override
    public void copy(@NotNull XLinkTriggerLinkageAction target, @NotNull XLinkTriggerLinkageAction source, boolean deepCopy) {
        // Without deepCopy both instances share one list object.
        target.mTriggerIds = source.mTriggerIds;
        if(deepCopy){
            if(source.mTriggerIds != null) {
                // Integer elements cannot change, so a new list holding the same elements fully
                // separates target from source.
                List<Integer> copy = new ArrayList<Integer>(source.mTriggerIds);
                target.mTriggerIds = copy;
            }
        }
    }

    @NotNull
    @Override
    public XLinkTriggerLinkageAction generateInstance(@Nullable JSONObject json) {
        XLinkTriggerLinkageAction ret = new XLinkTriggerLinkageAction();
        if(json != null) {
            // Each entry is read as a long, because putJson writes ids as unsigned values that can
            // exceed Integer.MAX_VALUE, and is then passed through longSubLastInt to get an int.
            JSONArray ids = json.getJSONArray("trigger_ids");
            List<Integer> list = new ArrayList<Integer>(ids.length());
            for (int i = 0 ; i < ids.length();i++){
                list.add(ByteUtil.longSubLastInt(ids.getLong(i)));
            }
            ret.mTriggerIds = list;
        }
        return ret;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkTriggerLinkageAction comparator) {
        // The id list is the only field, so it alone decides equality.
        return CommonUtil.isObjEquals(comparator.mTriggerIds, mTriggerIds);
    }
}
