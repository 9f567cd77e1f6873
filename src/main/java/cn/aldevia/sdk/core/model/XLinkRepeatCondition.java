/*
 * Describes a periodic trigger as a count plus a unit: hours, days, weeks, months or years, chosen
 * by the REPEAT_TYPE constants. Its condition type code is 2. generateInstance reads repeat_value
 * and repeat_type from JSON, putJson writes them back together with "type", and isFieldEquals
 * compares both fields.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 配置周期性触发的规则，联动器会根据此规则，每隔一段时间触发一次联动
 * </p>
 *
 * @see #XLinkRepeatCondition(int, int)
 * @see #REPEAT_TYPE_PER_HOUR
 * @see #REPEAT_TYPE_PER_DAY
 * @see #REPEAT_TYPE_PER_WEEK
 * @see #REPEAT_TYPE_PER_YEAR
 * @see #REPEAT_TYPE_PER_MONTH
 */
public class XLinkRepeatCondition extends AbsTriggerCondition<XLinkRepeatCondition> {

    /**
     * <p>
     * 每间隔{@code mRepeatValue}小时触发一次
     * </p>
     */
    public static final int REPEAT_TYPE_PER_HOUR = 0;
    /**
     * <p>
     * 每间隔{@code mRepeatValue}天触发一次
     * </p>
     */
    public static final int REPEAT_TYPE_PER_DAY = 1;
    /**
     * <p>
     * 每间隔{@code mRepeatValue}周触发一次
     * </p>
     */
    public static final int REPEAT_TYPE_PER_WEEK = 2;
    /**
     * <p>
     * 每间隔{@code mRepeatValue}个月触发一次
     * </p>
     */
    public static final int REPEAT_TYPE_PER_MONTH = 3;
    /**
     * <p>
     * 每间隔{@code mRepeatValue}年触发一次
     * </p>
     */
    public static final int REPEAT_TYPE_PER_YEAR = 4;

    /**
     * 周期取值
     */
    private int mRepeatValue;
    /**
     * 周期类型
     */
    private int mRepeatType;

    /**
     * Used only by generateInstance; both fields start at 0, which means every 0 hours until they
     * are filled.
     */
    private XLinkRepeatCondition() {
    }

    /**
     * <p>
     * 设置周期的取值和类型
     * </p>
     *
     * @see #REPEAT_TYPE_PER_HOUR
     * @see #REPEAT_TYPE_PER_DAY
     * @see #REPEAT_TYPE_PER_WEEK
     * @see #REPEAT_TYPE_PER_MONTH
     * @see #REPEAT_TYPE_PER_YEAR
     */
    public XLinkRepeatCondition(int value, int repeatType) {
        mRepeatValue = value;
        mRepeatType = repeatType;
    }


    @Override
    public int generateHashCode(int seed) {
        int newSeed = seed;
        // The type goes into the high 16 bits and the value into the low bits by OR, so bits
        // already set in the seed stay set. Example: seed 0, type 1 (day), value 3 gives 0x10003 =
        // 65539. A value of 65536 or more, or a negative one, overlaps the type bits.
        newSeed |= (mRepeatType << 16);
        newSeed |= mRepeatValue;
        return newSeed;
    }

    @Override
    public int getConditionType() {
        return 2;
    }

    @Override
    public void copy(@NotNull XLinkRepeatCondition destObj, @NotNull XLinkRepeatCondition content, boolean deepClone) {
        // deepClone makes no difference here because both fields are plain ints.
        destObj.mRepeatType = content.mRepeatType;
        destObj.mRepeatValue = content.mRepeatValue;
    }

    /**
     * <p>
     * 通过传入的JSON来创建一个新实例
     * </p>
     *
     * @return 新的实例
     */
    @NotNull
    @Override
    public XLinkRepeatCondition generateInstance(@Nullable JSONObject src) {
        XLinkRepeatCondition rc = new XLinkRepeatCondition();
        if (src != null) {
            // Any integer is accepted; nothing checks the type against the REPEAT_TYPE constants
            // or the value for being positive.
            rc.mRepeatValue = src.getInt("repeat_value");
            rc.mRepeatType = src.getInt("repeat_type");
        }
        return rc;
    }

    /**
     * <p>
     * 全部字段完全匹配，方才返回true；
     * 否则返回false
     * </p>
     */
    @Override
    public boolean isFieldEquals(@NotNull XLinkRepeatCondition comparator) {
        return comparator.mRepeatValue == mRepeatValue && comparator.mRepeatType == mRepeatType;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        // The numbers are written through StringUtil.wrapEmptyString, under the same keys that
        // generateInstance reads.
        builder
                .put("type", StringUtil.wrapEmptyString(getConditionType()))
                .put("repeat_value", StringUtil.wrapEmptyString(mRepeatValue))
                .put("repeat_type", StringUtil.wrapEmptyString(mRepeatType));
    }

    public int getRepeatType() {
        return mRepeatType;
    }

    public XLinkRepeatCondition setRepeatType(int repeatType) {
        mRepeatType = repeatType;
        return this;
    }

    public int getRepeatValue() {
        return mRepeatValue;
    }

    public XLinkRepeatCondition setRepeatValue(int repeatValue) {
        mRepeatValue = repeatValue;
        return this;
    }
}
