/*
 * Collects the parts of one HTTP request and produces the final URL and body text that
 * JavaHttpRunnable sends. Query parameters are URL-encoded onto the URL in insertion order. The
 * body is either form fields encoded the same way or a text body set by setPostJson or
 * setPostContent. The setters clear each other's state, so whichever kind of body was set last
 * wins. Requests start from HttpConfig's factory methods, which supply the config whose timeouts
 * and executor are used later.
 */
package cn.aldevia.sdk.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request being built: URL, method, headers, query and body. The body is, by the last
 * setter called, form fields (addPostParam), JSON (setPostJson) or text (setPostContent).
 */
public class HttpRequest {
    private final HttpConfig mConfig;
    private String mUrl;
    private String mMethod;
    /**
     * LinkedHashMaps keep insertion order, so headers and parameters go out in the order they were
     * added; adding the same name again replaces its value.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mQueryParams = new LinkedHashMap<>();
    private final Map<String, String> mPostParams = new LinkedHashMap<>();
    private String mBody;
    private String mContentType;

    HttpRequest(HttpConfig config, String method) {
        mConfig = config;
        mMethod = method;
    }

    public HttpRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    public HttpRequest setRequestMethod(String method) {
        mMethod = method;
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        if (name != null && value != null) {
            mHeaders.put(name, value);
        }
        return this;
    }

    /**
     * A null value is left out.
     */
    public HttpRequest addQueryParam(String name, String value) {
        if (name != null && value != null) {
            mQueryParams.put(name, value);
        }
        return this;
    }

    /**
     * A form field; a null value is left out.
     */
    public HttpRequest addPostParam(String name, String value) {
        if (name != null && value != null) {
            mPostParams.put(name, value);
        }
        // Adding a form field drops any JSON or text body, even when the value itself is null and
        // is not stored.
        mBody = null;
        mContentType = "application/x-www-form-urlencoded";
        return this;
    }

    /**
     * A JSON object or array as body.
     */
    public HttpRequest setPostJson(Object json) {
        // String.valueOf turns a null argument into the four-character text "null", which is then
        // sent as the body.
        return setBody(String.valueOf(json), "application/json");
    }

    /**
     * Text (JSON) as body.
     */
    public HttpRequest setPostContent(String content) {
        return setBody(content, "application/json");
    }

    public <T> HttpRunnable<T> createHttpRunnable(Class<T> resultClass) {
        return new JavaHttpRunnable<>(this, resultClass);
    }

    private HttpRequest setBody(String body, String contentType) {
        mBody = body;
        mContentType = contentType;
        // Clearing the form fields means a later getBodyText returns this text rather than encoded
        // fields.
        mPostParams.clear();
        return this;
    }

    HttpConfig getConfig() {
        return mConfig;
    }

    String getMethod() {
        return mMethod;
    }

    Map<String, String> getHeaders() {
        return mHeaders;
    }

    String getContentType() {
        return mContentType;
    }

    String getFullUrl() {
        if (mQueryParams.isEmpty()) {
            return mUrl;
        }
        return mUrl + (mUrl.contains("?") ? "&" : "?") + encode(mQueryParams);
    }

    /**
     * The body text, or null for none.
     */
    String getBodyText() {
        if (mBody != null) {
            return mBody;
        }
        // With no text body and no form fields there is no body, so the content type is never
        // sent.
        return mPostParams.isEmpty() ? null : encode(mPostParams);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are UTF-8 URL-encoded; for example, "a b" becomes "a+b".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this exception is rewrapped as unchecked.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return mMethod + " " + getFullUrl();
    }
}
