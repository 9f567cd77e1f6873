/*
 * Holds the filters of a gateway query (paging offset and limit, a creation-time bound, a bit flag
 * word, and sets of category and trigger criteria) and converts them to and from JSON. Setters and
 * the cancel, delete and reset methods change the fields, and createJson serializes them:
 * toCategoryJson writes only the category criteria under 'par', toTriggerJson only the trigger
 * criteria, and putJson writes both. Keys named in notsParams are then moved out of 'par' into a
 * sibling 'not' object. generateInstance reverses this, reading 'par' first and letting 'not'
 * overwrite it. copy, isFieldEquals and generateHashCode serve the AbsTransmitModel base.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网关查询参数, 包含通用的分页/创建时间筛选条件, 以及分类和触发规则的筛选条件<br>
 * 可分别转换为分类查询json或触发规则查询json
 */
@SuppressWarnings("WeakerAccess")
public class GatewayQueryParams extends AbsTransmitModel<GatewayQueryParams> {

    public static final int BIT_CATEGORY_DEVICE_QUERY_OPERATION = 0x0;

    public static final int BIT_CATEGORY_PRODUCT_QUERY_OPERATION = 0x1;

    /**
     * 'f' 标志位第2位表示是否查询完整数据
     */
    public static final int BIT_COMPLETED_DATA_QUERY = 0x2;

    public static final int BIT_TRIGGER_ACTION_QUERY_OPERATION = 0x0;

    public static final int BIT_TRIGGER_CONDITION_QUERY_OPERATION = 0x1;

    public static final int BIT_TRIGGER_FILTER_ENABLE_QUERY = 0x2;

    /**
     * 'f' 标志位第3位为0时表示筛选条件为与操作，1为或操作
     */
    public static final int BIT_OPERATION_QUERY = 0x3;

    /**
     * 'f' 标志位第0位表示是否筛选创建时间字段
     */
    public static final int BIT_CREATE_TIME_QUERY = 0x0;

    /**
     * 'f' 标志位第1位表示创建时间的筛选方向
     */
    public static final int BIT_CREATE_TIME_BEFORE_QUERY = 0x1;

    public static final int BIT_TRIGGER_ENABLE_QUERY = 0x3;

    /**
     * 偏移
     */
    public static final String FIELD_OFFSET = "oft";

    /**
     * 限制
     */
    public static final String FIELD_LIMIT = "lim";

    /**
     * 创建时间
     */
    public static final String FIELD_CREATE_DATE = "cred";

    /**
     * 分类信息筛选条件
     */
    public static final String FIELD_CATEGORY_FLAG = "cf";

    /**
     * 查询标志位
     */
    public static final String FIELD_FLAG = "f";

    /**
     * 触发筛选条件
     */
    public static final String FIELD_TRIGGER_FLAG = "tf";

    /**
     * 具体参数字段
     */
    public static final String FIELD_PARAMS = "par";

    /**
     * 分类id
     */
    public static final String FIELD_CATEGORY_IDS = "cid";
    /**
     * Keys inside the 'par' object, or inside 'not' once negated; getCollectionValueFromJson maps
     * each one back to its field.
     */
    public static final String FIELD_CATEGORY_NAMES = "cnm";
    public static final String FIELD_CATEGORY_PIDS = "cpid";
    public static final String FIELD_CATEGORY_TYPES = "typ";
    public static final String FIELD_CATEGORY_DEVICES = "dev";
    //分类父id
    public static final String FIELD_PARENT_IDS = "parid";
    /**
     * Trigger keys are written only by the trigger and full forms of createJson, never by
     * toCategoryJson.
     */
    public static final String FIELD_TRIGGER_IDS = "tid";
    public static final String FIELD_TRIGGER_NAMES = "tnm";

    public static final String FIELD_ACTION_TYPES = "actp";

    public static final String FIELD_CONDITION_TYPES = "cotp";

    public static final String FIELD_NOTS = "not";

    /**
     * Paging values; createJson writes them only when greater than 0, so 0 or any negative value
     * keeps the key out of the JSON.
     */
    private int offset;
    private int limit;
    /**
     * Creation-time bound in milliseconds; JSON carries it in seconds, so the sub-second part is
     * lost on the way out: 1500 ms is sent as 1 and read back as 1000.
     */
    private long createTime;
    /**
     * Bit word sent as 'f' on every createJson call; per the constants above, bits 0 and 1 drive
     * the creation-time filter, bit 2 the complete-data choice and bit 3 the and/or choice.
     */
    private int flag;
    /**
     * Names of 'par' keys to negate; createJson moves each named entry out of 'par' into 'not'. It
     * starts as an empty set, unlike the nullable criteria sets below.
     */
    private Set<String> notsParams = new HashSet<>();

