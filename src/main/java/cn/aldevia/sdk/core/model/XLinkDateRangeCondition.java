/*
 * Trigger condition for an integer range, from and to, reported as condition type 6. The bounds
 * travel through JSON under the "from" and "to" keys and are rebuilt by generateInstance on a
 * private-constructor instance. copy, isFieldEquals and generateHashCode all treat the pair as the
 * condition's whole identity.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDateRangeCondition extends AbsTriggerCondition<XLinkDateRangeCondition> {
    private static final String JSON_KEY_FROM = "from";
    private static final String JSON_KEY_TO = "to";
    private int mFrom;
    private int mTo;

    private XLinkDateRangeCondition() {
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public int generateHashCode(int prime) {
        // from is shifted 15 bits left, then ORed with prime and to. For example, from 1, to 2 and
        // prime 1 give 32768|1|2 = 32771. A to value wider than 15 bits overlaps the shifted from
        // bits.
        return (this.mFrom << 15) | prime | this.mTo;
    }

    public int getFrom() {
        return this.mFrom;
    }

    public int getTo() {
        return this.mTo;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void putJson(@NotNull JsonBuilder builder) {
        // The JSON gets three keys: the type code first, then both bounds as written by the two
        // lines below.
        builder.put("type", StringUtil.wrapEmptyString(Integer.valueOf(getConditionType())));
        builder.put(JSON_KEY_FROM, StringUtil.wrapEmptyString(Integer.valueOf(this.mFrom)));
        builder.put(JSON_KEY_TO, StringUtil.wrapEmptyString(Integer.valueOf(this.mTo)));
    }

    public XLinkDateRangeCondition setFrom(int from) {
        this.mFrom = from;
        return this;
    }

    public XLinkDateRangeCondition setTo(int to) {
        this.mTo = to;
        return this;
    }

    public XLinkDateRangeCondition(int from, int to) {
        this.mFrom = from;
        this.mTo = to;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void copy(@NotNull XLinkDateRangeCondition dest, @NotNull XLinkDateRangeCondition src, boolean depth) {
        dest.mFrom = src.mFrom;
        dest.mTo = src.mTo;
    }

    @NotNull
    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public XLinkDateRangeCondition generateInstance(@Nullable JSONObject json) {
        XLinkDateRangeCondition body = new XLinkDateRangeCondition();
        // A null JSON leaves both bounds at 0.
        if (json != null) {
            body.mFrom = json.getInt(JSON_KEY_FROM);
            body.mTo = json.getInt(JSON_KEY_TO);
        }
        return body;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public boolean isFieldEquals(@NotNull XLinkDateRangeCondition another) {
        // Equal only when both bounds match exactly; the order of from and to matters.
        return another.mFrom == this.mFrom && another.mTo == this.mTo;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public int getConditionType() {
        return 6;
    }
}
