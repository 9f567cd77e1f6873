/*
 * Pairs an error name with a readable description for the error-code lookups in
 * XLinkErrorCodeHelper.
 */
package cn.aldevia.sdk.core.error;

import org.jetbrains.annotations.NotNull;

public final class XLinkErrorDesc {

    @Deprecated
    public final String mErrorName;
    @Deprecated
    public final String mErrorDesc;
    private String errorName;
    private String errorDesc;


    public XLinkErrorDesc(@NotNull String errorName, @NotNull String errorDesc) {
        this.mErrorName = errorName;
        this.mErrorDesc = errorDesc;
        this.errorName = errorName;
        this.errorDesc = errorDesc;
    }

    @NotNull
    public String getErrorDesc() {
        return errorDesc;
    }

    @NotNull
    public String getErrorName() {
        return errorName;
    }

    /**
     * Changes only the private description. The deprecated mErrorDesc keeps the constructor value,
     * so getErrorDesc and mErrorDesc can differ afterwards.
     */
    public void setErrorDesc(@NotNull String errorDesc) {
        this.errorDesc = errorDesc;
    }


    /**
     * Built from the deprecated fields by plain concatenation, so it still shows the constructor
     * description after setErrorDesc.
     */
    @Override
    public String toString() {
        return "{\"errorName\":\"" + this.mErrorName + "\",\"errorDesc\":\"" + this.mErrorDesc + "\"}";
    }

}
