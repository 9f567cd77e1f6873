/*
 * Turns SDK error objects into a text for display, choosing between a localized table and the
 * server's own message text. Both getErrMsg overloads read the language of
 * LanguageUtil.currentLocale. When it contains "zh", "cn", "CN" or "ZH", they pass the integer
 * error code to passerCode, which maps it to a string resource. Otherwise they return message text
 * carried by the error itself. For the core exception, that text is parsed out of a JSON body in
 * the wrapped source throwable. The only shared state is the static mContext, which passerCode
 * fills lazily from the application object the first time it runs.
 */
package com.ralralio.homecontroller.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.XLinkCoreException;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the cached context, so every method is static and callers never create an
 * instance. Each overload of getErrMsg decides its language branch afresh on every call, so a
 * change to LanguageUtil.currentLocale takes effect on the next call without any reset here.
 */
public class PasserErrorCode {
    /**
     * Application context used only for getString lookups in passerCode. It is assigned only
     * inside passerCode and only while still null, and nothing here clears it. Once set, every
     * later lookup reuses the same object rather than calling getApplication again.
     */
    private static Context mContext;

    /**
     * Gives the display text for a REST error wrapper entry. In the Chinese branch the result is
     * exactly what passerCode returns, so an unlisted code yields an empty string. Unlike the
     * core-exception overload below, there is no fallback to error.msg in that case. In other
     * languages error.msg is returned unchanged, whatever it holds. The error argument must be
     * non-null, because both branches read a field from it.
     */
    public static String getErrMsg(XLinkRestfulError.ErrorWrapper.Error error) {

        // The language code of the shared locale drives the branch choice. For example, a locale
        // whose language is "zh" takes the table lookup, while "en" or "de" takes the server
        // message. LanguageUtil.currentLocale must already be set, since getLanguage is called on
        // it directly.
        String language = LanguageUtil.currentLocale.getLanguage();
        String result;
        // This is a substring test, not an equality test. Any language string containing one of
        // the four listed fragments selects the localized table. The same four checks appear in
        // the other overload, so a change to the language rule has to be made in both places to
        // keep them consistent.
        if (language.contains("zh") || language.contains("cn") || language.contains("CN") || language.contains("ZH")) {
            // The code field is handed straight to the switch in passerCode. For example, code
            // 400203 returns the text of R.string.err_code_400203, while an unlisted code such as
            // 400209 returns "".
            result = passerCode(error.code);
        } else {
            // Outside the Chinese branch the server-supplied message is used as is, with no lookup
            // or fallback.
            result = error.msg;
        }
        return result;

    }

    /**
     * Gives the display text for a core SDK exception. In the Chinese branch it tries the code
     * table first and falls back to the exception's own message. In other languages it extracts
     * error.msg from JSON held in the wrapped source throwable's message. The result can be null
     * when there is no source throwable, when the text does not parse as JSON, or when it has no
     * "error" object. It can be "" when that object lacks "msg". Callers must handle both.
     */
    public static String getErrMsg(XLinkCoreException e) {
        String language = LanguageUtil.currentLocale.getLanguage();
        // Starts as null so that every path which finds no text returns null, except the Chinese
        // fallback and the optString case further down.
        String msg = null;
        // In this branch e must be non-null, because getErrorCode is called on it directly. The
        // null check further down guards only the other branch.
        if (language.contains("zh") || language.contains("cn") || language.contains("CN") || language.contains("ZH")) {
            // The integer code is matched exactly against the cases in passerCode. There is no
            // prefix or range matching, so nearby codes get no text unless each has its own case.
            msg = passerCode(e.getErrorCode());
            // TextUtils.isEmpty is true for both null and "". Because passerCode returns "" for
            // any unlisted code, this triggers the fallback. For example, code 4001040 has no
            // case, so passerCode gives "" and the exception's getMessage text is used instead.
            if (TextUtils.isEmpty(msg)) {
                msg = e.getMessage();
            }
        } else {
            // If either e or its source throwable is null, the block is skipped and msg stays
            // null, so null is returned for non-Chinese locales.
            if (e != null && e.getSrcThrowable() != null) {
                Throwable srcThrowable = e.getSrcThrowable();
                // The wrapped throwable's message is expected to hold JSON text such as
                // {"error":{"msg":"Device offline"}}. Traced through the steps below, that input
                // yields "Device offline".
                String message = srcThrowable.getMessage();
                JSONObject jsonObject = null;
                try {
                    // The JSONObject string constructor throws JSONException when the text is not
                    // a JSON object. Control then moves to the catch block and msg is left null.
                    jsonObject = new JSONObject(message);
                    // optJSONObject returns null instead of throwing when "error" is absent or is
                    // not an object. A body like {"code":1} therefore leaves msg null without an
                    // exception.
                    JSONObject jsonError = jsonObject.optJSONObject("error");
                    if (jsonError != null) {
                        // optString returns "" when "msg" is absent. So {"error":{}} produces an
                        // empty string rather than null, and no fallback is tried here.
                        msg = jsonError.optString("msg");
                    }

                } catch (JSONException e1) {
                    // A parse failure is only printed to the stack trace. No message is
                    // substituted, so the method returns null for this input.
                    e1.printStackTrace();
                }

            }
        }

        return msg;
    }


