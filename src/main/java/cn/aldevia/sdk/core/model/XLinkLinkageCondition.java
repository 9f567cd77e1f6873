/*
 * Models a trigger condition that watches one device, identified by MAC and PID, and compares its
 * data point against one value or, for a range, two values. The fluent methods such as greaterThan
 * and inRange set the comparison code and the value(s) together. generateInstance reads an
 * instance from JSON and putJson writes one back, both using the keys device_mac_address,
 * product_id, linkage_condition_type, data_point1 and data_point2. putJson also writes "type" with
 * the fixed code 4. isFieldEquals compares every field, while generateHashCode mixes in only MAC
 * and PID.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 联动条件，当数据点对方法的结果满足时，触发联动
 * </p>
 *
 * @see XLinkDataPoint
 */
public class XLinkLinkageCondition extends AbsTriggerCondition<XLinkLinkageCondition> {

    /**
     * 联动设备的MAC地址
     */
    private String mDeviceMac;

    /**
     * 联动设备的PID
     */
    private String mDevicePid;

    /**
     * <p>
     * 比较方法
     * </p>
     *
     * @see #METHOD_GREATER_THAN
     * @see #METHOD_GREATER_EQUAL
     * @see #METHOD_LESS_THAN
     * @see #METHOD_LESS_EQUAL
     * @see #METHOD_EQUAL
     * @see #METHOD_NOT_EQUAL
     * @see #METHOD_IN_RANGE
     */
    private byte mCompareMethod;

    /**
     * 左值
     */
    private XLinkDataPoint mLeftValue;

    /**
     * 若比较方式为区间内，用于配置右值
     */
    private XLinkDataPoint mRightValue;

    /**
     * Used only by generateInstance, which fills the fields from JSON; until then MAC and PID are
     * null and the compare method is 0, which equals METHOD_GREATER_THAN.
     */
    private XLinkLinkageCondition() {
    }

    public XLinkLinkageCondition(String deviceMac, String devicePid) {
        this.mDeviceMac = deviceMac;
        this.mDevicePid = devicePid;
    }

    /**
     * <p>
     * 以hashCode为种子，配置相关的hash信息，包括新字段hash
     * </p>
     */
    @Override
    public int generateHashCode(int seed) {
        // Only MAC and PID feed the hash, using int addition that may wrap. Conditions that differ
        // only in method or values therefore hash alike, which still agrees with the stricter
        // isFieldEquals. Example: seed 10, MAC hash 5, null PID gives 15.
        seed += (null != mDeviceMac ? mDeviceMac.hashCode() : 0);
        seed += (null != mDevicePid ? mDevicePid.hashCode() : 0);
        return seed;
    }

    @Override
    public int getConditionType() {
        // Written as the "type" field by putJson; the repeat condition in this package uses 2.
        return 4;
    }

