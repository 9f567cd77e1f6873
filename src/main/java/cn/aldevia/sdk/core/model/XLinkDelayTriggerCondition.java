/*
 * Delay trigger condition, condition type 7, holding a delay and the time it last fired. Both
 * fields go to JSON and are copied. Only the delay takes part in isFieldEquals and
 * generateHashCode, so two conditions that differ only in last trigger time count as the same.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDelayTriggerCondition extends AbsTriggerCondition<XLinkDelayTriggerCondition> {
    private int mDelay;
    /**
     * Starts at 0 from the public constructor. It is read back from JSON only when a non-empty
     * string is present.
     */
    private int mLastTriggerTime;

    private XLinkDelayTriggerCondition() {
    }

    @Override
    public int generateHashCode(int prime) {
        // The hash is built from the delay alone, matching isFieldEquals, which ignores
        // mLastTriggerTime.
        return this.mDelay | prime;
    }

    public int getDelay() {
        return this.mDelay;
    }

    public int getLastTriggerTime() {
        return this.mLastTriggerTime;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void putJson(@NotNull JsonBuilder builder) {
        // Writes three keys in a single chain: type, delay and last_trigger_time.
        builder.put("type", StringUtil.wrapEmptyString(Integer.valueOf(getConditionType()))).put("delay", StringUtil.wrapEmptyString(Integer.valueOf(this.mDelay))).put("last_trigger_time", StringUtil.wrapEmptyString(Integer.valueOf(this.mLastTriggerTime)));
    }

    public XLinkDelayTriggerCondition setDelay(int delay) {
        this.mDelay = delay;
        return this;
    }

    public XLinkDelayTriggerCondition setLastTriggerTime(int lastTriggerTime) {
        this.mLastTriggerTime = lastTriggerTime;
        return this;
    }

    public XLinkDelayTriggerCondition(int delay) {
        this.mDelay = delay;
        this.mLastTriggerTime = 0;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void copy(@NotNull XLinkDelayTriggerCondition dest, @NotNull XLinkDelayTriggerCondition src, boolean depth) {
        dest.mDelay = src.mDelay;
        dest.mLastTriggerTime = src.mLastTriggerTime;
    }

    @NotNull
    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public XLinkDelayTriggerCondition generateInstance(@Nullable JSONObject json) {
        XLinkDelayTriggerCondition body = new XLinkDelayTriggerCondition();
        if (json != null) {
            body.mDelay = json.getInt("delay");
            // The time is read as text rather than through getInt. When StringUtil.isEmpty says
            // the text is empty, the field stays 0. Non-numeric text makes Integer.parseInt throw
            // NumberFormatException.
            String lastTriggerTime = json.optString("last_trigger_time");
            if (!StringUtil.isEmpty(lastTriggerTime)) {
                body.mLastTriggerTime = Integer.parseInt(lastTriggerTime);
            }
        }
        return body;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public boolean isFieldEquals(@NotNull XLinkDelayTriggerCondition another) {
        return another.mDelay == this.mDelay;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public int getConditionType() {
        return 7;
    }
}
