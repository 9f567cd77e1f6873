package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data point of a device: its index, value type and value, plus the metadata a product template
 * adds (name, limits, rights...).
 * <p>
 * On the wire a list of data points is the points one after another, each as
 * <pre>
 * +-------+----------------------------+---------------+
 * | index | type (high 4 bits) and     | value         |
 * | 1 B   | value length (low 12 bits) | length bytes  |
 * |       | 2 B                        |               |
 * +-------+----------------------------+---------------+
 * </pre>
 * with the type codes and value encodings of {@link DataPointValueType}.
 */
public class XLinkDataPoint extends AbsTransmitModel<XLinkDataPoint> {

    private static final int MAX_VALUE_LENGTH = 0x0FFF;

    private int mIndex;
    @NotNull
    private DataPointValueType mType = DataPointValueType.BOOL;
    @Nullable
    private Object mValue;
    /**
     * Where the value came from: 1 local, 2 cloud, as given to parseDataPoints and updateDataPoints.
     */
    private int mFromWhere;

    private int mId;
    private String mName;
    private String mDescription;
    private String mSymbol;
    private String mMax;
    private String mMin;
    private boolean mCollect;
    private boolean mReadable;
    private boolean mWritable;
    private boolean mIsSystem;
    private String mDefaultValue;
    private String mExpression;
    private int mSource;
    private String mFieldName;
    private UiVisible mUiVisible;

    /**
     * Used by generateInstance and XLinkModelHelper.
     */
    private XLinkDataPoint() {
    }

    public XLinkDataPoint(int index, @NotNull DataPointValueType type) {
        mIndex = index;
        mType = type;
    }

    public XLinkDataPoint(int index, @NotNull DataPointValueType type, @Nullable Object value) {
        this(index, type);
        mValue = value;
    }

    /**
     * @param type a type code of {@link DataPointValueType}; an unknown code keeps BOOL
     */
    public XLinkDataPoint(int index, int type) {
        mIndex = index;
        DataPointValueType valueType = DataPointValueType.fromValue(type);
        if (valueType != null) {
            mType = valueType;
        }
    }

    /**
     * A copy of the point with its value and metadata.
     */
    public XLinkDataPoint(@NotNull XLinkDataPoint dataPoint) {
        copy(this, dataPoint, true);
    }

    public int getIndex() {
        return mIndex;
    }

    @NotNull
    public DataPointValueType getType() {
        return mType;
    }

    public void setType(@NotNull DataPointValueType type) {
        mType = type;
    }

    @Nullable
    public Object getValue() {
        return mValue;
    }

    public void setValue(@Nullable Object value) {
        mValue = value;
    }

