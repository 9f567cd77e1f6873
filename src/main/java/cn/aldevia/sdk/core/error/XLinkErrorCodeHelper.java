/*
 * Maps errors to integer codes and resolves codes to names and descriptions. A code is laid out as
 * type * 100000 + module * 100 + code, which generateErrorCode builds and getErrorTypeFromCode and
 * getResultCodeFromCode take apart. Knowledge of specific codes comes only from
 * ErrorCodeInterceptor objects registered in a static set. Every lookup asks them in iteration
 * order and stops at the first positive answer, so with none registered nothing is known and
 * descriptions fall back to an unknown entry. Throwables become codes through class checks, and an
 * HttpException is further refined by its cause or a JSON message.
 */
package cn.aldevia.sdk.core.error;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.common.http.HttpCancelException;
import cn.aldevia.sdk.common.http.HttpException;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.exception.CancellationException;
import cn.aldevia.sdk.task.exception.DependenceTimeoutException;
import cn.aldevia.sdk.task.exception.TimeoutException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkErrorCodeHelper {

    /**
     * Copy-on-write set, so lookups can iterate while other threads register or unregister without
     * locking.
     */
    private static final Set<ErrorCodeInterceptor> ERROR_CODE_INTERCEPTORS = new CopyOnWriteArraySet<>();
    private static final XLinkErrorDesc UNKNOWN_ERROR_DESC = new XLinkErrorDesc("ERROR_UNKNOWN", "未知错误");
    /**
     * Shared instance that wrapXLinkCoreException returns for null.
     */
    private static final XLinkCoreException UNKNOWN_EXCEPTION = new XLinkCoreException("ERROR_UNKNOW", 400101);

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_CLOUD = 2;
    public static final int TYPE_TASK = 3;
    public static final int TYPE_COMMON = 4;
    public static final int TYPE_FACTORY = 5;
    public static final int TYPE_XLINK = 6;

    public static final int TYPE_API = 10;

    /**
     * 检查是否有此错误码
     */
    public static boolean containsErrorCode(int errorCode) {
        for (ErrorCodeInterceptor interceptor : ERROR_CODE_INTERCEPTORS) {
            boolean contain = interceptor.containsErrorCode(errorCode);
            if (contain) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    public static XLinkErrorDesc getErrorCodeDesc(int errorCode) {
        // The first non-null description wins. UNKNOWN_ERROR_DESC is one shared object, so
        // changing its description through setErrorDesc affects every later unknown lookup.
        XLinkErrorDesc xLinkErrorDesc = null;
        for (ErrorCodeInterceptor interceptor : ERROR_CODE_INTERCEPTORS) {
            xLinkErrorDesc = interceptor.getErrorDesc(errorCode);
            if (xLinkErrorDesc != null) {
                break;
            }
        }
        return xLinkErrorDesc == null ? UNKNOWN_ERROR_DESC : xLinkErrorDesc;
    }

    @NotNull
    public static String getErrorCodeDescStr(int errorCode) {
        return getErrorCodeDesc(errorCode).mErrorDesc;
    }

    /**
     * Checks run top to bottom and isInstance also matches subclasses, so the first matching
     * branch decides. For example, a SocketTimeoutException gives 400104, any unlisted non-null
     * throwable gives 400103, and null gives 400101.
     */
    public static int getErrorCodeFromException(@Nullable Throwable throwable) {
        if (throwable != null) {
            if (TimeoutException.class.isInstance(throwable)) {
                return 300101;
            } else if (DependenceTimeoutException.class.isInstance(throwable)) {
                return 300103;
            } else if (CancellationException.class.isInstance(throwable)) {
                return 300102;
            } else if (HttpCancelException.class.isInstance(throwable)) {
                return 300102;
            } else if (SocketTimeoutException.class.isInstance(throwable)) {
                return 400104;
            } else if (IllegalArgumentException.class.isInstance(throwable)) {
                return 400601;
            } else if (NullPointerException.class.isInstance(throwable)) {
                return 400602;
            } else if (SocketException.class.isInstance(throwable) || UnknownHostException.class.isInstance(throwable)) {
                return 400106;
            } else if (XLinkCoreException.class.isInstance(throwable)) {
                return ((XLinkCoreException) throwable).getErrorCode();
            } else if (throwable instanceof XLinkRestfulError.ErrorWrapper.Error) {
                return ((XLinkRestfulError.ErrorWrapper.Error) throwable).code;
            } else if (HttpException.class.isInstance(throwable)) {
                // Starts at 400102 and refines it from the cause: SocketTimeoutException picks
                // 400104, UnknownHostException or SocketException picks 400106, and SSLException
                // picks 400107. Any other cause keeps 400102. With no cause, the message is parsed
                // as JSON, so {"error":{"code":400201}} yields 400201. A parse failure or a
                // missing key keeps 400102.
                String log = throwable.getMessage();
                int errorCode = 400102;
                if (throwable.getCause() != null) {
                    if (SocketTimeoutException.class.isInstance(throwable.getCause())) {
                        errorCode = 400104;
                    } else if (UnknownHostException.class.isInstance(throwable.getCause())|| SocketException.class.isInstance(throwable.getCause())) {
                        errorCode = 400106;
                    } else if (SSLException.class.isInstance(throwable.getCause())) {
                        errorCode = 400107;
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(log);
                        if (jsonObject.has("error")) {
                            jsonObject = jsonObject.getJSONObject("error");
                            if (jsonObject.has("code")) errorCode = jsonObject.getInt("code");
                        }
                    } catch (Exception e) {
                    }
                }

                return errorCode;
            } else {
                return 400103;
            }
        }
        return 400101;
    }

    @NotNull
    public static String getErrorCodeName(int errorCode) {
        return getErrorCodeDesc(errorCode).mErrorName;
    }

    public static int getErrorTypeFromCode(int errorCode) {
        // Integer division keeps the digits above the lower five, so 300101 / 100000 = 3
        // (TYPE_TASK). Any quotient of 10 or more, such as 12 from 1200001, is folded into
        // TYPE_API.
        int type = errorCode / 100000;
        return type >= TYPE_API ? TYPE_API : type;
    }

    @NotNull
    public static String getHttpSourceMsg(Throwable e){
        if(HttpException.class.isInstance(e)){
            String log = e.getMessage();
            try {
                JSONObject jsonObject = new JSONObject(log);
                if(jsonObject.has("error")){
                    jsonObject = jsonObject.getJSONObject("error");
                    if(jsonObject.has("msg")){
                        return jsonObject.getString("msg");
                    }
                }
            }catch (Exception jsonException){
            }
        }
        return "";
    }

    public static int getResultCodeFromCode(int errorCode) {
        // Keeps the last two digits: 300101 % 100 = 1.
        return errorCode % 100;
    }

    public static boolean isFatalError(@Nullable Throwable throwable) {
        if (throwable != null) {
            // A throwable that is not an XLinkCoreException is first mapped through
            // getErrorCodeFromException. The varargs call then passes an empty array as
            // fatalErrorCodes.
            XLinkCoreException xLinkCoreException = wrapXLinkCoreException(throwable);
            return isFatalErrorCode(xLinkCoreException.getErrorCode());
        } else {
            return false;
        }
    }

    /**
     * A code is fatal only if some registered interceptor says so; with no interceptors, every
     * code is non-fatal.
     */
    public static boolean isFatalErrorCode(int errorCode,  int... fatalErrorCodes) {
        for (ErrorCodeInterceptor interceptor : ERROR_CODE_INTERCEPTORS) {
            boolean contain = interceptor.isFatalErrorCode(errorCode, fatalErrorCodes);
            if (contain) {
                return true;
            }
        }
        return false;
    }

    public static void registerErrorCodeInterceptor(ErrorCodeInterceptor interceptor) {
        if (interceptor != null && !ERROR_CODE_INTERCEPTORS.contains(interceptor)) {
            ERROR_CODE_INTERCEPTORS.add(interceptor);
        }
    }

    public static void unregisterErrorCodeInterceptor(ErrorCodeInterceptor interceptor) {
        if (interceptor != null && ERROR_CODE_INTERCEPTORS.contains(interceptor)) {
            ERROR_CODE_INTERCEPTORS.remove(interceptor);
        }
    }

    @NotNull
    public static XLinkCoreException wrapXLinkCoreException(@Nullable Throwable throwable) {
        // Null maps to the shared unknown exception, code 400101, which matches
        // getErrorCodeFromException(null). Any other non-core throwable is passed into a new
        // exception together with its mapped code.
        if (throwable == null) {
            return UNKNOWN_EXCEPTION;
        } else if (throwable instanceof XLinkCoreException) {
            return (XLinkCoreException) throwable;
        } else {
            int errorCode = getErrorCodeFromException(throwable);
            return new XLinkCoreException(null, errorCode, throwable);
        }
    }

    /**
     * For example, generateErrorCode(3, 1, 1) = 300101. module must stay below 1000 and code below
     * 100, or the parts overlap the digits of the fields above them.
     */
    public static int generateErrorCode(int type, short module, short code) {
        return type * 100000 + module * 100 + code;
    }

}
