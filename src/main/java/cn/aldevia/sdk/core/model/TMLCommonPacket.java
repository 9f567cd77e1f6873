/*
 * Adds a data content string on top of the flag and timestamp from AbsThingModel, stored under the
 * JSON key data_content. Each override runs the parent's version first and then handles the
 * content.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带数据内容的物模型父类模型
 */
public abstract class TMLCommonPacket<T extends TMLCommonPacket> extends AbsThingModel<T> {

	private static final String JSON_FIELD_DATA_CONTENT = "data_content";

	/**
	 * 物模型的数据内容
	 */
	private String dataContent;

	@Override
	public int generateHashCode(int seed) {
		// A null content adds 0, so the hash then equals the parent's flag and timestamp hash.
		return super.generateHashCode(seed) + (dataContent !=null?dataContent.hashCode():0);
	}

	public String getDataContent() {
		return dataContent;
	}

	@Override
	public void putJson(@NotNull JsonBuilder json) {
		super.putJson(json);
		json.put(JSON_FIELD_DATA_CONTENT, new JsonBuilder(dataContent));
	}

	public void setDataContent(String dataContent) {
		this.dataContent = dataContent;
	}

	@Override
	public void copy(@NotNull T src, @NotNull T modelObj, boolean isThorough) {
		super.copy(src, modelObj, isThorough);
		src.setDataContent(modelObj.getDataContent());
	}

	@NotNull
	@Override
	public T generateInstance(@Nullable JSONObject jsonObject) {
		// The parent builds the instance and fills flag and timestamp. Content is read only when
		// JSON is given, so the generateInstance(null) call in clone leaves it null until copy
		// sets it.
		T ret = super.generateInstance(jsonObject);
		if (jsonObject != null) {
			ret.setDataContent(jsonObject.optString(JSON_FIELD_DATA_CONTENT));
		}
		return ret;
	}

	@Override
	public boolean isFieldEquals(@NotNull T target) {
		return super.isFieldEquals(target) && CommonUtil.isObjEquals(target.getDataContent(), dataContent) ;
	}
}