    public Set<String> devPids;
    /**
     * Picks which device criterion toCategoryJson sends: true sends 'cpid' from categoryPids,
     * false sends 'dev' from categoryDevs, while putJson sends both. generateInstance sets it to
     * true when the parsed categoryPids is non-empty.
     */
    public boolean categoryQueryPid;
    /**
     * Carried as a whole int under 'cf' inside 'par'; this class never tests its individual bits.
     */
    public int categoryFlag;
    /**
     * Criteria sets stay null until a caller or generateInstance assigns them; null and empty both
     * leave the key out of the JSON.
     */
    public Set<Integer> categoryIds;
    public Set<String> categoryNames;
    public Set<Integer> categoryParentIds;
    public Set<Integer> categoryTypes;
    /**
     * Each entry is a key/value string pair, sent under 'dev' as one flat array of alternating
     * keys and values.
     */
    public Set<Map.Entry<String, String>> categoryDevs;
    public Set<String> categoryPids;
    /**
     * Carried as a whole int under 'tf' inside 'par', like categoryFlag.
     */
    public int triggerFlag;
    public Set<Integer> triggerIds;
    public Set<String> triggerNames;
    //动作类型
    public Set<Integer> actionTypes;
    public Set<Integer> conditionTypes;

    /**
     * Views created lazily by asCategoryQueryParams and asTriggerQueryParams; copy hands the same
     * objects to the target even on a deep copy, and reset leaves them in place.
     */
    public CategoryQueryParams categoryParams;
    public TriggerQueryParams triggerParams;

    /**
     * Adds all of src and then removes null, so target holds no null element afterwards, including
     * one it held before. target must accept null in addAll, as HashSet does, or the call throws
     * before the removal.
     */
    public <T> void addNotNullCollectionValue(@NotNull Collection<T> src, @NotNull Set<T> target) {
        target.addAll(src);
        target.remove(null);
    }

    /**
     * Builds the view on the first call, passing this object, and returns that same instance on
     * every later call.
     */
    public CategoryQueryParams asCategoryQueryParams(){
        if (categoryParams == null) {
            categoryParams = new CategoryQueryParams(this);
        }

        return categoryParams;
    }

    /**
     * Same lazy pattern as the category view, with its own cached field.
     */
    public TriggerQueryParams asTriggerQueryParams(){
        if (triggerParams == null) {
            triggerParams = new TriggerQueryParams(this);
        }

        return triggerParams;
    }

    /**
     * 取消对指定域的非操作配置
     *
     * @param name 域名
     * @return 当前对象
     */
    public GatewayQueryParams cancelQueryNot(@NotNull String name) {
        // Removing a name that was never added changes nothing; once removed, the key stays inside
        // 'par' on the next createJson.
        notsParams.remove(name);
        return this;
    }

    /**
     * 取消查询创建时间
     *
     * @return 当前对象
     */
    public GatewayQueryParams cancelQueryCreateTime() {
        // Clears only the enable bit; the direction bit and createTime keep their values, and
        // createJson stops writing 'cred' because it checks the enable bit.
        setQueryCreateTime(false, false);
        return this;
    }

    /**
     * 取消数量限制
     *
     * @return 当前对象
     */
    public GatewayQueryParams cancelQueryLimit() {
        // 0 is the value createJson treats as no limit and omits.
        this.limit = 0;
        return this;
    }

    /**
     * 取消查询偏移
     *
     * @return 当前对象
     */
    public GatewayQueryParams cancelQueryOffset() {
        this.offset = 0;
        return this;
    }

