package cn.aldevia.sdk.core.error;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Result codes of gateway requests, the gateway twin of XLinkCoreErrorCodeInterceptor. A gateway
 * task fails with code 6TTRR (XLinkErrorCodeHelper.generateErrorCode(6, type, ret)): TT is the
 * packet type of the gateway's reply, RR the reply's ret byte. RR 00 is success; every failure
 * code listed here is fatal, since asking the gateway again gives the same answer.
 */
public final class XLinkGatewayErrorCodeInterceptor implements ErrorCodeInterceptor {

    private final Map<Integer, XLinkErrorDesc> ERROR_CODE_DESC = new HashMap<>(64);

    public XLinkGatewayErrorCodeInterceptor() {
        // reply packet type, name, Chinese name
        putOperation(19, "SEARCH_SUB_DEVICE", "搜索子设备");
        putOperation(21, "PAIR_SUB_DEVICE", "配对子设备");
        putOperation(25, "UNPAIR_SUB_DEVICE", "解除子设备配对");
        putOperation(27, "GET_ATTRIBUTE", "获取网关属性");
        putOperation(29, "SET_ATTRIBUTE", "设置网关属性");
        putOperation(31, "GET_STATUS", "获取网关状态");
        putOperation(34, "GET_SUB_DEVICE_LIST", "获取子设备列表");
        putOperation(35, "GET_SUB_DEVICE_TICKET", "获取子设备ticket");
        putOperation(54, "ADD_CATEGORY", "添加分类");
        putOperation(56, "REMOVE_CATEGORY", "删除分类");
        putOperation(58, "GET_CATEGORY", "获取分类");
        putOperation(60, "UPDATE_CATEGORY", "更新分类");
        putOperation(68, "GET_CATEGORY_DEVICE", "获取分类设备");
        putOperation(70, "SET_CATEGORY_DATAPOINT", "设置分类数据端点");
        putOperation(84, "ADD_TRIGGER", "添加触发器");
        putOperation(86, "REMOVE_TRIGGER", "删除触发器");
        putOperation(90, "GET_TRIGGER", "获取触发器");
        putOperation(92, "EXECUTE_TRIGGER", "执行触发器");
        putOperation(94, "ADD_TRIGGER_LIST", "批量添加触发器");
        putOperation(98, "UPDATE_TRIGGER", "更新触发器");

        // Pairing reports an offline sub device with 03 (its hardware state is then recorded as 4),
        // unpairing a sub device the gateway no longer knows with 02 (taken as unpaired).
        ERROR_CODE_DESC.put(602103, new XLinkErrorDesc("PAIR_SUB_DEVICE_FAIL_DEVICE_OFFLINE", "配对子设备失败,子设备不在线"));
        ERROR_CODE_DESC.put(602502, new XLinkErrorDesc("UNPAIR_SUB_DEVICE_FAIL_DEVICE_NOT_EXIST", "解除配对失败,子设备不存在"));
    }

    private void putOperation(int replyType, String name, String desc) {
        int base = XLinkErrorCodeHelper.generateErrorCode(6, (short) replyType, (short) 0);
        ERROR_CODE_DESC.put(base, new XLinkErrorDesc(name + "_SUCCESS", desc + "成功"));
        ERROR_CODE_DESC.put(base + 1, new XLinkErrorDesc(name + "_FAIL", desc + "失败"));
    }

    @Override
    public boolean containsErrorCode(int errorCode) {
        return ERROR_CODE_DESC.containsKey(errorCode);
    }

    @Nullable
    @Override
    public XLinkErrorDesc getErrorDesc(int errorCode) {
        return ERROR_CODE_DESC.get(errorCode);
    }

    @Override
    public boolean isFatalErrorCode(int errorCode, @Nullable int[] ignoreCodes) {
        if (ignoreCodes != null) {
            for (int code : ignoreCodes) {
                if (code == errorCode) {
                    return false;
                }
            }
        }
        return errorCode % 100 != 0 && ERROR_CODE_DESC.containsKey(errorCode);
    }
}
