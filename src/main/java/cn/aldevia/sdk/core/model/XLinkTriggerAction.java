package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * An action of a gateway trigger. The type tells the class: 1 data point, 2 category, 3 linkage.
 */
public interface XLinkTriggerAction {
    int getActionType();

    @NotNull
    JSONObject toJsonObj();

    @NotNull
    Object clone();
}