    /**
     * 根据键域删除统计参数
     *
     * @param field 键域名字(json字段名)
     * @return 当前对象
     */
    public GatewayQueryParams deleteQuery(@NotNull String field) {
        // Dispatches on the JSON key name; a key with no case, such as 'par' or 'not', changes
        // nothing. Sets are cleared in place rather than set to null, so an object sharing a set
        // through a shallow copy sees it emptied too.
        switch (field) {
            case FIELD_OFFSET:
                cancelQueryOffset();
                break;

            case FIELD_LIMIT:
                cancelQueryLimit();
                break;

            case FIELD_FLAG:
                // Zeroes the whole word, which also drops the create-time, complete-data and
                // or-operation bits.
                flag = 0;
                break;

            case FIELD_CATEGORY_FLAG:
                categoryFlag = 0;
                break;

            case FIELD_TRIGGER_FLAG:
                triggerFlag = 0;
                break;

            case FIELD_CREATE_DATE:
                cancelQueryCreateTime();
                break;

            case FIELD_CATEGORY_IDS:
                clearCollection(categoryIds);
                break;

            case FIELD_PARENT_IDS:
                clearCollection(categoryParentIds);
                break;

            case FIELD_CATEGORY_NAMES:
                clearCollection(categoryNames);
                break;

            case FIELD_CATEGORY_TYPES:
                clearCollection(categoryTypes);
                break;

            case FIELD_CATEGORY_DEVICES:
                clearCollection(categoryDevs);
                break;

            case FIELD_TRIGGER_IDS:
                clearCollection(triggerIds);
                break;

            case FIELD_TRIGGER_NAMES:
                clearCollection(triggerNames);
                break;

            case FIELD_ACTION_TYPES:
                clearCollection(actionTypes);
                break;

            case FIELD_CONDITION_TYPES:
                clearCollection(conditionTypes);
                break;

            case FIELD_CATEGORY_PIDS:
                clearCollection(categoryPids);
                break;

        }

        return this;
    }

    @Override
    public int generateHashCode(int seed) {
        // Combines the fields by addition: offset and limit are each scaled by 31, and the three
        // flag words are packed into one int, e.g. flag 1, categoryFlag 2 and triggerFlag 3 give
        // 0x01020300. Each non-null set adds its own hashCode, and int overflow simply wraps.
        int hashCode = offset * 31;
        hashCode += limit * 31;
        hashCode += (flag << 24 | categoryFlag << 16 | triggerFlag << 8);
        hashCode += categoryIds != null ? categoryIds.hashCode() : 0;
        hashCode += categoryNames != null ? categoryNames.hashCode() : 0;
        hashCode += categoryNames != null ? categoryNames.hashCode() : 0;
        hashCode += categoryParentIds != null ? categoryParentIds.hashCode() : 0;
        hashCode += categoryTypes != null ? categoryTypes.hashCode() : 0;
        hashCode += categoryDevs != null ? categoryDevs.hashCode() : 0;
        hashCode += categoryPids != null ? categoryPids.hashCode() : 0;
        hashCode += triggerIds != null ? triggerIds.hashCode() : 0;
        hashCode += triggerNames != null ? triggerNames.hashCode() : 0;
        hashCode += actionTypes != null ? actionTypes.hashCode() : 0;
        hashCode += conditionTypes != null ? conditionTypes.hashCode() : 0;
        return hashCode;
    }

    /**
     * 获取创建时间
     *
     * @return 创建时间 偏移至1970/1/1(毫秒)
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 获取查询标志位(用于记录一些配置信息)
     *
     * @return 查询标志位
     */
    public int getFlag() {
        return flag;
    }

    /**
     * 获取数量限制
     *
     * @return 数量限制
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 获取非操作信息域名(列表)
     *
     * @return 需要进行非操作的域名集合
     */
    @NotNull
    public Set<String> getNotsParams() {
        return notsParams;
    }

    /**
     * 获取查询偏移
     *
     * @return 查询开始处
     */
    public int getOffset() {
        return offset;
    }

    /**
     * 统计参数操作条件
     *
     * @return 操作条件(true=>or), 否则为and
     */
    public boolean isParamsQueryByOrOperation() {
        // A new object has flag 0, so and is the default until setQueryOperation2Or sets this bit.
        return ByteUtil.getBit(flag, BIT_OPERATION_QUERY);
    }

    /**
     * 是否查询完整信息
     *
     * @return 是则返回true, 否则false
     */
    public boolean isParamsQueryCompletedData() {
        return ByteUtil.getBit(flag, BIT_COMPLETED_DATA_QUERY);
    }

    /**
     * 是否筛选创建时间
     *
     * @return 是则返回true, 否则false
     */
    public boolean isParamsQueryCreateTime() {
        return ByteUtil.getBit(flag, BIT_CREATE_TIME_QUERY);
    }

    /**
     * 获取创建时间筛选方向标志位
     *
     * @return 标志位被设置则返回true, 否则false
     */
    public boolean isParamsQueryCreateTimeBefore() {
        // Meaningful only while the create-time bit is on; cancelling leaves this bit as it was
        // last set.
        return ByteUtil.getBit(flag, BIT_CREATE_TIME_BEFORE_QUERY);
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        // Writes straight into the builder's JSON object and passes FIELD_FLAG, which makes
        // createJson emit both the category and trigger criteria and both 'dev' and 'cpid'.
        createJson(builder.toJsonObj(), FIELD_FLAG);
    }

