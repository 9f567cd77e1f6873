package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link XLinkTransmittable}的抽象类
 *
 */
public abstract class AbsTransmitModel<T extends XLinkTransmittable> implements XLinkTransmittable<T> {

	@Override
	public boolean equals(Object obj) {
		// Accepts only instances of this object's runtime class or its subclasses. Null and other
		// types give false.
		if (this.getClass().isInstance(obj)) {
			//noinspection unchecked
			return isFieldEquals((T) obj);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The seed is a constant, so field-equal objects get the same hash when an override
		// mixes the seed in.
		return generateHashCode(0);
	}

	/**
	 * @return 当前对象转化为json的字符串表示形式
	 */
	@NotNull
	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	/**
	 * 用于构造JsonObj
	 */
	@NotNull
	@Override
	public JSONObject toJsonObj() {
		JsonBuilder json = new JsonBuilder();
		putJson(json);
		return json.toJsonObj();
	}

	@Override
	public String toString() {
		return toJson();
	}

	/**
	 * 在json解析错误的时候，返回false并且不会进行任何的更新操作
	 *
	 * @param jsonSrc json数据
	 * @return 返回解析是否成功，若成功则进行update操作，否则返回false且不进行更新
	 */
	@Override
	public boolean updateFromJson(@NotNull String jsonSrc) {
		try {
			// Parses into a separate instance first, so this object is changed only after parsing
			// succeeds. The copy is done with isThorough false.
			T jsonObject = generateInstance(new JSONObject(jsonSrc));
			copy((T) this, jsonObject, false);
		} catch (IllegalArgumentException | JSONException | ClassCastException e) {
			// Any of these failures leaves the current object as it was, and is reported only
			// through the false result.
			return false;
		}
		return true;
	}

	/**
	 * 到json解析错误时，则会抛出{@link IllegalArgumentException}，并且不进行任何的更新操作
	 *
	 * @param json json字符串
	 * @throws IllegalArgumentException 当解析失败则抛出此运行时异常
	 */
	public void updateModel(@NotNull String json) throws IllegalArgumentException {
		// Turns the boolean result into an exception whose message names the runtime class.
		if (!updateFromJson(json)) {
			throw new IllegalArgumentException("error occurs when parsing json to be a " + this.getClass().getSimpleName());
		}
	}

	/**
	 * 返回当前对象的深拷贝
	 *
	 * @return {@link T} 深拷贝的实例
	 */
	@NotNull
	@Override
	public T clone() {
		// Starts from an empty instance, then copies with isThorough true so every field is taken
		// from this object.
		T modelObj = generateInstance(null);
		copy(modelObj, (T) this, true);
		return modelObj;
	}

	/**
	 * 使用{@link T}更新当前对象
	 *
	 * @param modelObj 新内容
	 * @param force    是否强制更新，强制更新更改默认的所有字段
	 * @return 返回是否正确更新
	 */
	@Override
	public boolean update(@Nullable T modelObj, boolean force) {
		boolean ret = false;
		// A null or foreign-class argument returns false and changes nothing. Force is passed on
		// as isThorough.
		if (this.getClass().isInstance(modelObj)) {
			copy((T) this, modelObj, force);
			ret = true;
		}
		return ret;
	}

	/**
	 * 用于计算hashCode
	 *
	 * @param seed 初始种子值
	 * @return 返回对象的hashCode
	 */
	public abstract int generateHashCode(int seed);

	/**
	 * 用于构造JsonObj
	 *
	 * @param json json对象
	 */
	public abstract void putJson(@NotNull JsonBuilder json);

	/**
	 * 当前值拷贝给src,当子类新增字段没有拷贝时，建议重写此方法
	 *
	 * @param src         目标源
	 * @param modelObj    内容对象的值
	 * @param isThorough 是否是完全更新
	 */
	public abstract void copy(@NotNull T src, @NotNull T modelObj, boolean isThorough);

	/**
	 * Must accept null and return an instance with default values, because clone relies on that.
	 */
	@NotNull
	public abstract T generateInstance(@Nullable JSONObject jsonObject);

	/**
	 * 当前值是否等值对等
	 * @param target 目标对象
	 * @return 返回是否等值
	 */
	public abstract boolean isFieldEquals(@NotNull T target);
}
