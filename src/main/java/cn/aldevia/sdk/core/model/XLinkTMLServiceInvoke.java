/*
 * A TML packet for invoking a service: it adds one service name to the fields the parent
 * TMLCommonPacket handles. Each override first delegates to the parent's version and then applies
 * the service name, so JSON output, parsing, copying, hashing and equality all cover the parent's
 * fields plus this one.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 服务调用数据包
 */
public class XLinkTMLServiceInvoke extends TMLCommonPacket<XLinkTMLServiceInvoke> {

    /**
     * JSON key under which putJson writes the service name and generateInstance reads it back;
     * both must use the same key for a packet to round-trip.
     */
    private static final String JSON_FIELD_SERVICE_NAME = "service_name";

    private String serviceName;

    @Override
    public int generateHashCode(int result) {
        result = super.generateHashCode(result);
        // A null service name adds 0, so an unnamed packet still hashes without error; the name's
        // hash is added on top of whatever the parent already folded into result.
        result += (serviceName != null ? serviceName.hashCode() : 0);
        return result;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public void putJson(@NotNull JsonBuilder builder) {
        super.putJson(builder);
        builder.put(JSON_FIELD_SERVICE_NAME, StringUtil.wrapEmptyString(serviceName));
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @NotNull
    @Override
    public XLinkTMLServiceInvoke createInstance() {
        return new XLinkTMLServiceInvoke();
    }

    @Override
    public void copy(@NotNull XLinkTMLServiceInvoke target, @NotNull XLinkTMLServiceInvoke source, boolean clone) {
        super.copy(target, source, clone);
        target.serviceName = source.serviceName;
    }

    @NotNull
    @Override
    public XLinkTMLServiceInvoke generateInstance(@Nullable JSONObject jsonObj) {
        // The parent creates the instance and fills its own fields first; only after that is the
        // service name set on the same object.
        XLinkTMLServiceInvoke instance = super.generateInstance(jsonObj);
        if (jsonObj != null) {
            instance.serviceName = jsonObj.optString(JSON_FIELD_SERVICE_NAME);
        }
        return instance;
    }

    @Override
    public boolean isFieldEquals(@NotNull XLinkTMLServiceInvoke comparator) {
        // The names are compared only when the parent's fields already match, because of the
        // short-circuit.
        return super.isFieldEquals(comparator)
                && CommonUtil.isObjEquals(comparator.serviceName, this.serviceName)
                ;
    }
}