    /**
     * Restores the scalars to their initial values; sets are emptied in place rather than nulled,
     * so a set shared with a shallow copy is emptied there too, and the cached views survive.
     */
    public GatewayQueryParams reset() {
        offset = 0;
        clearCollection(devPids);
        limit = 0;
        flag = 0;
        categoryFlag = 0;
        createTime = 0;
        categoryQueryPid = false;
        triggerFlag = 0;
        clearCollection(notsParams);
        clearCollection(categoryIds);
        clearCollection(categoryNames);
        clearCollection(categoryParentIds);
        clearCollection(categoryTypes);
        clearCollection(categoryDevs);
        clearCollection(categoryPids);
        clearCollection(triggerIds);
        clearCollection(triggerNames);
        clearCollection(actionTypes);
        clearCollection(conditionTypes);
        return this;
    }

    /**
     * Replaces the whole word, overwriting bits set earlier by the create-time, operation and
     * result setters, so call it before those setters when combining them.
     */
    public GatewayQueryParams setQueryFlag(int flag) {
        this.flag = flag;
        return this;
    }

    /**
     * 配置需要指定进行非操作的域
     *
     * @param name 域名, 如果设置的是不存在的域将在写入json时被忽略
     * @return 当前对象
     */
    public GatewayQueryParams setQueryNot(@NotNull String name) {
        this.notsParams.add(name);
        return this;
    }

    /**
     * 设置数量限制
     *
     * @param count 限制(0:不进行限制)
     * @return 当前对象
     */
    public GatewayQueryParams setLimit(int count) {
        this.limit = count;
        return this;
    }

    /**
     * 设置统计时使用and,也就是默认操作
     *
     * @return 当前对象
     */
    public GatewayQueryParams setQueryOperation2And() {
        flag = ByteUtil.setBit(flag, BIT_OPERATION_QUERY, false);
        return this;
    }

    /**
     * 设置统计时使用or运算
     *
     * @return 当前对象
     */
    public GatewayQueryParams setQueryOperation2Or() {
        flag = ByteUtil.setBit(flag, BIT_OPERATION_QUERY, true);
        return this;
    }

    /**
     * 设置查询偏移, 可以用来分页
     *
     * @param offset 偏移数量(0:不进行偏移)
     * @return 当前对象
     */
    public GatewayQueryParams setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * 设置只查询基础信息
     *
     * @return 当前对象
     */
    public GatewayQueryParams setQueryBasicResult() {
        flag = ByteUtil.setBit(flag, BIT_COMPLETED_DATA_QUERY, false);
        return this;
    }

    /**
     * 设置查询完整数据
     *
     * @return 当前对象
     */
    public GatewayQueryParams setQueryCompletedResult() {
        flag = ByteUtil.setBit(flag, BIT_COMPLETED_DATA_QUERY, true);
        return this;
    }

    /**
     * 以设置时间点为基准 查询创建时间在此时间之后
     *
     * @param time 时间点(毫秒)
     * @return 当前对象
     */
    public GatewayQueryParams setQueryCreateTimeAfter(long time) {
        // With a starting flag of 0, this leaves bit 0 set and bit 1 clear, and createJson then
        // sends the time under 'cred'.
        this.createTime = time;
        setQueryCreateTime(true, false);
        return this;
    }

    /**
     * 以设置时间点为基准 查询创建时间在此时间之前
     *
     * @param time 时间点(毫秒)
     * @return 当前对象
     */
    public GatewayQueryParams setQueryCreateTimeBefore(long time) {
        // With a starting flag of 0, this leaves bits 0 and 1 set, i.e. flag 3.
        this.createTime = time;
        setQueryCreateTime(true, true);
        return this;
    }

    /**
     * 获取分类查询json对象
     *
     * @return json对象
     */
    public JSONObject toCategoryJson() {
        // Category half only: no trigger keys, and either 'cpid' or 'dev' depending on
        // categoryQueryPid.
        return createJson(null, FIELD_CATEGORY_FLAG);
    }

    /**
     * 获取触发规则查询json对象
     *
     * @return json对象
     */
    public JSONObject toTriggerJson() {
        // Only 'tf' and the trigger sets go under 'par'; 'dev' and 'cpid' are never sent here.
        return createJson(null, FIELD_TRIGGER_FLAG);
    }

