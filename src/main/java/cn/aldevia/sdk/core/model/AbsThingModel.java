/*
 * Holds the flag byte and int timestamp shared by thing-model packets, and implements the
 * AbsTransmitModel hooks for them: hashing, JSON output, parsing, copying and field equality.
 * Subclasses chain to these methods through super and supply createInstance, which
 * generateInstance uses to build the object it fills.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 物模型子类例如{@link TMLCommonPacket}继承于此类，此类主抽象了`Flag`和`Timestamp`
 * <br> 假如需要自定义物模型的结构，可以重写此类
 *
 */
public abstract class AbsThingModel<T extends AbsThingModel> extends AbsTransmitModel<T> {

	private static final String JSON_FIELD_TIMESTAMP = "timestamp";
	private static final String JSON_FIELD_FLAG = "flag";

	// 用于物模型中，数据的产生还是上报类型
	private byte flag;
	// 事件的产生或者用户上报的时间
	private int timestamp;

	@Override
	public int generateHashCode(int seed) {
		// The byte flag is sign-extended and then shifted, so only its 8 bits land in the top
		// byte, and the timestamp is ORed over it. For example, flag 0x01 with timestamp 0x10
		// gives 0x01000010. The seed is not used.
		return (flag << 24) | timestamp;
	}

	public byte getFlag() {
		return flag;
	}

	public int getTimestamp() {
		return timestamp;
	}

	@Override
	public void putJson(@NotNull JsonBuilder builder) {
		builder.put(JSON_FIELD_TIMESTAMP, String.valueOf(timestamp))
				// Bytes be an integer in Java
				.put(JSON_FIELD_FLAG, String.valueOf(flag & 0xFF));
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void copy(@NotNull T src, @NotNull T modelObj, boolean isThorough) {
		// Values flow from modelObj into src, and isThorough does not change what is copied here.
		src.setTimestamp(modelObj.getTimestamp());
		src.setFlag(modelObj.getFlag());
	}

	@NotNull
	@Override
	public T generateInstance(@Nullable JSONObject jsonObject) {
		T ret = createInstance();
		if (jsonObject != null) {
			ret.setTimestamp(jsonObject.optInt(JSON_FIELD_TIMESTAMP));
			// 过滤JSONObject转换int可能存在的溢出情况
			ret.setFlag(ByteUtil.intSubLastByte(jsonObject.optInt(JSON_FIELD_FLAG)));
		}
		return ret;
	}

	@Override
	public boolean isFieldEquals(@NotNull T target) {
		return target.getFlag() == flag && target.getTimestamp() == timestamp;
	}

	/**
	 * 创建一个新的实例，用于{@link #generateInstance(JSONObject)}
	 *
	 * @return 新的实例
	 */
	@NotNull
	public abstract T createInstance();
}