    /**
     * <p>
     * 使用content里的值，覆盖到destObj；
     * 若设置{@code deepClone}为true，左值和右值会被克隆
     * </p>
     */
    @Override
    public void copy(@NotNull XLinkLinkageCondition destObj, @NotNull XLinkLinkageCondition content, boolean deepClone) {

        destObj.mDeviceMac = content.mDeviceMac;
        destObj.mDevicePid = content.mDevicePid;
        destObj.mCompareMethod = content.mCompareMethod;
        // At this point the data points are shared references with content; when deepClone is
        // false they stay shared, so changes to a data point through one condition are seen by the
        // other.
        destObj.mLeftValue = content.mLeftValue;
        destObj.mRightValue = content.mRightValue;
        if (!deepClone) {
            return;
        }
        // The null checks keep a null value null instead of calling clone on it.
        if (content.mLeftValue != null) {
            destObj.mLeftValue = content.mLeftValue.clone();
        }
        if (content.mRightValue != null) {
            destObj.mRightValue = content.mRightValue.clone();
        }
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
    public XLinkLinkageCondition generateInstance(@Nullable JSONObject src) {

        XLinkLinkageCondition lc = new XLinkLinkageCondition();
        if (src != null) {
            lc.mDeviceMac = src.getString("device_mac_address");
            lc.mDevicePid = src.getString("product_id");
            // The text must be a decimal number from -128 to 127, or Byte.valueOf throws
            // NumberFormatException; for example "6" becomes METHOD_IN_RANGE.
            lc.mCompareMethod = Byte.valueOf(src.getString("linkage_condition_type"));

            // The opt lookups let either data point be absent, and that side then stays null.
            final JSONObject leftDpObj = src.optJSONObject("data_point1");
            final JSONObject rightDpObj = src.optJSONObject("data_point2");

            if (leftDpObj != null) {
                // A data point object that fails to parse also leaves the value null, because the
                // helper swallows the error and returns null.
                lc.mLeftValue = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, leftDpObj.toString());
            }

            if (rightDpObj != null) {
                lc.mRightValue = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, rightDpObj.toString());
            }
        }
        return lc;
    }

    /**
     * <p>
     * 全部字段完全匹配，方才返回true；
     * 否则返回false
     * </p>
     */
    @Override
    public boolean isFieldEquals(@NotNull XLinkLinkageCondition comparator) {
        // The double negation reduces to a plain isObjEquals check, so all five fields must match,
        // strings via StringUtil.equals and data points via CommonUtil.isObjEquals.
        return StringUtil.equals(comparator.mDeviceMac, mDeviceMac) &&
                StringUtil.equals(comparator.mDevicePid, mDevicePid) &&
                comparator.mCompareMethod == mCompareMethod &&
                !(!CommonUtil.isObjEquals(comparator.mLeftValue, mLeftValue)) &&
                CommonUtil.isObjEquals(comparator.mRightValue, mRightValue);
    }

    /**
     * <p>
     * mDeviceMac：来自设备触发时，此字段为设备MAC地址
     * mCompareMethod：{@link #METHOD_GREATER_THAN}、{@link #METHOD_GREATER_EQUAL}、{@link #METHOD_LESS_THAN}
     * 时，取leftValue
     * mLeftValue、mRightValue：联动触发条件时，对应的数据点，为空时写入空对象
     * </p>
     */
    @Override
    public void putJson(@NotNull JsonBuilder builder) {

        final byte jsonField_linkageConditionType = mCompareMethod;

        // Start from empty objects so data_point1 and data_point2 are always written, as {} when
        // the value is null.
        JSONObject leftDpJsonObj = new JSONObject();
        JSONObject rightDpJsonObj = new JSONObject();

        if (mLeftValue != null) {
            leftDpJsonObj = XLinkTriggerUtil.convertDp2SimpleJsonObject(mLeftValue);
        }

        if (mRightValue != null) {
            rightDpJsonObj = XLinkTriggerUtil.convertDp2SimpleJsonObject(mRightValue);
        }

        // The keys mirror generateInstance, so output can be read back. "type" is written here but
        // never read there.
        builder
                .put("type", StringUtil.wrapEmptyString(getConditionType()))
                .put("device_mac_address", StringUtil.wrapEmptyString(mDeviceMac))
                .put("product_id", StringUtil.wrapEmptyString(mDevicePid))
                .put("linkage_condition_type", StringUtil.wrapEmptyString(jsonField_linkageConditionType))
                .put("data_point1", leftDpJsonObj)
                .put("data_point2", rightDpJsonObj);
    }

    /**
     * 大于
     */
    public static final byte METHOD_GREATER_THAN = 0;

    /**
     * 大于等于
     */
    public static final byte METHOD_GREATER_EQUAL = 1;

    /**
     * 小于
     */
    public static final byte METHOD_LESS_THAN = 2;

    /**
     * 小于等于
     */
    public static final byte METHOD_LESS_EQUAL = 3;

    /**
     * 等于
     */
    public static final byte METHOD_EQUAL = 4;

    /**
     * 不等于
     */
    public static final byte METHOD_NOT_EQUAL = 5;

    /**
     * 区间内
     */
    public static final byte METHOD_IN_RANGE = 6;

    public byte getCompareMethod() {
        return mCompareMethod;
    }

    public XLinkLinkageCondition setCompareMethod(byte compareMethod) {
        mCompareMethod = compareMethod;
        return this;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public XLinkLinkageCondition setDeviceMac(String deviceMac) {
        mDeviceMac = deviceMac;
        return this;
    }

    public String getDevicePid() {
        return mDevicePid;
    }

    public XLinkLinkageCondition setDevicePid(String devicePid) {
        mDevicePid = devicePid;
        return this;
    }

    public XLinkDataPoint getLeftValue() {
        return mLeftValue;
    }

    /**
     * <p>
     * 获取当前的左值，合并{@link #lessEqual(XLinkDataPoint)}、{@link #lessThan(XLinkDataPoint)}、
     * {@link #greaterEqual(XLinkDataPoint)}、{@link #greaterThan(XLinkDataPoint)}、
     * {@link #notEqual(XLinkDataPoint)}、{@link #equal(XLinkDataPoint)}、
     * {@link #lessEqual(XLinkDataPoint)}
     * </p>
     *
     * @see #lessEqual(XLinkDataPoint)
     * @see #lessThan(XLinkDataPoint)
     * @see #greaterEqual(XLinkDataPoint)
     * @see #greaterThan(XLinkDataPoint)
     * @see #notEqual(XLinkDataPoint)
     * @see #equal(XLinkDataPoint)
     * @see #lessEqual(XLinkDataPoint)
     */
    public XLinkDataPoint getValue() {
        // Returns the same field as getLeftValue; for a range this is the minimum.
        return mLeftValue;
    }

    /**
     * <p>
     * 大于
     * </p>
     */
    public XLinkLinkageCondition greaterThan(XLinkDataPoint value) {
        // Like the other single-value methods, this leaves mRightValue as it was, so a max set
        // earlier by inRange is still written as data_point2.
        mLeftValue = value;
        mCompareMethod = METHOD_GREATER_THAN;
        return this;
    }

    public XLinkLinkageCondition lessEqual(XLinkDataPoint value) {
        mLeftValue = value;
        mCompareMethod = METHOD_LESS_EQUAL;
        return this;
    }

    /**
     * Unlike the comparison methods, this leaves the compare method unchanged.
     */
    public XLinkLinkageCondition setLeftValue(XLinkDataPoint leftValue) {
        mLeftValue = leftValue;
        return this;
    }

    /**
     * <p>
     * 小于
     * </p>
     */
    public XLinkLinkageCondition lessThan(XLinkDataPoint value) {
        mLeftValue = value;
        mCompareMethod = METHOD_LESS_THAN;
        return this;
    }

    public XLinkLinkageCondition greaterEqual(XLinkDataPoint value) {
        mLeftValue = value;
        mCompareMethod = METHOD_GREATER_EQUAL;
        return this;
    }

    public XLinkDataPoint getRightValue() {
        return mRightValue;
    }

    /**
     * <p>
     * 等于
     * </p>
     */
    public XLinkLinkageCondition equal(XLinkDataPoint value) {
        mLeftValue = value;
        mCompareMethod = METHOD_EQUAL;
        return this;
    }

    /**
     * <p>
     * 不等于
     * </p>
     */
    public XLinkLinkageCondition notEqual(XLinkDataPoint value) {
        mLeftValue = value;
        mCompareMethod = METHOD_NOT_EQUAL;
        return this;
    }

    /**
     * <p>
     * 区间内
     * </p>
     */
    public XLinkLinkageCondition inRange(XLinkDataPoint min, XLinkDataPoint max) {
        // The range puts min in the left value and max in the right; nothing here checks that min
        // is below max.
        mLeftValue = min;
        mRightValue = max;
        mCompareMethod = METHOD_IN_RANGE;
        return this;
    }

    /**
     * Changes only the right value; the compare method stays as it was.
     */
    public XLinkLinkageCondition setRightValue(XLinkDataPoint rightValue) {
        mRightValue = rightValue;
        return this;
    }
}