    @Override
    public void copy(@NotNull GatewayQueryParams target, @NotNull GatewayQueryParams src, boolean deep) {
        // Every field, the criteria sets included, is first copied by reference; with deep false,
        // target and src then share and change the same set objects.
        target.offset = src.offset;
        target.limit = src.limit;
        target.flag = src.flag;
        target.createTime = src.createTime;
        target.notsParams = src.notsParams;
        target.devPids = src.devPids;
        target.categoryQueryPid = src.categoryQueryPid;
        target.categoryFlag = src.categoryFlag;
        target.categoryIds = src.categoryIds;
        target.categoryNames = src.categoryNames;
        target.categoryParentIds = src.categoryParentIds;
        target.categoryTypes = src.categoryTypes;
        target.categoryDevs = src.categoryDevs;
        target.categoryPids = src.categoryPids;
        target.triggerFlag = src.triggerFlag;
        target.triggerIds = src.triggerIds;
        target.triggerNames = src.triggerNames;
        target.actionTypes = src.actionTypes;
        target.conditionTypes = src.conditionTypes;
        target.categoryParams = src.categoryParams;
        target.triggerParams = src.triggerParams;
        // A deep copy replaces each non-null set with a new HashSet holding the same elements; the
        // elements themselves, such as the Map.Entry pairs, are still shared, and a null set stays
        // null.
        if (deep) {
            if (src.notsParams != null) {
                target.notsParams = new HashSet<>(src.notsParams);
            }

            if (src.devPids != null) {
                target.devPids = new HashSet<>(src.devPids);
            }

            if (src.categoryIds != null) {
                target.categoryIds = new HashSet<>(src.categoryIds);
            }

            if (src.categoryNames != null) {
                target.categoryNames = new HashSet<>(src.categoryNames);
            }

            if (src.categoryParentIds != null) {
                target.categoryParentIds = new HashSet<>(src.categoryParentIds);
            }

            if (src.categoryTypes != null) {
                target.categoryTypes = new HashSet<>(src.categoryTypes);
            }

            if (src.categoryDevs != null) {
                target.categoryDevs = new HashSet<>(src.categoryDevs);
            }

            if (src.categoryPids != null) {
                target.categoryPids = new HashSet<>(src.categoryPids);
            }

            if (src.triggerIds != null) {
                target.triggerIds = new HashSet<>(src.triggerIds);
            }

            if (src.triggerNames != null) {
                target.triggerNames = new HashSet<>(src.triggerNames);
            }

            if (src.actionTypes != null) {
                target.actionTypes = new HashSet<>(src.actionTypes);
            }

            if (src.conditionTypes != null) {
                target.conditionTypes = new HashSet<>(src.conditionTypes);
            }
        }
    }

    @NotNull
    @Override
    public GatewayQueryParams generateInstance(@Nullable JSONObject json) {
        // A null JSON yields a new object with every numeric field 0 and every criteria set except
        // notsParams null.
        GatewayQueryParams params = new GatewayQueryParams();
        if (json == null) {
            return params;
        }

        params.offset = json.optInt(FIELD_OFFSET);
        params.limit = json.optInt(FIELD_LIMIT);
        params.flag = json.optInt(FIELD_FLAG);
        // 'cred' is in seconds, and multiplying by 1000 restores milliseconds, e.g. 1700 becomes
        // 1700000.
        params.createTime = json.optLong(FIELD_CREATE_DATE) * 1000;
        JSONObject paramsJs = json.optJSONObject(FIELD_PARAMS);
        JSONObject notsJs = json.optJSONObject(FIELD_NOTS);
        if (paramsJs != null) {
            // Only these ten keys are read from 'par'; any other key there is ignored.
            String[] keys = {FIELD_CATEGORY_IDS, FIELD_CATEGORY_NAMES, FIELD_PARENT_IDS, FIELD_CATEGORY_TYPES, FIELD_CATEGORY_DEVICES, FIELD_CATEGORY_PIDS,
                    FIELD_TRIGGER_IDS, FIELD_TRIGGER_NAMES, FIELD_ACTION_TYPES, FIELD_CONDITION_TYPES};

            params.categoryFlag = paramsJs.optInt(FIELD_CATEGORY_FLAG);
            params.triggerFlag = paramsJs.optInt(FIELD_TRIGGER_FLAG);
            // A key missing from 'par', or holding an empty array, sets its field to null.
            for (String key : keys) {
                getCollectionValueFromJson(params, paramsJs, key);
            }
        }

        if (notsJs != null) {
            // Every 'not' key, even an empty one, goes into notsParams, so a later createJson
            // negates the same keys again.
            params.notsParams = new HashSet<>(notsJs.keySet());
            // Runs after 'par', so a key present in both ends up with the 'not' value; the
            // negation itself is kept only through notsParams.
            for (String key : notsJs.keySet()) {
                if (StringUtil.isEmpty(key)) {
                    continue;
                }

                getCollectionValueFromJson(params, notsJs, key);
            }
        }

        // Derives the category mode from the data: a non-empty categoryPids makes toCategoryJson
        // send 'cpid' instead of 'dev'.
        if (params.categoryPids != null && params.categoryPids.size() > 0) {
            params.categoryQueryPid = true;
        }

        return params;
    }

