/*
 * Delay-range trigger condition, condition type 3, with from and to amounts sharing one TimeUnit
 * that defaults to seconds. putJson writes both bounds after CommonUtil.convertTime2Seconds and
 * omits the unit, and generateInstance reads them back paired with SECONDS. generateHashCode
 * converts before packing, and isFieldEquals converts only when the units differ, so the two
 * agree. copy moves both bounds and the unit together.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDelayRangeCondition extends AbsTriggerCondition<XLinkDelayRangeCondition> {
    private static final String JSON_KEY_FROM = "from";
    private static final String JSON_KEY_TO = "to";
    private int mFrom;
    @NotNull
    private TimeUnit mTimeUnit = TimeUnit.SECONDS;
    private int mTo;

    private XLinkDelayRangeCondition() {
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public int generateHashCode(int prime) {
        // Both bounds are converted to seconds first, e.g. 1..2 SECONDS gives 32768 |
        // prime | 2.
        long from = CommonUtil.convertTime2Seconds(this.mFrom, this.mTimeUnit);
        long to = CommonUtil.convertTime2Seconds(this.mTo, this.mTimeUnit);
        // The combined value is a long, and the cast keeps only its low 32 bits. Large converted
        // bounds can therefore lose high bits from the shifted from.
        return (int) ((from << 15) | prime | to);
    }

    public int getFrom() {
        return this.mFrom;
    }

    @NotNull
    public TimeUnit getTimeUnit() {
        return this.mTimeUnit;
    }

    public int getTo() {
        return this.mTo;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(Integer.valueOf(getConditionType())));
        long to = CommonUtil.convertTime2Seconds(this.mTo, this.mTimeUnit);
        // to is converted before the chained puts, but the keys still land in the order type,
        // from, to. Both bounds are written in seconds.
        builder.put(JSON_KEY_FROM, StringUtil.wrapEmptyString(Long.valueOf(CommonUtil.convertTime2Seconds(this.mFrom, this.mTimeUnit)))).put(JSON_KEY_TO, StringUtil.wrapEmptyString(Long.valueOf(to)));
    }

    public XLinkDelayRangeCondition setFrom(int from) {
        this.mFrom = from;
        return this;
    }

    public XLinkDelayRangeCondition setTimeUnit(TimeUnit timeUnit) {
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        this.mTimeUnit = timeUnit;
        return this;
    }

    public XLinkDelayRangeCondition setTo(int to) {
        this.mTo = to;
        return this;
    }

    /**
     * A null unit falls back to SECONDS here, as in setTimeUnit.
     */
    public XLinkDelayRangeCondition(int from, int to, TimeUnit timeUnit) {
        if (timeUnit == null) {
            timeUnit = TimeUnit.SECONDS;
        }
        this.mFrom = from;
        this.mTo = to;
        this.mTimeUnit = timeUnit;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void copy(@NotNull XLinkDelayRangeCondition dest, @NotNull XLinkDelayRangeCondition src, boolean depth) {
        dest.mFrom = src.mFrom;
        dest.mTo = src.mTo;
        dest.mTimeUnit = src.mTimeUnit;
    }

    @NotNull
    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public XLinkDelayRangeCondition generateInstance(@Nullable JSONObject json) {
        XLinkDelayRangeCondition body = new XLinkDelayRangeCondition();
        if (json != null) {
            // Both bounds are read as the numbers putJson wrote after conversion, and the unit
            // stays at the default SECONDS.
            body.mFrom = json.getInt(JSON_KEY_FROM);
            body.mTo = json.getInt(JSON_KEY_TO);
        }
        return body;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public boolean isFieldEquals(@NotNull XLinkDelayRangeCondition another) {
        // Across units, both pairs are converted and must match bound for bound. In the same unit,
        // the raw amounts are compared without converting.
        if (another.mTimeUnit != this.mTimeUnit) {
            long from = CommonUtil.convertTime2Seconds(this.mFrom, this.mTimeUnit);
            long to = CommonUtil.convertTime2Seconds(this.mTo, this.mTimeUnit);
            long fromAnother = CommonUtil.convertTime2Seconds(another.mFrom, another.mTimeUnit);
            long toAnother = CommonUtil.convertTime2Seconds(another.mTo, another.mTimeUnit);
            if (from == fromAnother && to == toAnother) {
                return true;
            }
            return false;
        } else if (another.mFrom != this.mFrom || another.mTo != this.mTo) {
            return false;
        } else {
            return true;
        }
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public int getConditionType() {
        return 3;
    }
}
