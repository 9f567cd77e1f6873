/*
 * Trigger condition built on one integer moment, mWhen, and reported as condition type 5. putJson
 * writes it under "when" beside "type". generateInstance rebuilds it from JSON on a fresh instance
 * made through the private constructor. copy, isFieldEquals and generateHashCode all work on that
 * single value.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDateCondition extends AbsTriggerCondition<XLinkDateCondition> {
    private int mWhen;

    private XLinkDateCondition() {
    }

    @Override
    public int generateHashCode(int prime) {
        // The hash ORs the value with the prime instead of mixing them. For example, when 4 with
        // prime 1 gives 5, and when 5 with prime 1 also gives 5. Equal conditions still always
        // hash alike, since equality compares only mWhen.
        return this.mWhen | prime;
    }

    public long getWhen() {
        // The value is held as an int and only widened here, so it never goes past the int range.
        return (long) this.mWhen;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void putJson(@NotNull JsonBuilder builder) {
        builder.put("type", StringUtil.wrapEmptyString(Integer.valueOf(getConditionType())));
        builder.put("when", StringUtil.wrapEmptyString(Integer.valueOf(this.mWhen)));
    }

    public XLinkDateCondition setWhen(int when) {
        this.mWhen = when;
        return this;
    }

    public XLinkDateCondition(int when) {
        this.mWhen = when;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public void copy(@NotNull XLinkDateCondition dest, @NotNull XLinkDateCondition src, boolean depth) {
        dest.mWhen = src.mWhen;
    }

    @NotNull
    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public XLinkDateCondition generateInstance(@Nullable JSONObject json) {
        XLinkDateCondition body = new XLinkDateCondition();
        // With null JSON the new instance keeps mWhen at its default of 0.
        if (json != null) {
            body.mWhen = json.getInt("when");
        }
        return body;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public boolean isFieldEquals(@NotNull XLinkDateCondition another) {
        return another.mWhen == this.mWhen;
    }

    @Override // cn.aldevia.sdk.core.model.AbsTriggerCondition
    public int getConditionType() {
        return 5;
    }
}