    @Override
    public boolean isFieldEquals(@NotNull GatewayQueryParams comparator) {
        boolean offsetTest = offset == comparator.offset;
        System.err.println(offsetTest);
        boolean limitTest = limit == comparator.limit;
        System.err.println(limitTest);
        boolean flagTest = flag == comparator.flag;
        System.err.println(flagTest);
        boolean createTimeTest = createTime == comparator.createTime;
        System.err.println(createTimeTest);
        boolean cfTest = categoryFlag == comparator.categoryFlag;
        System.err.println(cfTest);
        boolean tfTest = triggerFlag == comparator.triggerFlag;
        System.err.println(tfTest);
        boolean cidsTest = CommonUtil.isObjEquals(categoryIds, comparator.categoryIds);
        System.err.println(cidsTest);
        boolean cnmTest = CommonUtil.isObjEquals(categoryNames, comparator.categoryNames);
        System.err.println(cnmTest);
        boolean typTest = CommonUtil.isObjEquals(categoryTypes, comparator.categoryTypes);
        System.err.println(typTest);
        boolean cpidTest = CommonUtil.isObjEquals(categoryPids, comparator.categoryPids);
        System.err.println(cpidTest);
        boolean finalDevTest = CommonUtil.isObjEquals(categoryDevs, comparator.categoryDevs);
        System.err.println(finalDevTest);
        boolean tidsTest = CommonUtil.isObjEquals(triggerIds, comparator.triggerIds);
        System.err.println(tidsTest);
        boolean tnmTest = CommonUtil.isObjEquals(triggerNames, comparator.triggerNames);
        System.err.println(tnmTest);
        boolean actpTest = CommonUtil.isObjEquals(actionTypes, comparator.actionTypes);
        System.err.println(actpTest);
        boolean cotpTest = CommonUtil.isObjEquals(conditionTypes, comparator.conditionTypes);
        System.err.println(cotpTest);
        boolean notTest = CommonUtil.isObjEquals(notsParams, comparator.notsParams);
        System.err.println(notTest);
        // True only when the six numeric fields are equal and each criteria set matches through
        // CommonUtil.isObjEquals; devPids, categoryQueryPid and the cached views are not compared.
        return !(offset != comparator.offset || limit != comparator.limit
                || flag != comparator.flag || createTime != comparator.createTime
                || categoryFlag != comparator.categoryFlag || triggerFlag != comparator.triggerFlag)
                && CommonUtil.isObjEquals(categoryIds, comparator.categoryIds)
                && CommonUtil.isObjEquals(categoryNames, comparator.categoryNames)
                && CommonUtil.isObjEquals(categoryParentIds, comparator.categoryParentIds)
                && CommonUtil.isObjEquals(categoryTypes, comparator.categoryTypes)
                && CommonUtil.isObjEquals(categoryPids, comparator.categoryPids)
                && CommonUtil.isObjEquals(categoryDevs, comparator.categoryDevs)
                && CommonUtil.isObjEquals(triggerIds, comparator.triggerIds)
                && CommonUtil.isObjEquals(triggerNames, comparator.triggerNames)
                && CommonUtil.isObjEquals(actionTypes, comparator.actionTypes)
                && CommonUtil.isObjEquals(conditionTypes, comparator.conditionTypes)
                && CommonUtil.isObjEquals(notsParams, comparator.notsParams);
    }

    /**
     * Accepts null, so reset and deleteQuery can run on sets that were never assigned.
     */
    private void clearCollection(@Nullable Collection collection) {
        if (collection != null) {
            collection.clear();
        }
    }

    @Nullable
    private Set<Integer> convertJsonArray2IntSet(@Nullable JSONArray js) {
        // A missing or empty array maps to null, not to an empty set; each element is read with
        // optInt and a default of 0, and duplicates collapse in the set.
        if (js == null || js.length() <= 0) {
            return null;
        }

        Set<Integer> collection = new HashSet<>(js.length());
        for (int i = 0; i < js.length(); i++) {
            collection.add(js.optInt(i, 0));
        }

        return collection;
    }

