package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * A condition of a gateway trigger. The type tells the class: 1 delay, 2 repeat, 3 delay range,
 * 4 linkage, 5 date, 6 date range, 7 delay trigger.
 */
public interface XLinkTriggerCondition {
    int getConditionType();

    @NotNull
    JSONObject toJsonObj();

    @NotNull
    Object clone();
}
