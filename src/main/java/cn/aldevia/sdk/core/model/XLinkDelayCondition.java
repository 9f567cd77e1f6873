/*
 * Delay trigger condition, condition type 1, holding an amount and a TimeUnit that defaults to
 * seconds. Both putJson and generateHashCode run the amount through
 * CommonUtil.convertTime2Seconds, and isFieldEquals does the same when the units differ. Parsing
 * reads that converted number back with the unit left at SECONDS.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDelayCondition extends AbsTriggerCondition<XLinkDelayCondition> {
    private static final String JSON_KEY_DELAY = "delay";
    private int mDelay;
    @NotNull
    private TimeUnit mTimeUnit = TimeUnit.SECONDS;

    private XLinkDelayCondition() {
    }

    @Override
    public int generateHashCode(int prime) {
        // The hash goes through the same conversion that isFieldEquals applies across units. So
        // conditions judged equal in different units still get equal hashes. Converting before
        // combining with the prime also keeps the hash consistent across units.
        return (int) (((long) prime) | CommonUtil.convertTime2Seconds(this.mDelay, this.mTimeUnit));
    }

    public int getDelay() {
        return this.mDelay;
    }

    public TimeUnit getTimeUnit() {
        return this.mTimeUnit;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(Integer.valueOf(getConditionType())));
        // Only the converted value is written, and the unit itself never reaches the JSON.
        builder.put(JSON_KEY_DELAY, StringUtil.wrapEmptyString(Long.valueOf(CommonUtil.convertTime2Seconds(this.mDelay, this.mTimeUnit))));
    }

    public XLinkDelayCondition setDelay(int delay) {
        this.mDelay = delay;
        return this;
    }

    public XLinkDelayCondition setTimeUnit(TimeUnit timeUnit) {
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        this.mTimeUnit = timeUnit;
        return this;
    }

    public XLinkDelayCondition(int delay, TimeUnit timeUnit) {
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        this.mDelay = delay;
        this.mTimeUnit = timeUnit;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void copy(@NotNull XLinkDelayCondition dest, @NotNull XLinkDelayCondition src, boolean depth) {
        dest.mDelay = src.mDelay;
        dest.mTimeUnit = src.mTimeUnit;
    }

    @NotNull
    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public XLinkDelayCondition generateInstance(@Nullable JSONObject json) {
        XLinkDelayCondition body = new XLinkDelayCondition();
        if (json != null) {
            // The number read here is whatever putJson wrote after conversion. It is stored as
            // mDelay and paired with the default SECONDS unit.
            body.mDelay = json.getInt(JSON_KEY_DELAY);
        }
        return body;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public boolean isFieldEquals(@NotNull XLinkDelayCondition another) {
        // With different units, the amounts can only be compared after conversion. With the same
        // unit, the raw amounts are compared directly.
        if (another.mTimeUnit != this.mTimeUnit) {
            return CommonUtil.convertTime2Seconds(this.mDelay, this.mTimeUnit) == CommonUtil.convertTime2Seconds(another.mDelay, another.mTimeUnit);
        }
        if (another.mDelay == this.mDelay) {
            return true;
        }
        return false;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public int getConditionType() {
        return 1;
    }
}