    @Nullable
    private Set<String> convertJsonArray2StringSet(@Nullable JSONArray js) {
        // A missing or empty array maps to null; each element is read with optString, and
        // duplicate strings collapse.
        if (js == null || js.length() <= 0) {
            return null;
        }

        Set<String> ret = new HashSet<>(js.length());
        for (int i = 0; i < js.length(); i++) {
            ret.add(js.optString(i));
        }

        return ret;
    }

    @Nullable
    private Set<Map.Entry<String, String>> convertJsonArry2EntryStringSet(@Nullable JSONArray js) {
        // The array must be a non-empty, even-length run of key, value, key, value, and an odd
        // length rejects it whole: ['a','b','c','d'] yields {a=b, c=d}, while ['a','b','c'] yields
        // null. A pair whose key or value reads as null is skipped.
        if (js == null || js.length() <= 0 || (js.length() & 1) != 0) {
            return null;
        }

        Set<Map.Entry<String, String>> ret = new HashSet<>(js.length());
        for (int i = 0; i < js.length(); i += 2) {
            String key = js.optString(i, null);
            String value = js.optString(i + 1, null);
            if (key == null || value == null) {
                continue;
            }

            ret.add(new AbstractMap.SimpleEntry<>(key, value));
        }

        return ret;
    }

    @NotNull
    private JSONObject createJson(@Nullable JSONObject js, @NotNull String analysisField) {
        if (js == null) {
            js = new JSONObject();
        }

        if (offset > 0) {
            js.put(FIELD_OFFSET, offset);
        }

        if (limit > 0) {
            js.put(FIELD_LIMIT, limit);
        }

        // The bound is written only while the enable bit is set, so a cancelled filter keeps
        // createTime but sends no 'cred'.
        if (ByteUtil.getBit(flag, BIT_CREATE_TIME_QUERY)) {
            js.put(FIELD_CREATE_DATE, createTime / 1000);
        }

        // 'f' goes out on every call, even when it is 0.
        js.put(FIELD_FLAG, flag);

        JSONObject paramsJs = null;
        if (FIELD_CATEGORY_FLAG.equals(analysisField) || FIELD_FLAG.equals(analysisField)) {
            paramsJs = new JSONObject();
            paramsJs.put(FIELD_CATEGORY_FLAG, categoryFlag);
            putArrayIntoJson(paramsJs, FIELD_CATEGORY_IDS, categoryIds);
            putArrayIntoJson(paramsJs, FIELD_CATEGORY_NAMES, categoryNames);
            putArrayIntoJson(paramsJs, FIELD_PARENT_IDS, categoryParentIds);
            putArrayIntoJson(paramsJs, FIELD_CATEGORY_TYPES, categoryTypes);
            // The full form sends both device criteria, while the category form sends just one of
            // them, chosen by categoryQueryPid.
            if (FIELD_FLAG.equals(analysisField)) {
                putEntryIntoJson(paramsJs, FIELD_CATEGORY_DEVICES, categoryDevs);
                putArrayIntoJson(paramsJs, FIELD_CATEGORY_PIDS, categoryPids);
            } else {
                if (categoryQueryPid) {
                    putArrayIntoJson(paramsJs, FIELD_CATEGORY_PIDS, categoryPids);
                } else {
                    putEntryIntoJson(paramsJs, FIELD_CATEGORY_DEVICES, categoryDevs);
                }
            }
        }

        if (FIELD_TRIGGER_FLAG.equals(analysisField) || FIELD_FLAG.equals(analysisField)) {
            // paramsJs is still null here only in the trigger-only form.
            if (paramsJs == null) {
                paramsJs = new JSONObject();
            }

            paramsJs.put(FIELD_TRIGGER_FLAG, triggerFlag);
            putArrayIntoJson(paramsJs, FIELD_TRIGGER_IDS, triggerIds);
            putArrayIntoJson(paramsJs, FIELD_TRIGGER_NAMES, triggerNames);
            putArrayIntoJson(paramsJs, FIELD_ACTION_TYPES, actionTypes);
            putArrayIntoJson(paramsJs, FIELD_CONDITION_TYPES, conditionTypes);
        }

        // Runs after all criteria are in paramsJs so that the named keys can be moved; the local
        // variable shadows the field, which is passed explicitly.
        JSONObject notsParams = createNotsJson(paramsJs, this.notsParams);

        putParamsInfoJson(js, paramsJs, notsParams);
        return js;
    }

