/*
 * Models a trigger made of an id, an enable flag, a name, optional raw extra bytes, and lists of
 * conditions and actions. putJson and generateInstance move it to and from a JSON object. Each
 * condition and action serializes itself through its own toJsonObj, and parsing goes through
 * XLinkTriggerUtil's parsers. copy either shares or deep-copies the byte array and lists,
 * depending on its clone flag. Setters return this so calls chain. The deprecated nested Builder
 * collects most of the same fields and passes them to a private constructor that applies them
 * through the setters.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 触发器
 */
@SuppressWarnings("unused")
public class XLinkTrigger extends AbsTransmitModel<XLinkTrigger> {
    public static final byte TRIGGER_TYPE_NO_LINKAGE = 0x00;
    public static final byte TRIGGER_TYPE_AUTO_LINKAGE = 0x01;
    
    /**
     * JSON keys shared by putJson and generateInstance; renaming one side alone breaks parsing of
     * what the other side writes.
     */
    private static final String JSON_FIELD_TRIGGER_ID = "trigger_id";
    private static final String JSON_FIELD_ENABLE = "enable";
    private static final String JSON_FIELD_TRIGGER_NAME = "trigger_name";
    private static final String JSON_FIELD_EXTEND_DATA = "extend_data";
    private static final String JSON_FIELD_CONDITIONS = "conditions";
    private static final String JSON_FIELD_ACTIONS = "actions";

    /**
     * Stays 0 until set; written through ByteUtil.unintToLong and read back with
     * ByteUtil.longSubLastInt.
     */
    private int mId = 0;//触发Id
    private boolean mEnable;
    private String mName = "";
    @Nullable
    private byte[] mExtendData;
    /**
     * Both lists start empty rather than null, but copy can make them null when the source's lists
     * are null. Each method here that reads them checks for null first.
     */
    @Nullable
    private List<XLinkTriggerCondition> mConditions = new ArrayList<XLinkTriggerCondition>();
    @Nullable
    private List<XLinkTriggerAction> mActions = new ArrayList<XLinkTriggerAction>();

    @Deprecated
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Recreates the list if an earlier copy left it null, then appends. The action is not filtered
     * here, unlike in setActions, which goes through CommonUtil.filterColletionExceptNotNull.
     */
    public XLinkTrigger addAction(@NotNull XLinkTriggerAction action) {
        if (this.mActions == null)
            this.mActions = new ArrayList<XLinkTriggerAction>();
    
        this.mActions.add(action);
    
        return this;
    }

    public XLinkTrigger addCondition(@NotNull XLinkTriggerCondition condition) {
        if (this.mConditions == null)
            this.mConditions = new ArrayList<XLinkTriggerCondition>();
    
        this.mConditions.add(condition);
    
        return this;
    }

    /**
     * The incoming result is not used; the hash depends only on the id and the enable flag. For
     * example, id 5 enabled gives 6. Triggers that isFieldEquals treats as equal share id and
     * flag, so they also hash the same.
     */
    @Override
    public int generateHashCode(int result) {
        return mId + (mEnable ? 1 : 0);
    }

    /**
     * Returns the live list, so a caller that changes it changes this trigger.
     */
    @Nullable
    public List<XLinkTriggerAction> getActions() {
        return mActions;
    }

    @Nullable
    public List<XLinkTriggerCondition> getConditions() {
        return mConditions;
    }

    @Nullable
    public byte[] getExtendData() {
        return mExtendData;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        // The id goes through ByteUtil.unintToLong and the extra bytes through bytesToHex.
        // generateInstance pairs these with longSubLastInt and hexToBytesNullDefault.
        builder
            .put(JSON_FIELD_TRIGGER_ID, StringUtil.wrapEmptyString(ByteUtil.unintToLong(mId)))
            .put(JSON_FIELD_ENABLE, StringUtil.wrapEmptyString(mEnable))
            .put(JSON_FIELD_TRIGGER_NAME, StringUtil.wrapEmptyString(mName))
            .put(JSON_FIELD_EXTEND_DATA, ByteUtil.bytesToHex(mExtendData));
    
        // A null list omits the key entirely, while an empty list writes an empty array. Null
        // elements are skipped, so the array can be shorter than the list.
        if (mActions != null) {
            JSONArray ja = new JSONArray();
            for (XLinkTriggerAction action : mActions) {
                if (action != null)
                    ja.put(action.toJsonObj());
            }
            builder.put(JSON_FIELD_ACTIONS, ja);
        }
    
        // Same rule as for actions: omitted when null, empty array when empty, and null entries
        // skipped.
        if (mConditions != null) {
            JSONArray ja = new JSONArray();
            for (XLinkTriggerCondition condition : mConditions) {
                if (condition != null)
                    ja.put(condition.toJsonObj());
            }
            builder.put(JSON_FIELD_CONDITIONS, ja);
        }
    }

