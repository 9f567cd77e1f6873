/*
 * Holds request bodies for the gateway as JSON text in static Strings. Most carry type "req" and a
 * source, and bare words such as callvalue, macValue, MACVALUE, node_value and cityvalue sit where
 * per-call values go. Templates meant for a sub-gateway wrap an inner request inside
 * params.payload under an outer action such as send_to_subhost, so the inner name and callvalue
 * can appear twice. Some templates fix callid at 0 or 1 instead of using a token. None of the
 * fields are final, so any code can reassign them.
 */
package com.ralralio.homecontroller;

/**
 * These fields are templates, not ready messages: tokens like callvalue and node_value stand
 * unquoted where a number belongs, so the text is not valid JSON until they are replaced. Tokens
 * inside quotes, such as macValue, turn into JSON strings. Token spelling differs between
 * templates (macValue, MACVALUE, MAC), so any replacement must match each template exactly.
 */
public class ZWConfigs {
    // 设备配网 - 添加设备
    public static String ZW_ADD = "{\"type\":\"req\",\"name\":\"ZW.StartInclude\",\"source\":\"android\",\"callid\":1}";
    // 设备配网 - 添加子网关
    public static String ZW_ADD_SUBGATEWAY = "{\"type\":\"req\",\"action\":\"add_subhost\",\"params\":{\"subhosts\":[datavalue]},\"source\":\"android\",\"callid\":callvalue}";
    // 设备配网 - 添加子设备到主网关
    public static String ZW_MAIN_ADD_SUBDEVICE = "{\"type\":\"req\",\"action\":\"sync_coredb\",\"params\":{\"subhosts\":[subhostsvalue]},\"source\":\"android\",\"callid\":callvalue}\n";

    // 删除设备(经主网关转发到子网关)
    public static String ZW_DELL_WITHMAC_THROWMAIN_GATEWAY = "{\"callid\":callvalue,\"source\":\"android\",\"type\":\"req\",\"params\":{\"payload\":{\"mac\":\"MACVALUE\",\"NonSecurity\":\"1\",\"source\":\"ZW_PTP\",\"type\":\"req\",\"name\":\"ZW.StartExclude\",\"callid\":\"0\"}},\"action\":\"send_to_subhost\"}";
    // 设备配网 - 删除设备
    public static String ZW_DELL = "{\"type\":\"req\",\"name\":\"ZW.StartExclude\",\"source\":\"android\",\"callid\":0,\"NonSecurity\":1}";
    // 设备配网 - 删除设备(带子网关mac)
    public static String ZW_DELL_WITHMAC = "{\"type\":\"req\",\"name\":\"ZW.StartExclude\",\"source\":\"android\",\"callid\":0,\"NonSecurity\":1,\"mac\":\"MACVALUE\"}";
    /**
     * Sets the city key: cityvalue is quoted, so the value goes in as a JSON string. callid is
     * fixed at 1, and unlike most templates there is no source field.
     */
    public static String ZW_CITY="{\"type\": \"req\",\"callid\": 1,\"name\": \"SetCitykey\",\"citykey\": \"cityvalue\"}";
    /**
     * Network update for the main gateway: callvalue appears once, unquoted, and must become a
     * number. ZW_SUB_UPDATENETWORK nests the same name inside a payload and carries callvalue
     * twice.
     */
    public static String ZW_UPDATENETWORK="{\"type\":\"req\",\"name\":\"ZW.UpdateNetwork\",\"source\":\"android\",\"callid\":callvalue}";
    // 设备配网 - 取消配置
    public static String ZW_ABORT = "{\"type\":\"req\",\"name\":\"ZW.AbortLastOp\",\"source\":\"android\",\"callid\":callvalue}";
    // 设备配网 - 修复设备
    public static String ZW_REMOVE_NODEID="{\"source\":\"android\",\"mac\":\"macValue\",\"callid\":callvalue,\"type\":\"req\",\"name\":\"ZW.RemoveFailed\",\"params\":{\"node_id\":node_value}}";
    // 设备配网 - 修复设备(子网关)
    public static String ZW_REMOVE_SUB_NODEID = "{\"callid\":callvalue,\"source\":\"android\",\"type\":\"req\",\"params\":{\"payload\":{\"type\":\"req\",\"name\":\"ZW.RemoveFailed\",\"mac\":\"macValue\",\"source\":\"IOS\",\"callid\":1618371312,\"params\":{\"node_id\":node_value}}},\"action\":\"send_to_subhost\"}";
    // 设备配网 - 获取设备路由
    public static String ZW_GET_NODEID_ROUTE = "{\"type\":\"req\",\"name\":\"ZW.IMA.GetRoute\",\"params\":{\"node_id\":node_value},\"source\":\"android\",\"callid\":callvalue}";
    // 设备配网 - 获取子网关设备路由
    public static String ZW_GET_SUB_NODEID_ROUTE = "{\"type\":\"req\",\"name\":\"ZW.IMA.GetRoute\",\"mac\":\"macValue\",\"params\":{\"payload\":{\"name\":\"ZW.IMA.GetRoute\",\"params\":{\"node_id\":node_value},\"source\":\"android\",\"type\":\"req\",\"callid\":callvalue,\"mac\":\"macValue\"}},\"source\":\"android\",\"callid\":callvalue}";
    // 设备配网 - 设置设备路由
    public static String ZW_ROUTE_LOAD="{\"type\":\"req\",\"name\":\"ZW.IMA.SetRoute\",\"params\":{\"node_id\":node_value0,\"repeater1\":node_value1,\"repeater2\":node_value2,\"repeater3\":node_value3,\"repeater4\":node_value4,\"speed\":3,\"same_with_return_route\":1},\"source\":\"android\",\"callid\":callvalue}";
    // 设备配网 - 设置子网关设备路由
    public static String ZW_SUB_ROUTE_LOAD = "{\"callid\":callvalue, \"source\":\"android\",\"type\":\"req\",\"params\":{\"payload\":{\"mac\":\"macValue\",\"repeater3\":node_value3,\"repeater1\":node_value1,\"speed\":3,\"repeater4\":node_value4,\"node_id\":node_value0,\"same_with_return_route\":1,\"repeater2\":node_value2 } },\"action\":\"cmd2sub_set_route\"}";
    // 子网关设备更新邻居
    public static String ZW_UPDATE_SUB_NEIGHBOR = "{\"action\":\"send_to_subhost\",\"source\":\"android\",\"type\":\"req\",\"callid\":callvalue,\"params\":{\"payload\":{\"name\":\"ZW.UpdateNeighbor\",\"params\":{\"node_id\":node_value},\"source\":\"android\",\"type\":\"req\",\"callid\":callvalue,\"mac\":\"macValue\"}}}";
    // 设备更新邻居
    public static String ZW_UPDATENEIGHBOR = "{\"type\":\"req\",\"name\":\"ZW.UpdateNeighbor\",\"params\":{\"node_id\":node_value},\"source\":\"android\",\"callid\":callvalue}";
    // 子网关更新网络
    public static String ZW_SUB_UPDATENETWORK = "{\"action\":\"send_to_subhost\",\"type\":\"req\",\"name\":\"ZW.UpdateNetwork\",\"mac\":\"macValue\",\"params\":{\"payload\":{\"name\":\"ZW.UpdateNetwork\",\"params\":{\"node_id\":1},\"source\":\"update_route\",\"type\":\"req\",\"callid\":callvalue,\"mac\":\"macValue\"}},\"source\":\"android\",\"callid\":callvalue}";
    // 查询网关设备
    public static String ZW_GET_NETWORK_DEVICE = "{\"type\":\"req\",\"action\":\"query_gateway_device\",\"params\":{\"mac\":\"macValue\"},\"source\":\"android\",\"callid\":callvalue}";
    // 获取子网关设备列表
    public static String ZW_GET_SUBGATEWAY_DEVICELIST = "{\"type\":\"req\",\"action\":\"query_device\",\"params\":{},\"source\":\"android\",\"callid\":callvalue}";
    /**
     * Same body as ZW_GET_SUBGATEWAY_DEVICELIST, but with a %s format specifier in place of
     * callvalue, so it is filled with String.format. For example,
     * String.format(ZW_GET_SUB_DEVICES, 7) ends in "callid":7}. A literal % added to this text
     * would need escaping as %%.
     */
    public static String ZW_GET_SUB_DEVICES = "{\"type\":\"req\",\"action\":\"query_device\",\"params\":{},\"source\":\"android\",\"callid\":%s}";
    // 向子网关发送数据
    public static String ZW_DATA_SUBGATEWAY = "{\"type\":\"req\",\"action\":\"send_to_subhost\",\"params\":{\"uuid\":\"uuidvalue\",\"payload\":payloadvalue},\"source\":\"android\",\"callid\":callvalue}\n";
    // 查询子网关
    public static String ZW_DATA_QUERYSUBGATEWAY = "{\"type\":\"req\",\"action\":\"query_subhost\",\"params\":{},\"source\":\"android\",\"callid\":callvalue}\n";
    /**
     * Scan request for sub-gateways. Unlike ZW_DATA_QUERYSUBGATEWAY and ZW_DATA_SUBGATEWAY above,
     * it has no trailing newline, so the templates don't share one line ending.
     */
    public static String ZW_SCAN_SUBGATEWAY = "{\"type\":\"req\",\"action\":\"scan_subhost\",\"params\":{},\"source\":\"android\",\"callid\":callvalue}";


