/*
 * Wraps a GatewayQueryParams and edits its trigger filters in place through chained calls that
 * each return the same wrapper. The id, name, action-type and condition-type filters are four sets
 * on the wrapped object, which init creates when null, so the adders never meet a null set. One
 * int, triggerFlag, holds the switches: bit 0 picks OR (set) or AND (clear) for action types, bit
 * 1 does the same for condition types, bit 2 turns the enabled filter on, and bit 3 holds the
 * enabled value to match. The wrapped object is kept by reference, so asGatewayQueryParams hands
 * back the caller's own object with every change applied.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class TriggerQueryParams {

    /**
     * Public and reassignable; assigning it directly skips init, so its sets may still be null
     * when the add and clear methods use them.
     */
    public GatewayQueryParams params;

    public TriggerQueryParams(@NotNull GatewayQueryParams params) {
        // Delegates to init so the null sets are filled before any chained call can touch them.
        init(params);
    }

    public TriggerQueryParams addQueryActionType(int actionType) {
        params.actionTypes.add(actionType);
        return this;
    }

    public TriggerQueryParams addQueryConditionType(int conditionType) {
        params.conditionTypes.add(conditionType);
        return this;
    }

    public TriggerQueryParams addQueryId(int triggerId) {
        params.triggerIds.add(triggerId);
        return this;
    }

    public TriggerQueryParams addQueryName(@NotNull String name) {
        params.triggerNames.add(name);
        return this;
    }

    public GatewayQueryParams asGatewayQueryParams() {
        return params;
    }

    /**
     * Clears only bit 2; bit 3 keeps its old value but is ignored while bit 2 is off, and
     * setQueryEnabled overwrites it anyway.
     */
    public TriggerQueryParams cancelQueryEnabled() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 2, false);
        return this;
    }

    public TriggerQueryParams clearQueryActionTypes() {
        params.actionTypes.clear();
        return this;
    }

    public TriggerQueryParams clearQueryConditionTypes() {
        params.conditionTypes.clear();
        return this;
    }

    public TriggerQueryParams clearQueryIds() {
        params.triggerIds.clear();
        return this;
    }

    public TriggerQueryParams clearQueryNames() {
        params.triggerNames.clear();
        return this;
    }

    /**
     * Returns the live set held by params, so adding to or removing from the result changes the
     * query directly.
     */
    public @NotNull Set<Integer> getTriggerActionTypes() {
        return params.actionTypes;
    }

    public @NotNull Set<Integer> getTriggerConditionTypes() {
        return params.conditionTypes;
    }

    public int getTriggerFlag() {
        return params.triggerFlag;
    }

    public @NotNull Set<Integer> getTriggerIds() {
        return params.triggerIds;
    }

    public @NotNull Set<String> getTriggerNames() {
        return params.triggerNames;
    }

    /**
     * Can also rebind the wrapper to another params object; sets that are already non-null are
     * kept with their contents.
     */
    public void init(@NotNull GatewayQueryParams params) {
        this.params = params;
        if (params.triggerIds == null)
            params.triggerIds = new HashSet<>();
        if (params.triggerNames == null)
            params.triggerNames = new HashSet<>();
        if (params.actionTypes == null)
            params.actionTypes = new HashSet<>();
        if (params.conditionTypes == null)
            params.conditionTypes = new HashSet<>();
    }

    /**
     * Index 0 reads the action-type operation and 1 the condition-type operation; other indexes
     * read whatever bit they name, such as 2 for the filter switch.
     */
    public boolean isTriggerQueryByOrOperation(int index) {
        return ByteUtil.getBit(params.triggerFlag, index);
    }

    /**
     * Bit 3 only matters while bit 2 is set, since bit 2 decides whether the enabled state filters
     * at all.
     */
    public boolean isTriggerQueryEnableType() {
        return ByteUtil.getBit(params.triggerFlag, 3);
    }

    public boolean isTriggerQueryFilterEnable() {
        return ByteUtil.getBit(params.triggerFlag, 2);
    }

    public TriggerQueryParams setQueryActionOperation2And() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 0, false);
        return this;
    }


    public TriggerQueryParams setQueryActionOperation2Or() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 0, true);
        return this;
    }

    /**
     * A null collection leaves the set untouched; otherwise the values and the existing set go to
     * addNotNullCollectionValue.
     */
    public TriggerQueryParams setQueryActionTypes(Collection<Integer> actionTypes) {
        if (actionTypes != null)
            params.addNotNullCollectionValue(actionTypes, params.actionTypes);
        return this;
    }

    public TriggerQueryParams setQueryConditionOperation2And() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 1, false);
        return this;
    }

    public TriggerQueryParams setQueryConditionOperation2Or() {
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 1, true);
        return this;
    }

    public TriggerQueryParams setQueryConditionTypes(Collection<Integer> conditionTypes) {
        if (conditionTypes != null)
            params.addNotNullCollectionValue(conditionTypes, params.conditionTypes);
        return this;
    }

    /**
     * 根据 联动是否开启查询联动，NOTE：不加这条filter将忽略联动是否开启条件
     */
    public TriggerQueryParams setQueryEnabled(boolean enabled) {
        // Both bits are written each call: with flag 0 and enabled false, only bit 2 ends up set,
        // so isTriggerQueryFilterEnable returns true and isTriggerQueryEnableType false.
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 2, true);
        params.triggerFlag = ByteUtil.setBit(params.triggerFlag, 3, enabled);
        return this;
    }

    public TriggerQueryParams setQueryIds(Collection<Integer> triggerIds) {
        if (triggerIds != null)
            params.addNotNullCollectionValue(triggerIds, params.triggerIds);
        return this;
    }

    public TriggerQueryParams setQueryNames(Collection<String> triggerNames) {
        if (triggerNames != null)
            params.addNotNullCollectionValue(triggerNames, params.triggerNames);
        return this;
    }
}
