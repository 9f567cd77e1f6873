/*
 * Builds AbsTransmitModel objects from JSON text by reflection. createModelFromJson calls the
 * class's no-argument constructor, even a private one, then fills the object through
 * updateFromJson and throws if that fails. createModelFromJsonNullDefault wraps it and returns
 * null on either failure.
 */
package cn.aldevia.sdk.core.model;

import java.lang.reflect.Constructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkModelHelper {

    @Nullable
    public static <K extends AbsTransmitModel> K createModelFromJsonNullDefault(@NotNull Class<K> clazz, @NotNull String content) {
        K newInstance = null;
        try {
            newInstance = createModelFromJson(clazz, content);
        } catch (ReflectiveOperationException ignored) {
        } catch (IllegalArgumentException ignored) {
        }
        return newInstance;
    }

    @NotNull
    public static <K extends AbsTransmitModel> K createModelFromJson(@NotNull Class<K> clazz, @NotNull String content) throws ReflectiveOperationException, IllegalArgumentException {

        // A class with no no-argument constructor makes this throw NoSuchMethodException, which is
        // a ReflectiveOperationException.
        final Constructor<K> newConstructor = clazz.getDeclaredConstructor();

        if (!newConstructor.isAccessible()) {
            newConstructor.setAccessible(true);
        }

        K newInstance = newConstructor.newInstance();
        final boolean updateFromJson = newInstance.updateFromJson(content);
        // A false result from updateFromJson becomes an exception, so callers see a single failure
        // path; the wrapper above turns it into null.
        if (!updateFromJson) {
            throw new IllegalArgumentException();
        }
        return newInstance;
    }
}
