/*
 * Wraps a failure as an unchecked exception that carries a known error code and its descriptor.
 * The constructor keeps the caller's raw code separately and replaces an unrecognised code with a
 * fallback. For one code it also parses a number out of the underlying HTTP message to build a
 * replacement description. Getters expose the normalised code, its descriptor, the description
 * text and the original throwable, and getMessage falls back to that description when no message
 * was given.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.error.XLinkErrorDesc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkCoreException extends RuntimeException {
    /**
     * Holds the code exactly as passed to the constructor, even when mErrorCode was replaced by
     * the fallback; setSourceErrorCode can overwrite it later.
     */
    private int mSourceErrorCode = -1;
    private final int mErrorCode;
    private final XLinkErrorDesc mErrorDesc;
    private final Throwable mSrcThrowable;
    /**
     * Stays null unless the lock-out parsing below succeeds; when it is set, getErrorDescStr
     * returns it instead of the descriptor's text.
     */
    private String mParseErrorDesc = null;

    public XLinkCoreException(int errorCode) {
        this(null, errorCode, null);
    }

    public XLinkCoreException(String msg, int errorCode) {
        this(msg, errorCode, null);
    }

    public XLinkCoreException(String msg, int errorCode, Throwable thr) {
        super(msg);
        this.mSourceErrorCode = errorCode;
        this.mSrcThrowable = thr;
        // The helper does not know every code, and an unknown one becomes 400101, so the
        // descriptor lookup at the end only sees a code the helper lists. For example, 12345
        // yields error code 400101 while getSourceErrorCode still returns 12345.
        if (XLinkErrorCodeHelper.containsErrorCode(errorCode)) {
            this.mErrorCode = errorCode;
        } else{
            this.mErrorCode = 400101;
        }
        if (this.mErrorCode == 4001061) {
            String srcMsg = XLinkErrorCodeHelper.getHttpSourceMsg(thr);
            if (srcMsg.length() > 0) {
                // The lazy prefix needs at least one character before the digits, so a message
                // such as "locked for 30 min" captures 30.
                Pattern pattern = Pattern.compile(".+?(\\d+)");
                Matcher matcher = pattern.matcher(srcMsg);
                if (matcher.find()) {
                    String lockTimeStr = matcher.group(1);
                    try {
                        int minLockTime = Integer.parseInt(lockTimeStr);
                        String minLockTimeStr = String.format("用户由于多次输入错误密码已被锁定，%d分钟后解锁", minLockTime);
                        this.mParseErrorDesc = minLockTimeStr;
                    } catch (NumberFormatException e) {

                    }
                }
            }
        }
        this.mErrorDesc = XLinkErrorCodeHelper.getErrorCodeDesc(this.mErrorCode);
	}

    public int getRetCode() {
        // Keeps only the last two decimal digits, so 400101 gives 1.
        return mErrorCode % 100;
    }

    /**
     * 获取详细的错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 获取与错误码相关的错误描述
     */
    @NotNull
    public XLinkErrorDesc getErrorDesc() {
        return mErrorDesc;
    }

    @NotNull
    public String getErrorDescStr() {
        return mParseErrorDesc == null? mErrorDesc.mErrorDesc: mParseErrorDesc;
    }

    /**
     * 获取与错误码相等的错误名字
     * */
    @NotNull
    public String getErrorName() {
        return mErrorDesc.mErrorName;
    }

    /**
     * 设置源错误码
     */
    public void setSourceErrorCode(int errorCode) {
        this.mSourceErrorCode = errorCode;
    }

    public int getSourceErrorCode() {
        return mSourceErrorCode;
    }

    @Nullable
    public Throwable getSrcThrowable() {
        return mSrcThrowable;
    }

    public int getValue() {
        return getErrorCode();
    }

    @Override
    public String toString() {
        String jsonStr = "{\"errorCode\":" + mErrorCode +
                ",\"errorName\":\"" + mErrorDesc.mErrorName + "\"" +
                ",\"errorDesc\":\"" + mErrorDesc.mErrorDesc + "\"" +
                ",\"msg\":\"" + getMessage() + "\"" +
                ",\"sourceErrorCode\":" + mSourceErrorCode +
                ",\"srcThrowable:\":\"" + mSrcThrowable + "\"" +
                "}";
        return jsonStr;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg == null) {
            msg = getErrorDescStr();
        }
        return msg;
    }
}
