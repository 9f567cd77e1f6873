/*
 * Models a category node (home, room, zone or unknown) with an id, parent id, name, optional
 * extend bytes, child ids and a mac-to-product-id device map, and converts it to and from JSON.
 * putJson writes ids as longs through ByteUtil.unintToLong, and generateInstance reads them back
 * with longSubLastInt, so the two methods are meant to be used as a pair. The child list and
 * device map start as null and are created lazily by addDeviceMacPid or the checkIf methods, and
 * putJson writes the child-id and device keys only when they are non-null. copy and isFieldEquals
 * back the generic model contract of AbsTransmitModel, and the deprecated Builder offers a second
 * way to fill the same fields.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkCategory extends AbsTransmitModel<XLinkCategory> {

    /**
     * 其他类型
     */
    public static final int CATEGORY_TYPE_UNKNOWN = 0;
    /**
     * 家庭
     */
    public static final int CATEGORY_TYPE_HOME = 1;
    /**
     * 区域
     */
    public static final int CATEGORY_TYPE_ROOM = 2;
    /**
     * 区域字组类型
     */
    public static final int CATEGORY_TYPE_ZONE = 3;

    private static final String JSON_FIELD_CATEGORY_ID = "category_id";
    private static final String JSON_FIELD_CATEGORY_TYPE = "category_type";
    private static final String JSON_FIELD_PARENT_CATEGORY_ID = "parent_category_id";
    private static final String JSON_FIELD_CATEGORY_NAME = "category_name";
    private static final String JSON_FIELD_EXTEND_DATA = "extend_data";
    private static final String JSON_FIELD_CHILD_CATEGORY_IDS = "child_category_ids";
    private static final String JSON_FIELD_DEVICES = "devices";
    /**
     * Zero is the default id until setCategoryId or generateInstance sets one.
     */
    private int mCategoryId = 0;
    /**
     * Starts as an empty string, but generateInstance and setName can leave it null.
     */
    private String mName = "";
    private byte[] mExtendData;
    private int mType = CATEGORY_TYPE_UNKNOWN;
    private int mParentCategoryId;
    /**
     * Null means no child list, which putJson treats differently from an empty list: an empty list
     * still writes an empty array.
     */
    private List<Integer> mChildrenCategoryId = null;
    private Map<String, String> mDeviceMacPidMap;

    @Deprecated
    public static Builder newBuilder() {
        return new Builder();
    }

    public XLinkCategory() {
    }

    /**
     * Creates the map on first use; adding the same mac again replaces its product id.
     */
    public XLinkCategory addDeviceMacPid(@NotNull String mac, @NotNull String pid) {
        if(mDeviceMacPidMap == null) {
            mDeviceMacPidMap = new HashMap<>();
        }
        mDeviceMacPidMap.put(mac, pid);
        return this;
    }

    /**
     * @param create - 不存在时是否创建
     * @return 存在返回true
     */
    public boolean checkIfChildrenCategoryIdsExist(boolean create) {
        if(mChildrenCategoryId == null) {
            if(create) {
                mChildrenCategoryId = new ArrayList<>();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * @param create - 不存在时是否创建
     * @return 存在返回true
     */
    public boolean checkIfDeviceMapExist(boolean create) {
        if(mDeviceMacPidMap == null) {
            if(create) {
                mDeviceMacPidMap = new HashMap<>();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int generateHashCode(int hashCode) {
        return mCategoryId | mType >> mParentCategoryId + 4;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    @Nullable
    public List<Integer> getChildrenCategoryId() {
        return mChildrenCategoryId;
    }

    @Nullable
    public Map<String, String> getDeviceMacPidMap() {
        return mDeviceMacPidMap;
    }

    public byte[] getExtendData() {
        return mExtendData;
    }

    public String getName() {
        return mName;
    }

    public int getParentCategoryId() {
        return mParentCategoryId;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void putJson(@NotNull JsonBuilder jsonBuilder) {
        // Ids go out as unsigned longs wrapped by wrapEmptyString, and name and extend data are
        // passed to the putNotNull variants; the extend bytes are written as hex.
        jsonBuilder.put(JSON_FIELD_CATEGORY_ID, StringUtil.wrapEmptyString(ByteUtil.unintToLong(mCategoryId)))
                .put(JSON_FIELD_CATEGORY_TYPE, StringUtil.wrapEmptyString(mType))
                .put(JSON_FIELD_PARENT_CATEGORY_ID, StringUtil.wrapEmptyString(ByteUtil.unintToLong(mParentCategoryId)))
                .putNotNull(JSON_FIELD_CATEGORY_NAME, StringUtil.wrapNullString(mName))
                .putNotNullBytesToHex(JSON_FIELD_EXTEND_DATA, mExtendData);
        if(mChildrenCategoryId != null) {
            JSONArray array = new JSONArray();
            for (Integer id : mChildrenCategoryId) {
                // Null child ids are skipped, so the written array can be shorter than the list.
                if (id != null) {
                    array.put(StringUtil.wrapEmptyString(ByteUtil.unintToLong(id)));
                }
            }
            jsonBuilder.put(JSON_FIELD_CHILD_CATEGORY_IDS, array);
        }
        if(mDeviceMacPidMap != null) {
            JSONArray array = new JSONArray();
            JSONObject object;
            for (Map.Entry<String, String> entry : mDeviceMacPidMap.entrySet()) {
                // Entries whose product id is null are dropped; each remaining entry becomes an
                // object with "mac" and "product_id".
                if (entry.getValue() != null) {
                    object = new JSONObject();
                    object.put("mac", entry.getKey());
                    object.put("product_id", entry.getValue());
                    array.put(object);
                }
            }
            jsonBuilder.put(JSON_FIELD_DEVICES, array);
        }
    }

    public XLinkCategory setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
        return this;
    }

    public XLinkCategory setChildrenCategoryId(List<Integer> childrenCategoryId) {
        // The incoming list goes through CommonUtil.filterColletionExceptNotNull before being
        // stored.
        mChildrenCategoryId = CommonUtil.filterColletionExceptNotNull(childrenCategoryId);
        return this;
    }

    public XLinkCategory setDeviceMacPidMap(Map<String, String> deviceMacPidMap) {
        mDeviceMacPidMap = CommonUtil.filterMapExceptNotNull(deviceMacPidMap);
        return this;
    }

    public XLinkCategory setExtendData(byte[] extendData) {
        this.mExtendData = extendData;
        return this;
    }

    public XLinkCategory setName(String name) {
        this.mName = name;
        return this;
    }

    public XLinkCategory setParentCategoryId(int parentCategoryId) {
        this.mParentCategoryId = parentCategoryId;
        return this;
    }

    public XLinkCategory setType(int type) {
        this.mType = type;
        return this;
    }

    @Override
    public void copy(@NotNull XLinkCategory target, @NotNull XLinkCategory source, boolean copyCollection) {
        target.mCategoryId = source.mCategoryId;
        target.mParentCategoryId = source.mParentCategoryId;
        target.mType = source.mType;
        target.mName = source.mName;
        target.mChildrenCategoryId = source.mChildrenCategoryId;
        target.mDeviceMacPidMap = source.mDeviceMacPidMap;
        target.mExtendData = source.mExtendData;
        if(copyCollection) {
            if(source.mExtendData != null) {
                target.mExtendData = new byte[source.mExtendData.length];
                System.arraycopy(source.mExtendData, 0, target.mExtendData, 0, source.mExtendData.length);
            }
            if(source.mChildrenCategoryId != null) {
                target.mChildrenCategoryId = new ArrayList<>(source.mChildrenCategoryId);
            }
            if(source.mDeviceMacPidMap != null) {
                target.mDeviceMacPidMap = new HashMap<>(source.mDeviceMacPidMap);
            }
        }
    }

    @NotNull
    @Override
    public XLinkCategory generateInstance(@Nullable JSONObject object) {
        XLinkCategory category = new XLinkCategory();
        if(object != null) {
            // The ids and the type are read with getLong and getInt rather than the opt variants
            // used for the name and extend data, so they are handled as required keys.
            category.mCategoryId = ByteUtil.longSubLastInt(object.getLong(JSON_FIELD_CATEGORY_ID));
            category.mParentCategoryId = ByteUtil.longSubLastInt(object.getLong(JSON_FIELD_PARENT_CATEGORY_ID));
            category.mName = object.optString(JSON_FIELD_CATEGORY_NAME, null);
            category.mType = object.getInt(JSON_FIELD_CATEGORY_TYPE);
            // A missing extend_data key gives null to hexToBytesNullDefault.
            category.mExtendData = ByteUtil.hexToBytesNullDefault(object.optString(JSON_FIELD_EXTEND_DATA, null));
            JSONArray jsonArrayChildrenCategoryIds = object.optJSONArray(JSON_FIELD_CHILD_CATEGORY_IDS);
            JSONArray jsonArrayDevices = object.optJSONArray(JSON_FIELD_DEVICES);
            if(jsonArrayChildrenCategoryIds != null) {
                category.mChildrenCategoryId = new ArrayList<>(jsonArrayChildrenCategoryIds.length());
                for (Object longString : jsonArrayChildrenCategoryIds) {
                    if (longString != null) {
                        // Each element is cast to String before Long.parseLong, so the child ids
                        // must arrive as strings, as putJson writes them; a bare number element
                        // would fail the cast.
                        category.mChildrenCategoryId.add(ByteUtil.longSubLastInt(Long.parseLong((String) longString)));
                    }
                }
            }
            if(jsonArrayDevices != null) {
                category.mDeviceMacPidMap = new HashMap<>();
                // Every element of the devices array is treated as a JSONObject with both "mac"
                // and "product_id" keys.
                for (JSONObject objectMacPid : (Iterable<JSONObject>) (Iterable) jsonArrayDevices) {
                    category.mDeviceMacPidMap.put(objectMacPid.getString("mac"), objectMacPid.getString("product_id"));
                }
            }
        }
        return category;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkCategory category) {
        // Besides the three ints, the name, the extend bytes, the child list and the device map
        // are compared, with nulls handled by the StringUtil and CommonUtil helpers.
        return category.mCategoryId == mCategoryId
                && category.mType == mType
                && category.mParentCategoryId == mParentCategoryId
                && StringUtil.equals(category.mName, mName, true)
                && CommonUtil.isObjEquals(category.mExtendData, mExtendData)
                && CommonUtil.isObjEquals(category.mChildrenCategoryId, mChildrenCategoryId)
                && CommonUtil.isObjEquals(category.mDeviceMacPidMap, mDeviceMacPidMap);
    }

    /**
     * Stores the builder's references as they are, so the list, map and bytes stay shared with the
     * builder.
     */
    public XLinkCategory(Builder builder) {
        this.mCategoryId = builder.mCategoryId;
        this.mName = builder.mName;
        this.mType = builder.mType;
        this.mParentCategoryId = builder.mParentId;
        this.mExtendData = builder.mExtendData;
        this.mChildrenCategoryId = builder.mChildrenId;
        this.mDeviceMacPidMap = builder.mDeviceMacPidMap;
    }

    @Deprecated
    public static class Builder {

        private int mCategoryId = 0;
        private List<Integer> mChildrenId;
        private String mName;
        private byte[] mExtendData;
        private int mType;
        private int mParentId;
        /**
         * Unlike the plain constructor, the builder starts with an empty map, so a built category
         * writes an empty devices array from putJson unless this is set to null.
         */
        private Map<String, String> mDeviceMacPidMap = new HashMap<>();

        public Builder() {
        }

        public XLinkCategory build() {
            return new XLinkCategory(this);
        }

        public Builder setCategoryId(int categoryId) {
            this.mCategoryId = categoryId;
            return this;
        }

        public Builder setChildrenId(List<Integer> childrenId) {
            this.mChildrenId = childrenId;
            return this;
        }

        public Builder setDeviceMacPidMap(Map<String, String> deviceMacPidMap) {
            this.mDeviceMacPidMap = deviceMacPidMap;
            return this;
        }

        public Builder setExtendData(byte[] extendData) {
            this.mExtendData = extendData;
            return this;
        }

        /**
         * A null name becomes an empty string; if setName is never called, the built category gets
         * a null name instead.
         */
        public Builder setName(String name) {
            if(name == null) {
                this.mName = "";
            } else {
                this.mName = name;
            }
            return this;
        }

        public Builder setParentCategoryId(int parentId) {
            this.mParentId = parentId;
            return this;
        }

        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

    }

}
