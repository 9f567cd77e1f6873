package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 用于构造云端API查询支持的参数模型,对{@link GatewayQueryParams}中的分类查询字段进行包装；
 * 构造时会调用{@link #init(GatewayQueryParams)}初始化其中为空的集合字段。
 */
public class CategoryQueryParams {

    /**
     * The wrapped object is mutated in place. Every getter and asGatewayQueryParams returns its
     * live sets, not copies.
     */
    private GatewayQueryParams params;

    public CategoryQueryParams(@NotNull GatewayQueryParams params) {
        // After init, all six category sets are non-null, so the add, clear and get methods never
        // find a null set.
        init(params);
    }

    /**
     * 添加二级查询的指定设备(mac, pid)
     * <br> 此API在添加设备查询时会自动切换查询身份到指定设备的身份，自动调用{@link #setQueryTargetAsDevices()}
     *
     * @param mac 需要查询的mac地址，传参数使用字符串包装的mac
     * @param pid 需要查询的设备的pid
     * @return 返回自身
     */
    public CategoryQueryParams addQueryDevice(@NotNull String mac, @NotNull String pid) {
        // SimpleEntry compares by key and value, so a repeated (mac, pid) pair counts as a
        // duplicate in a set.
        AbstractMap.SimpleEntry<String, String> newcomer = new AbstractMap.SimpleEntry<>(mac, pid);
        params.categoryDevs.add(newcomer);
        // The last add call decides the query target. Adding a device after a pid switches back to
        // devices, but the pid set keeps its entries.
        setQueryTargetAsDevices();
        return this;
    }

    /**
     * 添加普通查询的Category Id。
     *
     * @param id Category Id
     * @return 返回自身
     */
    public CategoryQueryParams addQueryId(int id) {
        params.categoryIds.add(id);
        return this;
    }

    /**
     * 添加普通查询的Category Name.
     *
     * @param name Standard Category Name
     * @return 返回自身
     */
    public CategoryQueryParams addQueryName(@NotNull String name) {
        params.categoryNames.add(name);
        return this;
    }

    /**
     * 添加二级查询的Pid
     * <br> 此API在添加二级pid查询时会自动切换查询身份到指定pid的二级查询 {@link #isCategoryQueryPid()}，自动调用{@link #setQueryTargetAsPids()}
     *
     * @param pid 需要查询的二级pid
     * @return 返回自身
     */
    public CategoryQueryParams addQueryPid(@NotNull String pid) {
        this.params.categoryPids.add(pid);
        // Overrides any earlier device target. The device set itself is left untouched.
        setQueryTargetAsPids();
        return this;
    }

    /**
     * 添加普通查询的Category Type。
     *
     * @param typeId Category Type
     * @return 返回自身
     */
    public CategoryQueryParams addQueryType(int typeId) {
        params.categoryTypes.add(typeId);
        return this;
    }

    /**
     * 混合查询的模型转化为API请求的基础查询参数模型构建
     *
     * @return 基础查询参数模型构建
     */
    public GatewayQueryParams asGatewayQueryParams() {
        // Returns the same wrapped instance, so later changes through this wrapper still show up
        // in it.
        return params;
    }

    /**
     * 清楚掉所有的设备身份信息
     *
     * @see #addQueryDevice(String, String)
     */
    public CategoryQueryParams clearQueryDevices() {
        params.categoryDevs.clear();
        return this;
    }

    /**
     * 清除掉所有添加的CategoryIds
     *
     * @see #addQueryId(int)
     */
    public CategoryQueryParams clearQueryIds() {
        params.categoryIds.clear();
        return this;
    }

    /**
     * 清除添加掉所有的CategoryNames
     *
     * @see #addQueryName(String)
     */
    public CategoryQueryParams clearQueryNames() {
        params.categoryNames.clear();
        return this;
    }

    /**
     * 清除掉所有添加的目标设备的二级Pid
     *
     * @see #addQueryPid(String)
     */
    public CategoryQueryParams clearQueryPids() {
        params.categoryPids.clear();
        return this;
    }

    /**
     * 清除掉所有的CategoryTypes
     *
     * @see #addQueryType(int)
     */
    public CategoryQueryParams clearQueryTypes() {
        params.categoryTypes.clear();
        return this;
    }

    /**
     * 在二级查询时候获取混合查询的目标设备列表
     *
     * @return 返回混合查询中的设备mac和pid
     */
    @NotNull
    public Set<Map.Entry<String, String>> getCategoryDevices() {
        // This is the live set, so changes made to it alter the query directly.
        return params.categoryDevs;
    }

    /**
     * @return 获取当前的查询标示，各位表示对应查询是否为或运算
     */
    public int getCategoryFlag() {
        return this.params.categoryFlag;
    }

    /**
     * 获取当前Category Id集合
     *
     * @return 返回当前Category Id集合
     */
    @NotNull
    public Set<Integer> getCategoryIds() {
        return params.categoryIds;
    }

    /**
     * 获取当前添加的Category Name集合
     *
     * @return 返回当前Category Name的String集合
     */
    @NotNull
    public Set<String> getCategoryNames() {
        return params.categoryNames;
    }

    /**
     * 获取父类目IDs集合
     *
     * @return 封装的父类目IDs集合
     */
    @NotNull
    public Set<Integer> getCategoryParentIds() {
        return params.categoryParentIds;
    }

    /**
     * 获取二级Pid的集合
     *
     * @return 二级Pid的集合
     */
    @NotNull
    public Set<String> getCategoryPids() {
        return params.categoryPids;
    }

    /**
     * 获取当前Category Type集合
     *
     * @return 返回当前Category Type集合
     */
    @NotNull
    public Set<Integer> getCategoryTypes() {
        return params.categoryTypes;
    }

    /**
     * 绑定基础API参数模型，并为其中为空的分类查询集合创建新的集合，避免获取时出现空指针
     *
     * @param gatewayQueryParams 基础API参数模型
     */
    public void init(@NotNull GatewayQueryParams gatewayQueryParams) {
        // Only null fields are replaced. Existing sets are kept with their contents, and calling
        // init again rebinds to another params object.
        this.params = gatewayQueryParams;
        if (this.params.categoryIds == null) {
            this.params.categoryIds = new HashSet<>();
        }
        if (this.params.categoryNames == null) {
            this.params.categoryNames = new HashSet<>();
        }
        if (this.params.categoryParentIds == null) {
            this.params.categoryParentIds = new HashSet<>();
        }
        if (this.params.categoryTypes == null) {
            this.params.categoryTypes = new HashSet<>();
        }
        if (this.params.categoryDevs == null) {
            this.params.categoryDevs = new HashSet<>();
        }
        if (this.params.categoryPids == null) {
            this.params.categoryPids = new HashSet<>();
        }
    }

    /**
     * 获取查询标志位中指定下标的位是否是或值运算
     *
     * @param operation 查询标志位的下标
     * @return 返回下标为operation的标志位指代的值是否是或运算
     * @see #setQueryDevsOrPidsOperation2And() 设置为与运算
     * @see #setQueryDevsOrPidsOperation2Or() 设置为或运算
     */
    public boolean isCategoryQueryByOrOperation(int operation) {
        // Operation is a bit index into categoryFlag. The setters below use bits 0 and 1.
        return ByteUtil.getBit(this.params.categoryFlag, operation);
    }

    /**
     * @return 返回当前设置的查询目标是否为二级pid
     * @see #setQueryTargetAsPids()
     * @see #setQueryTargetAsDevices()
     */
    public boolean isCategoryQueryPid() {
        return params.categoryQueryPid;
    }

    /**
     * 二级pid和设备混合查询时，采用与(&)运算结果
     *
     * @return 返回自身
     * @see #setQueryDevsOrPidsOperation2Or()
     * @see #addQueryDevice(String, String)
     * @see #addQueryPid(String)
     */
    public CategoryQueryParams setQueryDevsOrPidsOperation2And() {
        // operate as &
        this.params.categoryFlag = ByteUtil.setBit(this.params.categoryFlag, 0, false);
        // Bits 0 and 1 are always cleared together. The other bits of categoryFlag keep their
        // values.
        this.params.categoryFlag = ByteUtil.setBit(this.params.categoryFlag, 1, false);
        return this;
    }

    /**
     * 二级pid和设备混合查询时，采用或(|)运算结果
     *
     * @return 返回自身
     * @see #setQueryDevsOrPidsOperation2And()
     * @see #addQueryDevice(String, String)
     * @see #addQueryPid(String)
     */
    public CategoryQueryParams setQueryDevsOrPidsOperation2Or() {
        // operate as |
        this.params.categoryFlag = ByteUtil.setBit(this.params.categoryFlag, 0, true);
        // Bits 0 and 1 are always set together. For example, a flag of 0 becomes 3.
        this.params.categoryFlag = ByteUtil.setBit(this.params.categoryFlag, 1, true);
        return this;
    }

    /**
     * 使用此API设置普通查询的CategoryId合集。
     *
     * @param collection CategoryId的合集
     * @return 返回自身
     */
    public CategoryQueryParams setQueryIds(Collection<Integer> collection) {
        if (collection != null) {
            // Adds to the current set instead of replacing it. Earlier ids stay unless
            // clearQueryIds is called first, and a null collection changes nothing.
            params.addNotNullCollectionValue(collection, params.categoryIds);
        }
        return this;
    }

    /**
     * 使用此API设置普通查询的CategoryName合集。
     *
     * @param collection CategoryName的合集
     * @return 返回自身
     */
    public CategoryQueryParams setQueryNames(Collection<String> collection) {
        if (collection != null) {
            // Appends like setQueryIds. Call clearQueryNames first to replace the set.
            params.addNotNullCollectionValue(collection, params.categoryNames);
        }
        return this;
    }

    /**
     * 使用此API设置普通查询的父分类目IDs合集。
     *
     * @param collection 父分类目IDs合集
     * @return 返回自身
     */
    public CategoryQueryParams setQueryParentIds(Collection<Integer> collection) {
        if (collection != null) {
            // There is no add or clear method for parent ids, so this is the only way they grow.
            params.addNotNullCollectionValue(collection, params.categoryParentIds);
        }
        return this;
    }

    /**
     * 重设混合查询的目标类型是设备
     *
     * @see #addQueryDevice(String, String)
     */
    public CategoryQueryParams setQueryTargetAsDevices() {
        // Only flips the target flag. The device and pid sets are left as they are.
        params.categoryQueryPid = false;
        return this;
    }

    /**
     * 重设混合查询的目标类型是设备二级Pid
     *
     * @see #addQueryPid(String)
     */
    public CategoryQueryParams setQueryTargetAsPids() {
        params.categoryQueryPid = true;
        return this;
    }

    /**
     * 使用此API设置普通查询的CategoryType合集。
     *
     * @param collection CategoryType的合集
     * @return 返回自身
     */
    public CategoryQueryParams setQueryTypes(Collection<Integer> collection) {
        if (collection != null) {
            params.addNotNullCollectionValue(collection, params.categoryTypes);
        }
        return this;
    }
}
