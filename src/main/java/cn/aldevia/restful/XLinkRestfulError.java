/*
 * Turns failed HTTP responses from OkHttp or Retrofit into ErrorWrapper.Error, a Throwable
 * carrying msg, code, status and data, and lists numeric error codes as constants. Body text is
 * read by buffering the whole body and reading a clone, so the body stays readable afterwards.
 * parseError(String) decodes that text with the shared Gson into an ErrorWrapper. It prefers a
 * nested error object and copies the outer status and data onto it. The ...DefaultWithHttpCode
 * methods fall back to the HTTP message and status when nothing can be parsed. Every read or parse
 * failure yields null rather than an exception.
 */
package cn.aldevia.restful;

import com.google.gson.Gson;

import okio.BufferedSource;

import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class XLinkRestfulError {

    /**
     * PARAM_SUCCESS matches the HTTP OK status, while the other codes have seven digits. That lets
     * them be told apart from the three-digit HTTP status that the fallbacks put into Error.code.
     */
    public static final int PARAM_SUCCESS             = 200;

    public static final int PARAM_NETIO_ERROR         = 1001001;
    public static final int PARAM_VALID_ERROR         = 4001001;
    public static final int PARAM_MUST_NOT_NULL       = 4001002;
    public static final int URL_NOT_FOUND             = 4041001;
    public static final int MEMBER_ACCOUNT_NO_EXISTS  = 4041002;

    // 登陆接口:
    public static final int PHONE_VERIFYCODE_NOT_EXISTS = 4001003;
    public static final int PHONE_VERIFYCODE_ERROR      = 4001004;
    public static final int ALARM_RULE_NOT_EXISTS = 4041015;

    // 注册接口:
    public static final int REGISTER_PHONE_EXISTS       = 4001005;
    public static final int REGISTER_EMAIL_EXISTS       = 4001006;
    public static final int REGISTER_THIRDPARTY_PHONE_EXISTS       = 4001094;
    public static final int REGISTER_THIRDPARTY_EMAIL_EXISTS       = 4001096;

    // 登陆的账号、密码出错
    public static final int ACCOUNT_PASSWORD_ERROR      = 4001007;
    public static final int ACCOUNT_VAILD_ERROR         = 4001008;

    // 账号的状态不对
    public static final int MEMBER_STATUS_ERROR         = 4001009;

    public static final int ACCOUNT_PASSWORD_RETRY_LIMIT         = 4001061;




    public static final int SERVICE_EXCEPTION          = 5031001;
    public static final int NEED_ACCESS_TOKEN          = 4031002;
    // 调用该接口没有没有授权或者授权超时
    public static final int INVALID_ACCESS             = 4031001;
    // 刷新token出错
    public static final int REFRESH_TOKEN_ERROR        = 4001010;
    public static final int NEED_CORP_API              = 4031004;
    public static final int NEED_CORP_ADMIN_MEMBER     = 4031005;
    public static final int INVALID_ACCESS_PRIVATE_DATA= 4031007;
    public static final int ACCESS_TOKEN_INVALID       = 4031003;
    public static final int ACCESS_TOKEN_REFRESH       = 4031022;

    /*共享*/
    /*共享被取消*/
    public static final int SHARE_CANCELED  = 4031008;
    /*共享已经被接受*/
    public static final int SHARE_ACCEPTED  = 4031009;
    /*分享已经失效*/
    public static final int SHARE_INVALID   = 4031012;
    /*共享不是待处理状态*/
    public static final int SHARE_NOT_PENDING  = 4001216;
    public static final int SHARE_NOT_PENDING2  = 4001218;

    /*APP_ID 不存在*/
    public static final int APP_NOT_EXISTS         = 4041020;
    /*AppApn节目文件过大*/
    public static final int APP_APN_LICENSE_FILE_SIZE_LIMIT         = 4001047;
    /*AppApn 未启用*/
    public static final int APP_APN_IS_NOT_ENABLE         = 4001048;
    /*产品不可关联设备*/
    public static final int PRODUCT_CAN_NOT_REGISTER_DEVICE         = 4001049;




    public static final int DATAPOINT_NOT_EXISTS   = 4041007;
    public static final int DATAPOINT_TYPE_UNKOWN  = 4001018;

    public static final int USER_NOT_EXISTS        = 4041011;
    public static final int USER_PROPERTY_NOT_EXISTS = 4041012;
    public static final int CORP_EMAIL_NOT_EXISTS    = 4041019;

    public static final int DEVICE_NOT_EXISTS      = 4041008;
    public static final int DEVICE_AUTH_FAIL       = 4001039;
    public static final int DEVICE_PROPERTY_NOT_EXISTS = 4041009;

    public static final int PROPERTY_LIMIT         = 4001024;
    public static final int MEMBER_INVITE_EMAIL_NOT_EXISTS  = 4041004;

    public static final int DATA_TABLE_NOT_EXISTS= 4041016;
    public static final int DATA_NOT_EXISTS = 4041017;


    public static final int NOT_DEVICE_ADMIN = 4001076;

    public static final int THIRD_PARTY_OPEN_ID_EXIST_OTHER = 4001125;

    public static final int THIRD_PARTY_OPEN_ID_EXIST_QQ = 4001126;

    public static final int THIRD_PARTY_OPEN_ID_EXIST_WX = 4001127;

    public static final int THIRD_PARTY_OPEN_ID_EXIST_WB = 4001128;

    public static final int ALARM_RULE_NAME_EXISTS = 4001043;
    public static final int CANT_NOT_DELETE_RELEASED_DATAPOINT = 4001020;
    public static final int CAN_NOT_DELETE_ACTIVATED_DEVICE = 4001022;
    public static final int CAN_NOT_DELETE_RELEASE_PRODUCT = 4001016;
    public static final int CAN_NOT_DELETE_YOURSELF = 4001014;
    public static final int CAN_NOT_MODIFY_OTHER_MEMBER_INFO = 4001013;
    public static final int CORP_NOT_EXISTS = 4041010;
    public static final int DATAPOINT_INDEX_EXISTS = 4001019;
    public static final int DATA_TABLE_NAME_EXISTS = 4001045;
    public static final int DEVICE_ACTIVE_FAIL = 4001038;
    public static final int DEVICE_MAC_ADDRESS_EXISTS = 4001021;
    public static final int EMAIL_VERIFYCODE_ERROR = 4001029;
    public static final int EMAIL_VERIFYCODE_NOT_EXISTS = 4001028;
    public static final int EMPOWER_NAME_EXISTS = 4001042;
    public static final int EMPOWER_NOT_EXISTS = 4041014;
    public static final int FIRMWARE_NOT_EXISTS = 4041006;
    public static final int FIRMWARE_VERSION_EXISTS = 4001017;
    public static final int MEMBER_INVITE_NOT_ADMIN = 4001012;
    public static final int MEMBER_NOT_EXISTS = 4041003;
    public static final int MEMBER_ROLE_TYPE_UNKOWN = 4001011;
    public static final int NEED_DATA_PERMISSION = 4031006;
    public static final int PRODUCT_FIRMWARE_FILE_SIZE_LIMIT = 4001046;
    public static final int PRODUCT_LINK_TYPE_UNKOWN = 4001015;
    public static final int PRODUCT_NOT_EXISTS = 4041005;
    public static final int PROPERTY_ADD_EXISTS = 4001025;
    public static final int PROPERTY_KEY_ERROR = 4001027;
    public static final int PROPERTY_KEY_PROTECT = 4001023;
    public static final int PROPERTY_UPDATE_NOT_EXISTS = 4001026;
    public static final int SHARE_NOT_EXISTS = 4041018;
    public static final int SUBSCRIBE_AUTHORIZE_CODE_ERROR = 4001041;
    public static final int UPGRADE_TASK_HAVE_STARTING_VERSION = 4001037;
    public static final int UPGRADE_TASK_NAME_EXISTS = 4001035;
    public static final int UPGRADE_TASK_NOT_EXISTS = 4041013;
    public static final int UPGRADE_TASK_STATUS_UNKOWN = 4001036;
    public static final int USER_EMAIL_NOT_VAILD = 4001032;
    public static final int USER_HAS_SUBSCRIBE_DEVICE = 4001033;
    public static final int USER_HAVE_NO_SUBSCRIBE_DEVICE = 4001034;
    public static final int USER_PHONE_NOT_VAILD = 4001031;
    public static final int USER_STATUS_ERROR = 4001030;


    /**
     * 修改AccessToken过期
     */
    public static final int ACCESS_TOKEN_EXPIRED = 4031021;

    /**
     * Shared by every parseError(String) call.
     */
    public static final Gson gson = new Gson();

    /**
     * Returns null on any failure, including a null body.
     */
    public static String cloneResponseBodyString(ResponseBody responseBody) {
        try {
            BufferedSource source = responseBody.source();
            // buffer the whole body so it can be read without consuming the original stream
            source.request(Long.MAX_VALUE);
            // Reading a clone leaves the buffered bytes in place for the body's later reader.
            // Decoding is always UTF-8, whatever the response's content type declares.
            return source.buffer().clone().readString(Charset.forName("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the body whatever the status, so a successful response's body is returned too. A null
     * response gives null.
     */
    public static String getErrorBodyStringFromOkhttpResponse(okhttp3.Response rawResponse) {
        try {
            if (rawResponse != null) {
                return cloneResponseBodyString(rawResponse.body());
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only errorBody is read, so a null or successful response gives null. For example, a 200
     * response yields null even when it has a body.
     */
    public static String getErrorBodyStringFromRetrofitResponse(Response<?> response) {
        try {
            if (response != null && !response.isSuccessful()) {
                return cloneResponseBodyString(response.errorBody());
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Retrofit argument is ignored; this delegates to parseError(Response).
     */
    @Deprecated
    public static XLinkRestfulError.ErrorWrapper.Error parseError(Retrofit retrofit, Response<?> response) {
        return XLinkRestfulError.parseError(response);
    }

    /**
     * The response must be non-null. A null one gives a null body string, so parseError returns
     * null and the fallback then dereferences the response. A 500 with an empty body, for example,
     * gives Error(response.message(), 500).
     */
    public static XLinkRestfulError.ErrorWrapper.Error parseOkHttpErrorDefaultWithHttpCode(okhttp3.Response response) {
        String errorBodyString = XLinkRestfulError.getErrorBodyStringFromOkhttpResponse(response);
        XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(errorBodyString);
        if (error == null) {
            error = new XLinkRestfulError.ErrorWrapper.Error(response.message(), response.code());
        }
        return error;
    }

    /**
     * For a successful response the error body string is null, so the result is always the
     * fallback carrying the success status, for example code 200.
     */
    public static XLinkRestfulError.ErrorWrapper.Error parseRetrofitErrorDefaultWithHttpCode(Response<?> response) {
        String errorBodyString = XLinkRestfulError.getErrorBodyStringFromRetrofitResponse(response);
        XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(errorBodyString);
        if (error == null) {
            error = new XLinkRestfulError.ErrorWrapper.Error(response.message(), response.code());
        }
        return error;
    }

    /**
     * Gson returns null for null or empty input, and malformed JSON throws and is swallowed; both
     * give null. Any JSON object parses, so {} yields an Error with a null msg and code 0.
     */
    public static XLinkRestfulError.ErrorWrapper.Error parseError(String errorBodyString) {
        XLinkRestfulError.ErrorWrapper.Error error = null;
        try {
            XLinkRestfulError.ErrorWrapper errorWrapper = gson.fromJson(errorBodyString, XLinkRestfulError.ErrorWrapper.class);
            if (errorWrapper != null) {
                // A nested error wins. Its msg and code are kept, while status and data are
                // overwritten from the outer wrapper. For example,
                // {"status":5,"error":{"msg":"m","code":9,"status":1}} gives msg m, code 9, status
                // 5 and a null data.
                if (errorWrapper.error != null) {
                    error = errorWrapper.error;
                    error.mergeErrorWrapper(errorWrapper);
                } else {
                    // With no nested error, the Error is built from the top-level fields. For
                    // example, {"msg":"bad","status":7} has no code, so code 0 falls back to
                    // status 7.
                    error = new XLinkRestfulError.ErrorWrapper.Error(errorWrapper);
                }
            }
        } catch (Exception ignored) {
        }
        return error;
    }

    /**
     * Null for a null or successful response, and for an error body that fails to parse.
     */
    public static XLinkRestfulError.ErrorWrapper.Error parseError(Response<?> response) {
        String errorBodyString = XLinkRestfulError.getErrorBodyStringFromRetrofitResponse(response);
        return XLinkRestfulError.parseError(errorBodyString);
    }

    /**
     * Field names match the JSON keys that Gson maps: msg, code, status, data and an optional
     * nested error.
     */
    public static class ErrorWrapper {

        public String msg;
        public int code;

        public int status;
        public Object data;

        public ErrorWrapper.Error error;

        /**
         * Extends Throwable so a parsed error can be passed or thrown where an exception is
         * expected.
         */
        public static class Error extends Throwable {

            public String msg;
            public int code;

            public int status;
            public Object data;

            /**
             * getMessage equals msg. code falls back to status only when it is 0, so a code of 0
             * in the JSON is handled the same as a missing one.
             */
            public Error(ErrorWrapper errorWrapper) {
                super(errorWrapper.msg);
                this.msg = errorWrapper.msg;
                this.code = errorWrapper.code;
                this.mergeErrorWrapper(errorWrapper);

                if (this.code == 0) {
                    this.code = errorWrapper.status;
                }
            }

            /**
             * Used by the HTTP-status fallbacks; status stays 0 and data stays null.
             */
            public Error(String message, int code) {
                super(message);
                this.msg = message;
                this.code = code;
            }


            public Object getErrorData() {
                return data;
            }

            /**
             * Overwrites status and data unconditionally, even with 0 or null; a null wrapper
             * leaves both unchanged.
             */
            public void mergeErrorWrapper(ErrorWrapper errorWrapper) {
                if (errorWrapper != null) {
                    this.status = errorWrapper.status;
                    this.data = errorWrapper.data;
                }
            }

            @Override
            public String toString() {
                // For example, msg "Not Found" with code 404 gives "Not Found (404)"; a null msg
                // prints as "null".
                return "" + msg + " (" + code + ")";
            }
        }
    }
}