    /**
     * The value with the unsigned types read as unsigned: a BYTE as an Integer 0..255, a USHORT as
     * an Integer 0..65535 and a UINT as a Long. Other types give the value itself.
     */
    @Nullable
    public Object getRawValue() {
        if (!(mValue instanceof Number)) {
            return mValue;
        }
        Number number = (Number) mValue;
        switch (mType) {
            case BYTE:
                return number.intValue() & 0xFF;
            case USHORT:
                return number.intValue() & 0xFFFF;
            case UINT:
                return number.longValue() & 0xFFFFFFFFL;
            default:
                return mValue;
        }
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setFromWhere(int fromWhere) {
        mFromWhere = fromWhere;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setSymbol(String symbol) {
        mSymbol = symbol;
    }

    public void setMax(String max) {
        mMax = max;
    }

    public void setMin(String min) {
        mMin = min;
    }

    public void setCollect(boolean collect) {
        mCollect = collect;
    }

    public void setReadable(boolean readable) {
        mReadable = readable;
    }

    public void setWritable(boolean writable) {
        mWritable = writable;
    }

    public void setIsSystem(boolean isSystem) {
        mIsSystem = isSystem;
    }

    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public void setExpression(String expression) {
        mExpression = expression;
    }

    public void setSource(int source) {
        mSource = source;
    }

    public void setFieldName(String fieldName) {
        mFieldName = fieldName;
    }

    public void setUiVisible(UiVisible uiVisible) {
        mUiVisible = uiVisible;
    }

    /**
     * Takes the template's metadata (name, limits, rights...) from info, keeping this point's
     * index, type, value and source. A null info changes nothing.
     */
    public void applyInfo(@Nullable XLinkDataPoint info) {
        if (info == null) {
            return;
        }
        mId = info.mId;
        mName = info.mName;
        mDescription = info.mDescription;
        mSymbol = info.mSymbol;
        mMax = info.mMax;
        mMin = info.mMin;
        mCollect = info.mCollect;
        mReadable = info.mReadable;
        mWritable = info.mWritable;
        mIsSystem = info.mIsSystem;
        mDefaultValue = info.mDefaultValue;
        mExpression = info.mExpression;
        mSource = info.mSource;
        mFieldName = info.mFieldName;
        mUiVisible = info.mUiVisible;
    }

    /**
     * Whether a cloud data point flag says an 8-byte timestamp comes before the points (bit 3).
     */
    public static boolean hasCloudTimestampFlag(int flag) {
        return (flag & 0x08) != 0;
    }

    /**
     * Whether a cloud probe result flag says data points follow (bit 6).
     */
    public static boolean hasCloudDpTemplateFlag(int flag) {
        return (flag & 0x40) != 0;
    }

    /**
     * Whether a local probe result flag says data points follow (bit 6).
     */
    public static boolean hasLocalDpFlag(int flag) {
        return (flag & 0x40) != 0;
    }

    /**
     * Reads every data point of bytes. A point with an unknown type code is skipped; a point cut
     * short ends the list with the points read before it.
     *
     * @param fromWhere source stamped on each point (1 local, 2 cloud)
     * @return the points, empty for null or empty bytes
     */
    @NotNull
    public static List<XLinkDataPoint> parseDataPoints(@Nullable byte[] bytes, int fromWhere) {
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        if (bytes == null) {
            return dataPoints;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        try {
            while (buffer.remaining() >= 3) {
                int index = buffer.get() & 0xFF;
                int typeAndLen = buffer.getShort() & 0xFFFF;
                byte[] value = new byte[typeAndLen & MAX_VALUE_LENGTH];
                buffer.get(value);
                DataPointValueType type = DataPointValueType.fromValue(typeAndLen >>> 12);
                if (type == null) {
                    continue;
                }
                XLinkDataPoint dataPoint = new XLinkDataPoint(index, type, type.fromBytes(value));
                dataPoint.mFromWhere = fromWhere;
                dataPoints.add(dataPoint);
            }
        } catch (BufferUnderflowException e) {
            // a truncated point ends the list
        }
        return dataPoints;
    }

    /**
     * Writes the points in list order; null entries are left out.
     *
     * @return the bytes, empty for a null or empty list
     * @throws IllegalArgumentException if a value is longer than 4095 bytes
     */
    @NotNull
    public static byte[] packetDataPoints(@Nullable List<? extends XLinkDataPoint> dataPoints) {
        if (dataPoints == null || dataPoints.isEmpty()) {
            return ByteUtil.EMPTY_BYTES;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (XLinkDataPoint dataPoint : dataPoints) {
            if (dataPoint == null) {
                continue;
            }
            byte[] value = dataPoint.mType.toBytes(dataPoint.mValue);
            if (value.length > MAX_VALUE_LENGTH) {
                throw new IllegalArgumentException("value of data point " + dataPoint.mIndex + " is too long: " + value.length);
            }
            int typeAndLen = (dataPoint.mType.getValue() << 12) | value.length;
            out.write(dataPoint.mIndex);
            out.write(typeAndLen >> 8);
            out.write(typeAndLen);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    @Override
    public int generateHashCode(int seed) {
        // Only index and type: the value may be an array.
        return 31 * mIndex + mType.hashCode();
    }

    @Override
    public void putJson(@NotNull JsonBuilder json) {
        json.put("index", mIndex)
                .put("type", mType.getValue())
                .put("value", mValue instanceof byte[] ? ByteUtil.bytesToHex((byte[]) mValue) : mValue)
                .put("id", mId)
                .put("name", mName)
                .put("description", mDescription)
                .put("symbol", mSymbol)
                .put("max", mMax)
                .put("min", mMin)
                .put("is_collect", mCollect)
                .put("is_read", mReadable)
                .put("is_write", mWritable)
                .put("is_system", mIsSystem)
                .put("default_value", mDefaultValue)
                .put("expression", mExpression)
                .put("source", mSource)
                .put("field_name", mFieldName);
    }

    @Override
    public void copy(@NotNull XLinkDataPoint dest, @NotNull XLinkDataPoint src, boolean isThorough) {
        dest.mIndex = src.mIndex;
        dest.mType = src.mType;
        dest.mValue = src.mValue;
        dest.mFromWhere = src.mFromWhere;
        dest.applyInfo(src);
        if (isThorough) {
            if (src.mValue instanceof byte[]) {
                dest.mValue = ((byte[]) src.mValue).clone();
            }
            if (src.mUiVisible != null) {
                dest.mUiVisible = new UiVisible();
                dest.mUiVisible.mControl = src.mUiVisible.mControl;
                dest.mUiVisible.mState = src.mUiVisible.mState;
            }
        }
    }

    /**
     * Reads the JSON of putJson; only index, type and value are required for a usable point.
     */
    @NotNull
    @Override
    public XLinkDataPoint generateInstance(@Nullable JSONObject json) {
        XLinkDataPoint dataPoint = new XLinkDataPoint();
        if (json != null) {
            dataPoint.mIndex = json.getInt("index");
            DataPointValueType type = DataPointValueType.fromValue(json.getInt("type"));
            if (type == null) {
                throw new IllegalArgumentException("unknown data point type");
            }
            dataPoint.mType = type;
            dataPoint.mValue = json.isNull("value") ? null : type.convert(json.get("value"));
            dataPoint.mId = json.optInt("id");
            dataPoint.mName = json.optString("name", null);
            dataPoint.mDescription = json.optString("description", null);
            dataPoint.mSymbol = json.optString("symbol", null);
            dataPoint.mMax = json.optString("max", null);
            dataPoint.mMin = json.optString("min", null);
            dataPoint.mCollect = json.optBoolean("is_collect");
            dataPoint.mReadable = json.optBoolean("is_read");
            dataPoint.mWritable = json.optBoolean("is_write");
            dataPoint.mIsSystem = json.optBoolean("is_system");
            dataPoint.mDefaultValue = json.optString("default_value", null);
            dataPoint.mExpression = json.optString("expression", null);
            dataPoint.mSource = json.optInt("source");
            dataPoint.mFieldName = json.optString("field_name", null);
        }
        return dataPoint;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkDataPoint target) {
        if (mIndex != target.mIndex || mType != target.mType) {
            return false;
        }
        if (mValue instanceof byte[] && target.mValue instanceof byte[]) {
            return Arrays.equals((byte[]) mValue, (byte[]) target.mValue);
        }
        return CommonUtil.isObjEquals(mValue, target.mValue);
    }

    /**
     * Whether the template shows the point as a control and as a state in the app's UI.
     */
    public static class UiVisible implements Serializable {
        public boolean mControl;
        public boolean mState;
    }
}
