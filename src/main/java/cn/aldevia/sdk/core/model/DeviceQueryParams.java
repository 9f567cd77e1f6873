/*
 * Wraps a GatewayQueryParams and edits its devPids set in place, returning itself from each editor
 * so pid changes can be chained.
 */
package cn.aldevia.sdk.core.model;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * 用于构造云端API查询支持的参数模型,专门展开了设备pid查询支持；
 * 构造时会包装{@link GatewayQueryParams}并初始化其中为空的pid集合
 */
public class DeviceQueryParams {
    /**
     * 核心设备查询参数
     */
    public GatewayQueryParams	params;

    public DeviceQueryParams(@NotNull GatewayQueryParams gatewayQueryParams) {
        this.params = gatewayQueryParams;
        // Only a missing set is created, and an existing one keeps its pids, so addQueryPid and
        // clearQueryPids can rely on it being non-null.
        if (gatewayQueryParams.devPids == null) {
            gatewayQueryParams.devPids = new HashSet<>();
        }
    }

    /**
     * 添加查询设备的pid
     * @param pid 设备产品ID
     * @return 返回自身
     */
    public DeviceQueryParams addQueryPid(@NotNull String pid) {
        this.params.devPids.add(pid);
        return this;
    }

    /**
     * @return 获取当前对象的查询参数
     */
    public GatewayQueryParams asGatewayQueryParams() {
        return params;
    }

    /**
     * 清除掉Pid查询列表
     *
     * @return 返回自身
     */
    public DeviceQueryParams clearQueryPids() {
        this.params.devPids.clear();
        return this;
    }
}