    //网关设置
    public static String ZW_GW_SET="{\"type\":\"req\",\"name\":\"run_phnix_program\",\"mac\":\"MAC\",\"cmdclass\":\"37\",\"source\":\"ZW_PTP\",\"callid\":1}";
    /**
     * Set-all request: PID, INDEX and MODE are quoted tokens, so values go in as JSON strings even
     * when numeric. For example, an index of 2 becomes "index":"2". Like ZW_GW_SET, it uses source
     * ZW_PTP and a fixed callid of 1.
     */
    public static String ZW_GW_SETALL="{\"type\":\"req\",\"name\":\"set_all\",\"xlink_pid\":\"PID\",\"index\":\"INDEX\",\"mode\":\"MODE\",\"source\":\"ZW_PTP\",\"callid\":1}";

    //网关版本更新
    public static String ZW_GW_UPDATE="{\"type\":\"req\",\"upgrade_do\":\"start\",\"source\":\"ZW_PTP\",\"callid\":1}";
    /**
     * Version check: upgrade_check carries a fixed address for the gateway to read. ZW_GW_UPDATE
     * is a separate request that sends upgrade_do start, and ZW_GW_UPDATE_TEST differs from this
     * one only in the address.
     */
    public static String ZW_GW_CHECKVERSION="{\"type\":\"req\",\"upgrade_check\":\"http://updates.example:8099/vendor/readme.json\",\"source\":\"ZW_PTP\",\"callid\":1}";

    //网关重启
    public static String ZW_GW_RBBOOT="{\"type\":\"req\",\"reboot_gw\":\"start\",\"source\":\"ZW_PTP\",\"callid\":1}";


    //网关版本检查(测试)
    public static String ZW_GW_UPDATE_TEST="{\"type\":\"req\",\"upgrade_check\":\"http://updates.example:8099/vendor/readme_test.json\",\"source\":\"ZW_PTP\",\"callid\":1}";

}