    @Nullable
    private JSONObject createNotsJson(@Nullable JSONObject params, @Nullable Collection<String> nots) {
        // With no params or no names there is nothing to move, and null makes putParamsInfoJson
        // skip 'not'.
        if (params == null || nots == null || nots.size() <= 0) {
            return null;
        }

        JSONObject notsParams = new JSONObject();
        for (String key : nots) {
            // remove takes the entry out of params, so a negated key appears only under 'not';
            // names with no entry are skipped, e.g. nots {cid, tid} on the category form moves
            // only cid.
            Object value = params.remove(key);
            if (value == null) {
                continue;
            }

            notsParams.put(key, value);
        }

        return notsParams;
    }

    /**
     * Sets the field matching key from the same key in js, replacing any earlier value, with null
     * if the array is absent or empty; unknown keys leave params untouched. It writes to the
     * params argument, not to this.
     */
    private void getCollectionValueFromJson(@NotNull GatewayQueryParams params, @NotNull JSONObject js, @NotNull String key) {
        switch (key) {
            case FIELD_CATEGORY_IDS:
                params.categoryIds = convertJsonArray2IntSet(js.optJSONArray(FIELD_CATEGORY_IDS));
                break;

            case FIELD_CATEGORY_NAMES:
                params.categoryNames = convertJsonArray2StringSet(js.optJSONArray(FIELD_CATEGORY_NAMES));
                break;

            case FIELD_CATEGORY_TYPES:
                params.categoryTypes = convertJsonArray2IntSet(js.optJSONArray(FIELD_CATEGORY_TYPES));
                break;

            case FIELD_CATEGORY_PIDS:
                params.categoryPids = convertJsonArray2StringSet(js.optJSONArray(FIELD_CATEGORY_PIDS));
                break;

            case FIELD_CATEGORY_DEVICES:
                params.categoryDevs = convertJsonArry2EntryStringSet(js.optJSONArray(FIELD_CATEGORY_DEVICES));
                break;

            case FIELD_TRIGGER_IDS:
                params.triggerIds = convertJsonArray2IntSet(js.optJSONArray(FIELD_TRIGGER_IDS));
                break;

            case FIELD_TRIGGER_NAMES:
                params.triggerNames = convertJsonArray2StringSet(js.optJSONArray(FIELD_TRIGGER_NAMES));
                break;

            case FIELD_ACTION_TYPES:
                params.actionTypes = convertJsonArray2IntSet(js.optJSONArray(FIELD_ACTION_TYPES));
                break;

            case FIELD_PARENT_IDS:
                params.categoryParentIds = convertJsonArray2IntSet(js.optJSONArray(FIELD_PARENT_IDS));
                break;

            case FIELD_CONDITION_TYPES:
                params.conditionTypes = convertJsonArray2IntSet(js.optJSONArray(FIELD_CONDITION_TYPES));
                break;

            default:
                break;
        }
    }

    private void putArrayIntoJson(@NotNull JSONObject json, @NotNull String key, @Nullable Collection array) {
        // Null and empty collections write nothing, so the key is absent rather than an empty
        // array.
        if (array == null || array.size() <= 0) {
            return;
        }

        json.put(key, new JSONArray(array));
    }

    private void putEntryIntoJson(@NotNull JSONObject json, @NotNull String key, @Nullable Collection<Map.Entry<String, String>> entries) {
        if (entries == null || entries.size() <= 0) {
            return;
        }

        // Flattens each entry into two consecutive strings, key then value, the layout
        // convertJsonArry2EntryStringSet reads back; entries with a null part are dropped, and if
        // all are dropped nothing is written.
        List<String> array = new ArrayList<>(entries.size() * 2);
        for (Map.Entry<String, String> entry : entries) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }

            array.add(entry.getKey());
            array.add(entry.getValue());
        }

        putArrayIntoJson(json, key, array);
    }

    private void putParamsInfoJson(@NotNull JSONObject json, @Nullable JSONObject params, @Nullable JSONObject notsParams) {
        // Null or empty objects are left out of the result.
        if (params != null && params.length() > 0) {
            json.put(FIELD_PARAMS, params);
        }

        if (notsParams != null && notsParams.length() > 0) {
            json.put(FIELD_NOTS, notsParams);
        }
    }

    private void setQueryCreateTime(boolean set, boolean before) {
        // Clearing the enable bit leaves the direction bit untouched, while enabling through this
        // method always writes the direction as well.
        flag = ByteUtil.setBit(flag, BIT_CREATE_TIME_QUERY, set);
        if (set) {
            flag = ByteUtil.setBit(flag, BIT_CREATE_TIME_BEFORE_QUERY, before);
        }
    }



}
