/*
 * Source of error-code knowledge that XLinkErrorCodeHelper queries across its registered
 * implementations in turn; returning null from getErrorDesc means this implementation does not
 * know the code.
 */
package cn.aldevia.sdk.core.error;

import cn.aldevia.sdk.core.XLinkInterceptor;

import org.jetbrains.annotations.Nullable;

public interface ErrorCodeInterceptor extends XLinkInterceptor {

    boolean containsErrorCode(int errorCode);

    @Nullable
    XLinkErrorDesc getErrorDesc(int errorCode);

    boolean isFatalErrorCode(int errorCode, @Nullable int[] fatalErrorCodes);
    
}