    /**
     * Stores the result of CommonUtil.filterColletionExceptNotNull rather than the caller's
     * argument directly.
     */
    public XLinkTrigger setActions(@Nullable List<XLinkTriggerAction> actions) {
        this.mActions = CommonUtil.filterColletionExceptNotNull(actions);
        return this;
    }

    public XLinkTrigger setConditions(@Nullable List<XLinkTriggerCondition> conditions) {
        this.mConditions = CommonUtil.filterColletionExceptNotNull(conditions);
        return this;
    }

    public XLinkTrigger setEnable(boolean enable) {
        this.mEnable = enable;
        return this;
    }

    public XLinkTrigger setExtendData(@Nullable byte[] extendData) {
        this.mExtendData = extendData;
        return this;
    }

    public XLinkTrigger setId(int id) {
        this.mId = id;
        return this;
    }

    public XLinkTrigger setName(String name) {
        this.mName = name;
        return this;
    }

    public XLinkTrigger() {
    }

    /**
     * 带参的构造函数
     * @param triggerId 触发ID
     * @param enable 是否启用
     * @param name 名称
     * @param extendData 透传数据
     * @param conditions 条件列表
     * @param actions 动作列表
     */
    public XLinkTrigger(int triggerId, boolean enable, String name, @Nullable byte[] extendData, @Nullable List<XLinkTriggerCondition> conditions, @Nullable List<XLinkTriggerAction> actions) {
        // Both lists pass through the same filter the setters use.
        this.mId = triggerId;
        this.mEnable = enable;
        this.mName = name;
    
        this.mExtendData = extendData;
    
        this.mConditions = CommonUtil.filterColletionExceptNotNull(conditions);
        this.mActions = CommonUtil.filterColletionExceptNotNull(actions);
    }

    /**
     * Leaves the condition and action lists at their empty defaults.
     */
    public XLinkTrigger(int triggerId, boolean enable, String name, @Nullable byte[] extendData) {
        this.mId = triggerId;
        this.mEnable = enable;
        this.mName = name;
    
        this.mExtendData = extendData;
    }

    /**
     * The Builder carries no id, so a trigger built this way keeps id 0. Going through the setters
     * gives the lists the same filtering as setConditions and setActions.
     */
    private XLinkTrigger(Builder builder) {
        this.setEnable(builder.mEnable);
        this.setName(builder.mName);
        this.setExtendData(builder.mExtendData);
        this.setConditions(builder.mConditions);
        this.setActions(builder.mActions);
    }
    
    @Override
    public void copy(@NotNull XLinkTrigger target, @NotNull XLinkTrigger source, boolean clone) {
        // Without clone, the target shares the source's byte array and lists, so a later change to
        // one shows in the other.
        target.mId = source.mId;
        target.mEnable = source.mEnable;
        target.mName = source.mName;
        target.mExtendData = source.mExtendData;
        target.mConditions = source.mConditions;
        target.mActions = source.mActions;
        
        // With clone, the byte array is copied element for element. Each condition and action is
        // cloned into a new list sized to the source.
        if (clone) {
            if (source.mExtendData != null) {
                byte[] data = new byte[source.mExtendData.length];
                System.arraycopy(source.mExtendData, 0, data, 0, source.mExtendData.length);
                target.mExtendData = data;
            }
    
            if (source.mConditions != null) {
                List<XLinkTriggerCondition> conditions = new ArrayList<XLinkTriggerCondition>(source.mConditions.size());
                for (XLinkTriggerCondition condition : source.mConditions) {
                    conditions.add((XLinkTriggerCondition) condition.clone());
                }
                target.mConditions = conditions;
            }
    
            if (source.mActions != null) {
                List<XLinkTriggerAction> actions = new ArrayList<XLinkTriggerAction>(source.mActions.size());
                for (XLinkTriggerAction action : source.mActions) {
                    actions.add((XLinkTriggerAction) action.clone());
                }
                target.mActions = actions;
            }
        }
    }