    /**
     * Maps a numeric error code to a localized string resource by exact match and returns "" for
     * any code without a case. The text comes from the application context's resources, so which
     * translation appears depends on that context's configuration. Adding a new code needs both a
     * string resource named err_code_ plus the digits and a matching case below; otherwise the
     * code falls through to "".
     */
    public static String passerCode(int errCode) {
        // Lazy initialization is needed because getString is called on mContext in every case. A
        // null context would throw on the first matched code. This relies on
        // PxIotApplication.getApplication() returning a usable context by the time the first
        // lookup happens.
        if (mContext == null) {
            mContext = PxIotApplication.getApplication();
        }
        // Preset to "" so an unmatched code returns an empty string rather than null. The default
        // branch assigns the same value again.
        String error = "";
        // Each case label and its resource name share the same digits, for example 400305 maps to
        // R.string.err_code_400305. R.string fields are generated from the resources, so a case
        // naming a resource that does not exist fails to compile. Duplicate case labels are also a
        // compile error, so each code can map to only one text.
        switch (errCode) {
            // The six-digit codes come first, in ascending order, in groups sharing a four-digit
            // prefix: 100401–100405, 100901–100904, 101301–101304, 101501–101502 and then single
            // or short runs. A value between groups, such as 100406 or 100900, has no case and
            // yields "".
            case 100401:
                error = mContext.getString(R.string.err_code_100401);
                break;
            case 100402:
                error = mContext.getString(R.string.err_code_100402);
                break;
            case 100403:
                error = mContext.getString(R.string.err_code_100403);
                break;
            case 100404:
                error = mContext.getString(R.string.err_code_100404);
                break;
            case 100405:
                error = mContext.getString(R.string.err_code_100405);
                break;
            case 100901:
                error = mContext.getString(R.string.err_code_100901);
                break;
            case 100902:
                error = mContext.getString(R.string.err_code_100902);
                break;
            case 100903:
                error = mContext.getString(R.string.err_code_100903);
                break;
            case 100904:
                error = mContext.getString(R.string.err_code_100904);
                break;
            case 101301:
                error = mContext.getString(R.string.err_code_101301);
                break;
            case 101302:
                error = mContext.getString(R.string.err_code_101302);
                break;
            case 101303:
                error = mContext.getString(R.string.err_code_101303);
                break;
            case 101304:
                error = mContext.getString(R.string.err_code_101304);
                break;
            case 101501:
                error = mContext.getString(R.string.err_code_101501);
                break;
            case 101502:
                error = mContext.getString(R.string.err_code_101502);
                break;
            case 101701:
                error = mContext.getString(R.string.err_code_101701);
                break;
            // 110301 and 110302 form one pair; 110303 and beyond are unlisted and return "".
            case 110301:
                error = mContext.getString(R.string.err_code_110301);
                break;
            case 110302:
                error = mContext.getString(R.string.err_code_110302);
                break;
            case 200801:
                error = mContext.getString(R.string.err_code_200801);
                break;
            case 200802:
                error = mContext.getString(R.string.err_code_200802);
                break;
            // 201001 stands alone in its prefix. The next group starts at 201602, so 201601 is not
            // matched and returns "".
            case 201001:
                error = mContext.getString(R.string.err_code_201001);
                break;
            case 201602:
                error = mContext.getString(R.string.err_code_201602);
                break;
            case 201603:
                error = mContext.getString(R.string.err_code_201603);
                break;
            case 201604:
                error = mContext.getString(R.string.err_code_201604);
                break;
            case 201605:
                error = mContext.getString(R.string.err_code_201605);
                break;
            case 300101:
                error = mContext.getString(R.string.err_code_300101);
                break;
            case 300102:
                error = mContext.getString(R.string.err_code_300102);
                break;
            case 300103:
                error = mContext.getString(R.string.err_code_300103);
                break;
            // Codes from 400101 onward are grouped by their fourth and fifth digits: 4001xx up to
            // 105, 4002xx up to 208, 4003xx up to 316, 4004xx up to 406, 4005xx up to 502, 4006xx
            // up to 603 and the single 400701.
            case 400101:
                error = mContext.getString(R.string.err_code_400101);
                break;
            case 400102:
                error = mContext.getString(R.string.err_code_400102);
                break;
            case 400103:
                error = mContext.getString(R.string.err_code_400103);
                break;
            case 400104:
                error = mContext.getString(R.string.err_code_400104);
                break;
            case 400105:
                error = mContext.getString(R.string.err_code_400105);
                break;
            case 400201:
                error = mContext.getString(R.string.err_code_400201);
                break;
            case 400202:
                error = mContext.getString(R.string.err_code_400202);
                break;
            case 400203:
                error = mContext.getString(R.string.err_code_400203);
                break;
            case 400204:
                error = mContext.getString(R.string.err_code_400204);
                break;
            case 400205:
                error = mContext.getString(R.string.err_code_400205);
                break;
            case 400206:
                error = mContext.getString(R.string.err_code_400206);
                break;
            case 400207:
                error = mContext.getString(R.string.err_code_400207);
                break;
            case 400208:
                error = mContext.getString(R.string.err_code_400208);
                break;
            // The 4003xx run is the longest six-digit group, covering 400301 through 400316
            // without gaps. 400317 gets "".
            case 400301:
                error = mContext.getString(R.string.err_code_400301);
                break;
            case 400302:
                error = mContext.getString(R.string.err_code_400302);
                break;
            case 400303:
                error = mContext.getString(R.string.err_code_400303);
                break;
            case 400304:
                error = mContext.getString(R.string.err_code_400304);
                break;
            case 400305:
                error = mContext.getString(R.string.err_code_400305);
                break;
            case 400306:
                error = mContext.getString(R.string.err_code_400306);
                break;
            case 400307:
                error = mContext.getString(R.string.err_code_400307);
                break;
            case 400308:
                error = mContext.getString(R.string.err_code_400308);
                break;
            case 400309:
                error = mContext.getString(R.string.err_code_400309);
                break;
            case 400310:
                error = mContext.getString(R.string.err_code_400310);
                break;
            case 400311:
                error = mContext.getString(R.string.err_code_400311);
                break;
            case 400312:
                error = mContext.getString(R.string.err_code_400312);
                break;
            case 400313:
                error = mContext.getString(R.string.err_code_400313);
                break;
            case 400314:
                error = mContext.getString(R.string.err_code_400314);
                break;
            case 400315:
                error = mContext.getString(R.string.err_code_400315);
                break;
            case 400316:
                error = mContext.getString(R.string.err_code_400316);
                break;
            case 400401:
                error = mContext.getString(R.string.err_code_400401);
                break;
            case 400402:
                error = mContext.getString(R.string.err_code_400402);
                break;
            case 400403:
                error = mContext.getString(R.string.err_code_400403);
                break;
            case 400404:
                error = mContext.getString(R.string.err_code_400404);
                break;
            case 400405:
                error = mContext.getString(R.string.err_code_400405);
                break;
            case 400406:
                error = mContext.getString(R.string.err_code_400406);
                break;
            case 400501:
                error = mContext.getString(R.string.err_code_400501);
                break;
            case 400502:
                error = mContext.getString(R.string.err_code_400502);
                break;
            case 400601:
                error = mContext.getString(R.string.err_code_400601);
                break;
            case 400602:
                error = mContext.getString(R.string.err_code_400602);
                break;
            case 400603:
                error = mContext.getString(R.string.err_code_400603);
                break;
            case 400701:
                error = mContext.getString(R.string.err_code_400701);
                break;
            // 1001001 is the only seven-digit code with this leading prefix. It sits between the
            // six-digit block and the 4001xxx block, keeping the labels in ascending numeric
            // order.
            case 1001001:
                error = mContext.getString(R.string.err_code_1001001);
                break;
            // The 4001xxx block runs from 4001001 to 4001203 but is not contiguous. There are no
            // cases for 4001040, 4001044, 4001067, 4001081 or 4001169 through 4001171, and each of
            // those returns "".
            case 4001001:
                error = mContext.getString(R.string.err_code_4001001);
                break;
            case 4001002:
                error = mContext.getString(R.string.err_code_4001002);
                break;
            case 4001003:
                error = mContext.getString(R.string.err_code_4001003);
                break;
            case 4001004:
                error = mContext.getString(R.string.err_code_4001004);
                break;
            case 4001005:
                error = mContext.getString(R.string.err_code_4001005);
                break;
            case 4001006:
                error = mContext.getString(R.string.err_code_4001006);
                break;
            case 4001007:
                error = mContext.getString(R.string.err_code_4001007);
                break;
            case 4001008:
                error = mContext.getString(R.string.err_code_4001008);
                break;
            case 4001009:
                error = mContext.getString(R.string.err_code_4001009);
                break;
            case 4001010:
                error = mContext.getString(R.string.err_code_4001010);
                break;
            case 4001011:
                error = mContext.getString(R.string.err_code_4001011);
                break;
            case 4001012:
                error = mContext.getString(R.string.err_code_4001012);
                break;
            case 4001013:
                error = mContext.getString(R.string.err_code_4001013);
                break;
            case 4001014:
                error = mContext.getString(R.string.err_code_4001014);
                break;
            case 4001015:
                error = mContext.getString(R.string.err_code_4001015);
                break;
            case 4001016:
                error = mContext.getString(R.string.err_code_4001016);
                break;
            case 4001017:
                error = mContext.getString(R.string.err_code_4001017);
                break;
            case 4001018:
                error = mContext.getString(R.string.err_code_4001018);
                break;
            case 4001019:
                error = mContext.getString(R.string.err_code_4001019);
                break;
            case 4001020:
                error = mContext.getString(R.string.err_code_4001020);
                break;
            case 4001021:
                error = mContext.getString(R.string.err_code_4001021);
                break;
            case 4001022:
                error = mContext.getString(R.string.err_code_4001022);
                break;
            case 4001023:
                error = mContext.getString(R.string.err_code_4001023);
                break;
            case 4001024:
                error = mContext.getString(R.string.err_code_4001024);
                break;
            case 4001025:
                error = mContext.getString(R.string.err_code_4001025);
                break;
            case 4001026:
                error = mContext.getString(R.string.err_code_4001026);
                break;
            case 4001027:
                error = mContext.getString(R.string.err_code_4001027);
                break;
            case 4001028:
                error = mContext.getString(R.string.err_code_4001028);
                break;
            case 4001029:
                error = mContext.getString(R.string.err_code_4001029);
                break;
            case 4001030:
                error = mContext.getString(R.string.err_code_4001030);
                break;
            case 4001031:
                error = mContext.getString(R.string.err_code_4001031);
                break;
            case 4001032:
                error = mContext.getString(R.string.err_code_4001032);
                break;
            case 4001033:
                error = mContext.getString(R.string.err_code_4001033);
                break;
            case 4001034:
                error = mContext.getString(R.string.err_code_4001034);
                break;
            case 4001035:
                error = mContext.getString(R.string.err_code_4001035);
                break;
            case 4001036:
                error = mContext.getString(R.string.err_code_4001036);
                break;
            case 4001037:
                error = mContext.getString(R.string.err_code_4001037);
                break;
            case 4001038:
                error = mContext.getString(R.string.err_code_4001038);
                break;
            case 4001039:
                error = mContext.getString(R.string.err_code_4001039);
                break;
            // 4001039 is followed directly by 4001041, so 4001040 falls to the default and yields
            // an empty string. In the core-exception overload that leads to the getMessage
            // fallback.
            case 4001041:
                error = mContext.getString(R.string.err_code_4001041);
                break;
            case 4001042:
                error = mContext.getString(R.string.err_code_4001042);
                break;
            case 4001043:
                error = mContext.getString(R.string.err_code_4001043);
                break;
            // 4001043 is followed by 4001045, so 4001044 has no text here.
            case 4001045:
                error = mContext.getString(R.string.err_code_4001045);
                break;
            case 4001046:
                error = mContext.getString(R.string.err_code_4001046);
                break;
            case 4001047:
                error = mContext.getString(R.string.err_code_4001047);
                break;
            case 4001048:
                error = mContext.getString(R.string.err_code_4001048);
                break;
            case 4001049:
                error = mContext.getString(R.string.err_code_4001049);
                break;
            case 4001050:
                error = mContext.getString(R.string.err_code_4001050);
                break;
            case 4001051:
                error = mContext.getString(R.string.err_code_4001051);
                break;
            case 4001052:
                error = mContext.getString(R.string.err_code_4001052);
                break;
            case 4001053:
                error = mContext.getString(R.string.err_code_4001053);
                break;
            case 4001054:
                error = mContext.getString(R.string.err_code_4001054);
                break;
            case 4001055:
                error = mContext.getString(R.string.err_code_4001055);
                break;
            case 4001056:
                error = mContext.getString(R.string.err_code_4001056);
                break;
            case 4001057:
                error = mContext.getString(R.string.err_code_4001057);
                break;
            case 4001058:
                error = mContext.getString(R.string.err_code_4001058);
                break;
            case 4001059:
                error = mContext.getString(R.string.err_code_4001059);
                break;
            case 4001060:
                error = mContext.getString(R.string.err_code_4001060);
                break;
            case 4001061:
                error = mContext.getString(R.string.err_code_4001061);
                break;
            case 4001062:
                error = mContext.getString(R.string.err_code_4001062);
                break;
            case 4001063:
                error = mContext.getString(R.string.err_code_4001063);
                break;
            case 4001064:
                error = mContext.getString(R.string.err_code_4001064);
                break;
            case 4001065:
                error = mContext.getString(R.string.err_code_4001065);
                break;
            case 4001066:
                error = mContext.getString(R.string.err_code_4001066);
                break;
            // 4001066 is followed by 4001068, so 4001067 returns "".
            case 4001068:
                error = mContext.getString(R.string.err_code_4001068);
                break;
            case 4001069:
                error = mContext.getString(R.string.err_code_4001069);
                break;
            case 4001070:
                error = mContext.getString(R.string.err_code_4001070);
                break;
            case 4001071:
                error = mContext.getString(R.string.err_code_4001071);
                break;
            case 4001072:
                error = mContext.getString(R.string.err_code_4001072);
                break;
            case 4001073:
                error = mContext.getString(R.string.err_code_4001073);
                break;
            case 4001074:
                error = mContext.getString(R.string.err_code_4001074);
                break;
            case 4001075:
                error = mContext.getString(R.string.err_code_4001075);
                break;
            case 4001076:
                error = mContext.getString(R.string.err_code_4001076);
                break;
            case 4001077:
                error = mContext.getString(R.string.err_code_4001077);
                break;
            case 4001078:
                error = mContext.getString(R.string.err_code_4001078);
                break;
            case 4001079:
                error = mContext.getString(R.string.err_code_4001079);
                break;
            case 4001080:
                error = mContext.getString(R.string.err_code_4001080);
                break;
            // 4001080 is followed by 4001082, so 4001081 returns "".
            case 4001082:
                error = mContext.getString(R.string.err_code_4001082);
                break;
            case 4001083:
                error = mContext.getString(R.string.err_code_4001083);
                break;
            case 4001084:
                error = mContext.getString(R.string.err_code_4001084);
                break;
            case 4001085:
                error = mContext.getString(R.string.err_code_4001085);
                break;
            case 4001086:
                error = mContext.getString(R.string.err_code_4001086);
                break;
            case 4001087:
                error = mContext.getString(R.string.err_code_4001087);
                break;
            case 4001088:
                error = mContext.getString(R.string.err_code_4001088);
                break;
            case 4001089:
                error = mContext.getString(R.string.err_code_4001089);
                break;
            case 4001090:
                error = mContext.getString(R.string.err_code_4001090);
                break;
            case 4001091:
                error = mContext.getString(R.string.err_code_4001091);
                break;
            case 4001092:
                error = mContext.getString(R.string.err_code_4001092);
                break;
            case 4001093:
                error = mContext.getString(R.string.err_code_4001093);
                break;
            case 4001094:
                error = mContext.getString(R.string.err_code_4001094);
                break;
            case 4001095:
                error = mContext.getString(R.string.err_code_4001095);
                break;
            case 4001096:
                error = mContext.getString(R.string.err_code_4001096);
                break;
            case 4001097:
                error = mContext.getString(R.string.err_code_4001097);
                break;
            case 4001098:
                error = mContext.getString(R.string.err_code_4001098);
                break;
            case 4001099:
                error = mContext.getString(R.string.err_code_4001099);
                break;
            case 4001100:
                error = mContext.getString(R.string.err_code_4001100);
                break;
            case 4001101:
                error = mContext.getString(R.string.err_code_4001101);
                break;
            case 4001102:
                error = mContext.getString(R.string.err_code_4001102);
                break;
            case 4001103:
                error = mContext.getString(R.string.err_code_4001103);
                break;
            case 4001104:
                error = mContext.getString(R.string.err_code_4001104);
                break;
            case 4001105:
                error = mContext.getString(R.string.err_code_4001105);
                break;
            case 4001106:
                error = mContext.getString(R.string.err_code_4001106);
                break;
            case 4001107:
                error = mContext.getString(R.string.err_code_4001107);
                break;
            case 4001108:
                error = mContext.getString(R.string.err_code_4001108);
                break;
            case 4001109:
                error = mContext.getString(R.string.err_code_4001109);
                break;
            case 4001110:
                error = mContext.getString(R.string.err_code_4001110);
                break;
            case 4001111:
                error = mContext.getString(R.string.err_code_4001111);
                break;
            case 4001112:
                error = mContext.getString(R.string.err_code_4001112);
                break;
            case 4001113:
                error = mContext.getString(R.string.err_code_4001113);
                break;
            case 4001114:
                error = mContext.getString(R.string.err_code_4001114);
                break;
            case 4001115:
                error = mContext.getString(R.string.err_code_4001115);
                break;
            case 4001116:
                error = mContext.getString(R.string.err_code_4001116);
                break;
            case 4001117:
                error = mContext.getString(R.string.err_code_4001117);
                break;
            case 4001118:
                error = mContext.getString(R.string.err_code_4001118);
                break;
            case 4001119:
                error = mContext.getString(R.string.err_code_4001119);
                break;
            case 4001120:
                error = mContext.getString(R.string.err_code_4001120);
                break;
            case 4001121:
                error = mContext.getString(R.string.err_code_4001121);
                break;
            case 4001122:
                error = mContext.getString(R.string.err_code_4001122);
                break;
            case 4001123:
                error = mContext.getString(R.string.err_code_4001123);
                break;
            case 4001124:
                error = mContext.getString(R.string.err_code_4001124);
                break;
            case 4001125:
                error = mContext.getString(R.string.err_code_4001125);
                break;
            case 4001126:
                error = mContext.getString(R.string.err_code_4001126);
                break;
            case 4001127:
                error = mContext.getString(R.string.err_code_4001127);
                break;
            case 4001128:
                error = mContext.getString(R.string.err_code_4001128);
                break;
            case 4001129:
                error = mContext.getString(R.string.err_code_4001129);
                break;
            case 4001130:
                error = mContext.getString(R.string.err_code_4001130);
                break;
            case 4001131:
                error = mContext.getString(R.string.err_code_4001131);
                break;
            case 4001132:
                error = mContext.getString(R.string.err_code_4001132);
                break;
            case 4001133:
                error = mContext.getString(R.string.err_code_4001133);
                break;
            case 4001134:
                error = mContext.getString(R.string.err_code_4001134);
                break;
            case 4001135:
                error = mContext.getString(R.string.err_code_4001135);
                break;
            case 4001136:
                error = mContext.getString(R.string.err_code_4001136);
                break;
            case 4001137:
                error = mContext.getString(R.string.err_code_4001137);
                break;
            case 4001138:
                error = mContext.getString(R.string.err_code_4001138);
                break;
            case 4001139:
                error = mContext.getString(R.string.err_code_4001139);
                break;
            case 4001140:
                error = mContext.getString(R.string.err_code_4001140);
                break;
            case 4001141:
                error = mContext.getString(R.string.err_code_4001141);
                break;
            case 4001142:
                error = mContext.getString(R.string.err_code_4001142);
                break;
            case 4001143:
                error = mContext.getString(R.string.err_code_4001143);
                break;
            case 4001144:
                error = mContext.getString(R.string.err_code_4001144);
                break;
            case 4001145:
                error = mContext.getString(R.string.err_code_4001145);
                break;
            case 4001146:
                error = mContext.getString(R.string.err_code_4001146);
                break;
            case 4001147:
                error = mContext.getString(R.string.err_code_4001147);
                break;
            case 4001148:
                error = mContext.getString(R.string.err_code_4001148);
                break;
            case 4001149:
                error = mContext.getString(R.string.err_code_4001149);
                break;
            case 4001150:
                error = mContext.getString(R.string.err_code_4001150);
                break;
            case 4001151:
                error = mContext.getString(R.string.err_code_4001151);
                break;
            case 4001152:
                error = mContext.getString(R.string.err_code_4001152);
                break;
            case 4001153:
                error = mContext.getString(R.string.err_code_4001153);
                break;
            case 4001154:
                error = mContext.getString(R.string.err_code_4001154);
                break;
            case 4001155:
                error = mContext.getString(R.string.err_code_4001155);
                break;
            case 4001156:
                error = mContext.getString(R.string.err_code_4001156);
                break;
            case 4001157:
                error = mContext.getString(R.string.err_code_4001157);
                break;
            case 4001158:
                error = mContext.getString(R.string.err_code_4001158);
                break;
            case 4001159:
                error = mContext.getString(R.string.err_code_4001159);
                break;
            case 4001160:
                error = mContext.getString(R.string.err_code_4001160);
                break;
            case 4001161:
                error = mContext.getString(R.string.err_code_4001161);
                break;
            case 4001162:
                error = mContext.getString(R.string.err_code_4001162);
                break;
            case 4001163:
                error = mContext.getString(R.string.err_code_4001163);
                break;
            case 4001164:
                error = mContext.getString(R.string.err_code_4001164);
                break;
            case 4001165:
                error = mContext.getString(R.string.err_code_4001165);
                break;
            case 4001166:
                error = mContext.getString(R.string.err_code_4001166);
                break;
            case 4001167:
                error = mContext.getString(R.string.err_code_4001167);
                break;
            case 4001168:
                error = mContext.getString(R.string.err_code_4001168);
                break;
            // After 4001168 the next label is 4001172, so the three codes 4001169, 4001170 and
            // 4001171 all return "".
            case 4001172:
                error = mContext.getString(R.string.err_code_4001172);
                break;
            case 4001173:
                error = mContext.getString(R.string.err_code_4001173);
                break;
            case 4001174:
                error = mContext.getString(R.string.err_code_4001174);
                break;
            case 4001175:
                error = mContext.getString(R.string.err_code_4001175);
                break;
            case 4001176:
                error = mContext.getString(R.string.err_code_4001176);
                break;
            case 4001177:
                error = mContext.getString(R.string.err_code_4001177);
                break;
            case 4001178:
                error = mContext.getString(R.string.err_code_4001178);
                break;
            case 4001179:
                error = mContext.getString(R.string.err_code_4001179);
                break;
            case 4001180:
                error = mContext.getString(R.string.err_code_4001180);
                break;
            case 4001181:
                error = mContext.getString(R.string.err_code_4001181);
                break;
            case 4001182:
                error = mContext.getString(R.string.err_code_4001182);
                break;
            case 4001183:
                error = mContext.getString(R.string.err_code_4001183);
                break;
            case 4001184:
                error = mContext.getString(R.string.err_code_4001184);
                break;
            case 4001185:
                error = mContext.getString(R.string.err_code_4001185);
                break;
            case 4001186:
                error = mContext.getString(R.string.err_code_4001186);
                break;
            case 4001187:
                error = mContext.getString(R.string.err_code_4001187);
                break;
            case 4001188:
                error = mContext.getString(R.string.err_code_4001188);
                break;
            case 4001189:
                error = mContext.getString(R.string.err_code_4001189);
                break;
            case 4001190:
                error = mContext.getString(R.string.err_code_4001190);
                break;
            case 4001191:
                error = mContext.getString(R.string.err_code_4001191);
                break;
            case 4001192:
                error = mContext.getString(R.string.err_code_4001192);
                break;
            case 4001193:
                error = mContext.getString(R.string.err_code_4001193);
                break;
            case 4001194:
                error = mContext.getString(R.string.err_code_4001194);
                break;
            case 4001195:
                error = mContext.getString(R.string.err_code_4001195);
                break;
            case 4001196:
                error = mContext.getString(R.string.err_code_4001196);
                break;
            case 4001197:
                error = mContext.getString(R.string.err_code_4001197);
                break;
            case 4001198:
                error = mContext.getString(R.string.err_code_4001198);
                break;
            case 4001199:
                error = mContext.getString(R.string.err_code_4001199);
                break;
            case 4001200:
                error = mContext.getString(R.string.err_code_4001200);
                break;
            case 4001201:
                error = mContext.getString(R.string.err_code_4001201);
                break;
            case 4001202:
                error = mContext.getString(R.string.err_code_4001202);
                break;
            case 4001203:
                error = mContext.getString(R.string.err_code_4001203);
                break;
            // 4001243 is the only case above 4001203 in this prefix. Every code from 4001204 to
            // 4001242 yields "".
            case 4001243:
                error = mContext.getString(R.string.err_code_4001243);
                break;
            // The 4031xxx run is contiguous from 4031001 to 4031022. That gives 22 cases, and
            // 4031023 gets "".
            case 4031001:
                error = mContext.getString(R.string.err_code_4031001);
                break;
            case 4031002:
                error = mContext.getString(R.string.err_code_4031002);
                break;
            case 4031003:
                error = mContext.getString(R.string.err_code_4031003);
                break;
            case 4031004:
                error = mContext.getString(R.string.err_code_4031004);
                break;
            case 4031005:
                error = mContext.getString(R.string.err_code_4031005);
                break;
            case 4031006:
                error = mContext.getString(R.string.err_code_4031006);
                break;
            case 4031007:
                error = mContext.getString(R.string.err_code_4031007);
                break;
            case 4031008:
                error = mContext.getString(R.string.err_code_4031008);
                break;
            case 4031009:
                error = mContext.getString(R.string.err_code_4031009);
                break;
            case 4031010:
                error = mContext.getString(R.string.err_code_4031010);
                break;
            case 4031011:
                error = mContext.getString(R.string.err_code_4031011);
                break;
            case 4031012:
                error = mContext.getString(R.string.err_code_4031012);
                break;
            case 4031013:
                error = mContext.getString(R.string.err_code_4031013);
                break;
            case 4031014:
                error = mContext.getString(R.string.err_code_4031014);
                break;
            case 4031015:
                error = mContext.getString(R.string.err_code_4031015);
                break;
            case 4031016:
                error = mContext.getString(R.string.err_code_4031016);
                break;
            case 4031017:
                error = mContext.getString(R.string.err_code_4031017);
                break;
            case 4031018:
                error = mContext.getString(R.string.err_code_4031018);
                break;
            case 4031019:
                error = mContext.getString(R.string.err_code_4031019);
                break;
            case 4031020:
                error = mContext.getString(R.string.err_code_4031020);
                break;
            case 4031021:
                error = mContext.getString(R.string.err_code_4031021);
                break;
            case 4031022:
                error = mContext.getString(R.string.err_code_4031022);
                break;
            // The 4041xxx run is contiguous from 4041001 to 4041053. That gives 53 cases, the
            // largest gapless run in the switch.
            case 4041001:
                error = mContext.getString(R.string.err_code_4041001);
                break;
            case 4041002:
                error = mContext.getString(R.string.err_code_4041002);
                break;
            case 4041003:
                error = mContext.getString(R.string.err_code_4041003);
                break;
            case 4041004:
                error = mContext.getString(R.string.err_code_4041004);
                break;
            case 4041005:
                error = mContext.getString(R.string.err_code_4041005);
                break;
            case 4041006:
                error = mContext.getString(R.string.err_code_4041006);
                break;
            case 4041007:
                error = mContext.getString(R.string.err_code_4041007);
                break;
            case 4041008:
                error = mContext.getString(R.string.err_code_4041008);
                break;
            case 4041009:
                error = mContext.getString(R.string.err_code_4041009);
                break;
            case 4041010:
                error = mContext.getString(R.string.err_code_4041010);
                break;
            case 4041011:
                error = mContext.getString(R.string.err_code_4041011);
                break;
            case 4041012:
                error = mContext.getString(R.string.err_code_4041012);
                break;
            case 4041013:
                error = mContext.getString(R.string.err_code_4041013);
                break;
            case 4041014:
                error = mContext.getString(R.string.err_code_4041014);
                break;
            case 4041015:
                error = mContext.getString(R.string.err_code_4041015);
                break;
            case 4041016:
                error = mContext.getString(R.string.err_code_4041016);
                break;
            case 4041017:
                error = mContext.getString(R.string.err_code_4041017);
                break;
            case 4041018:
                error = mContext.getString(R.string.err_code_4041018);
                break;
            case 4041019:
                error = mContext.getString(R.string.err_code_4041019);
                break;
            case 4041020:
                error = mContext.getString(R.string.err_code_4041020);
                break;
            case 4041021:
                error = mContext.getString(R.string.err_code_4041021);
                break;
            case 4041022:
                error = mContext.getString(R.string.err_code_4041022);
                break;
            case 4041023:
                error = mContext.getString(R.string.err_code_4041023);
                break;
            case 4041024:
                error = mContext.getString(R.string.err_code_4041024);
                break;
            case 4041025:
                error = mContext.getString(R.string.err_code_4041025);
                break;
            case 4041026:
                error = mContext.getString(R.string.err_code_4041026);
                break;
            case 4041027:
                error = mContext.getString(R.string.err_code_4041027);
                break;
            case 4041028:
                error = mContext.getString(R.string.err_code_4041028);
                break;
            case 4041029:
                error = mContext.getString(R.string.err_code_4041029);
                break;
            case 4041030:
                error = mContext.getString(R.string.err_code_4041030);
                break;
            case 4041031:
                error = mContext.getString(R.string.err_code_4041031);
                break;
            case 4041032:
                error = mContext.getString(R.string.err_code_4041032);
                break;
            case 4041033:
                error = mContext.getString(R.string.err_code_4041033);
                break;
            case 4041034:
                error = mContext.getString(R.string.err_code_4041034);
                break;
            case 4041035:
                error = mContext.getString(R.string.err_code_4041035);
                break;
            case 4041036:
                error = mContext.getString(R.string.err_code_4041036);
                break;
            case 4041037:
                error = mContext.getString(R.string.err_code_4041037);
                break;
            case 4041038:
                error = mContext.getString(R.string.err_code_4041038);
                break;
            case 4041039:
                error = mContext.getString(R.string.err_code_4041039);
                break;
            case 4041040:
                error = mContext.getString(R.string.err_code_4041040);
                break;
            case 4041041:
                error = mContext.getString(R.string.err_code_4041041);
                break;
            case 4041042:
                error = mContext.getString(R.string.err_code_4041042);
                break;
            case 4041043:
                error = mContext.getString(R.string.err_code_4041043);
                break;
            case 4041044:
                error = mContext.getString(R.string.err_code_4041044);
                break;
            case 4041045:
                error = mContext.getString(R.string.err_code_4041045);
                break;
            case 4041046:
                error = mContext.getString(R.string.err_code_4041046);
                break;
            case 4041047:
                error = mContext.getString(R.string.err_code_4041047);
                break;
            case 4041048:
                error = mContext.getString(R.string.err_code_4041048);
                break;
            case 4041049:
                error = mContext.getString(R.string.err_code_4041049);
                break;
            case 4041050:
                error = mContext.getString(R.string.err_code_4041050);
                break;
            case 4041051:
                error = mContext.getString(R.string.err_code_4041051);
                break;
            case 4041052:
                error = mContext.getString(R.string.err_code_4041052);
                break;
            case 4041053:
                error = mContext.getString(R.string.err_code_4041053);
                break;
            // 5031001 is the highest and only code with this prefix. Any larger value, or any
            // other 503xxxx code such as 5031002, reaches the default.
            case 5031001:
                error = mContext.getString(R.string.err_code_5031001);
                break;
            // Negative, zero and any other unlisted values land here. The returned "" is what
            // getErrMsg for core exceptions tests with TextUtils.isEmpty to decide on its
            // fallback.
            default:
                error = "";
                break;
        }
        // Always returns a non-null string, since every branch assigns a getString result or "".
        // Callers can test for emptiness without a null check.
        return error;
    }

}
