/*
 * Contract for models that fill their fields by reading from a ByteBuffer.
 */
package cn.aldevia.sdk.core.java.model;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: Model通用解析类型</p>
 */
public interface ParseAction {
    void parse(@NotNull ByteBuffer buffer);
}
