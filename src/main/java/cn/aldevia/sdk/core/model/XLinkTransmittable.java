/*
 * Contract for models that convert to JSON, update from JSON or from another instance, and clone
 * into a non-null copy; implementations are Cloneable and Serializable.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XLinkTransmittable<T> extends Cloneable, Serializable {

    @NotNull
    String toJson();

    @NotNull
    JSONObject toJsonObj();

    boolean updateFromJson(@NotNull String json);

    boolean update(@Nullable T source, boolean notifyOnChanged);

    @NotNull
    T clone();
}