    @NotNull
    @Override
    public XLinkTrigger generateInstance(@Nullable JSONObject jsonObj) {
        // Starts from a default trigger, so lists absent from the JSON stay empty rather than
        // becoming null.
        XLinkTrigger trigger = new XLinkTrigger();
    
        if (jsonObj != null) {
            // The id uses getLong, while every other field here is read through an opt accessor.
            trigger.mId = ByteUtil.longSubLastInt(jsonObj.getLong(JSON_FIELD_TRIGGER_ID));
            // The enable flag is read as a string and converted by
            // CommonUtil.convertObject2Boolean, which is passed true as its second argument.
            trigger.mEnable = CommonUtil.convertObject2Boolean(jsonObj.optString(JSON_FIELD_ENABLE), true);
            // null is passed as the fallback, unlike the field's initial empty-string value.
            trigger.mName = jsonObj.optString(JSON_FIELD_TRIGGER_NAME, null);
            trigger.mExtendData = ByteUtil.hexToBytesNullDefault(jsonObj.optString(JSON_FIELD_EXTEND_DATA, null));
    
            JSONArray actionArray = jsonObj.optJSONArray(JSON_FIELD_ACTIONS);
            JSONArray conditionArray = jsonObj.optJSONArray(JSON_FIELD_CONDITIONS);
    
            if (actionArray != null) {
                List<XLinkTriggerAction> actions = new ArrayList<XLinkTriggerAction>(actionArray.length());
                // Any entry for which parseActionJson returns null is dropped, so the list can end
                // up shorter than the JSON array.
                for (Object obj : actionArray) {
                    XLinkTriggerAction action = XLinkTriggerUtil.parseActionJson(obj);
                    if (action != null) {
                        actions.add(action);
                    }
                }
                trigger.mActions = actions;
            }
    
            if (conditionArray != null) {
                List<XLinkTriggerCondition> conditions = new ArrayList<XLinkTriggerCondition>(conditionArray.length());
                // Conditions follow the same rule: entries that parseConditionJson turns into null
                // are dropped.
                for (Object obj : conditionArray) {
                    XLinkTriggerCondition condition = XLinkTriggerUtil.parseConditionJson(obj);
                    if (condition != null) {
                        conditions.add(condition);
                    }
                }
                trigger.mConditions = conditions;
            }
        }
    
        return trigger;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkTrigger comparator) {
        // The name is compared by StringUtil.equals with true as its third argument. The byte
        // array and both lists are compared by CommonUtil.isObjEquals, so the elements' own
        // equality decides for the lists.
        return (
                comparator.mId == this.mId
                && comparator.mEnable == this.mEnable
                && StringUtil.equals(comparator.mName, mName, true)
                && CommonUtil.isObjEquals(comparator.mExtendData, this.mExtendData)
                && CommonUtil.isObjEquals(comparator.mActions, this.mActions)
                && CommonUtil.isObjEquals(comparator.mConditions, this.mConditions)
                );
    }

    /**
     * Collects fields and hands itself to the private constructor. Each build() call yields a new
     * trigger, but the byte array is passed on without copying, so built triggers share it with
     * the builder.
     */
    @Deprecated
    public static final class Builder {
        private boolean mEnable;
        private String mName;
        private byte[] mExtendData;
        private List<XLinkTriggerCondition> mConditions = new ArrayList<XLinkTriggerCondition>();
        private List<XLinkTriggerAction> mActions = new ArrayList<XLinkTriggerAction>();

        private Builder() {
        }

        public XLinkTrigger build() {
            return new XLinkTrigger(this);
        }

        public Builder setEnable(boolean enable) {
            mEnable = enable;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setExtendData(byte[] extendData) {
            mExtendData = extendData;
            return this;
        }

        public Builder setConditions(List<XLinkTriggerCondition> conditions) {
            mConditions = conditions;
            return this;
        }

        public Builder setActions(List<XLinkTriggerAction> actions) {
            mActions = actions;
            return this;
        }
    }
}
