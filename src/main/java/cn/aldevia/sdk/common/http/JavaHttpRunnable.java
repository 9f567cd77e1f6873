/*
 * Runs one HttpRequest over HttpURLConnection, either on the calling thread through execute or on
 * the config's executor through enqueue. execute opens the connection, applies the timeouts,
 * method and headers, writes any body as UTF-8, reads the status, and fills an HttpResponse with
 * the converted body or an error. cancel can be called from another thread: it sets a flag and
 * disconnects the connection published in mConnection, which makes a blocking read fail. The
 * running execute then reports that failure as HttpCancelException. The synchronized mExecuted
 * check allows a single run per instance.
 */
package cn.aldevia.sdk.common.http;

import cn.aldevia.sdk.common.StringUtil;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A {@link HttpRunnable} over java.net.HttpURLConnection. A 2xx body becomes the result through
 * the converter (else as text for String, else by Gson); other statuses become an
 * {@link HttpException} carrying the error body.
 */
class JavaHttpRunnable<T> implements HttpRunnable<T> {
    private final HttpRequest mRequest;
    private final Class<T> mResultClass;
    private HttpConvertable<T> mConverter;
    private volatile HttpCallback<T> mCallback;
    private volatile HttpURLConnection mConnection;
    private volatile boolean mCanceled;
    private volatile boolean mExecuted;

    JavaHttpRunnable(HttpRequest request, Class<T> resultClass) {
        mRequest = request;
        mResultClass = resultClass;
    }

    @Override
    public HttpRunnable<T> setResponseConverter(HttpConvertable<T> convertable) {
        mConverter = convertable;
        return this;
    }

    @Override
    public void enqueue(final HttpCallback<T> callback) {
        // The callback is stored before the task starts so that a cancel arriving meanwhile can
        // still send it onCancel.
        mCallback = callback;
        mRequest.getConfig().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse<T> response = execute();
                // After a cancel the callback has already had onCancel, so neither success nor
                // error is reported as well.
                if (mCanceled || callback == null) {
                    return;
                }
                if (response.getError() == null) {
                    callback.onSuccess(JavaHttpRunnable.this, response);
                } else {
                    callback.onError(JavaHttpRunnable.this, response, response.getError());
                }
            }
        });
    }

    @Override
    public HttpResponse<T> execute() {
        HttpResponse<T> response = new HttpResponse<>(mRequest);
        // The check and set of mExecuted happen under the lock, so only one of two concurrent
        // calls does the request; the other gets an "already executed" error.
        synchronized (this) {
            if (mExecuted) {
                response.setError(new HttpException("already executed"));
                return response;
            }
            mExecuted = true;
        }
        if (mCanceled) {
            response.setError(new HttpCancelException("canceled"));
            return response;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mRequest.getFullUrl()).openConnection();
            // Publishing the connection lets cancel on another thread disconnect it while this
            // thread blocks in connect or read.
            mConnection = connection;
            connection.setConnectTimeout(mRequest.getConfig().getConnectTimeout());
            connection.setReadTimeout(mRequest.getConfig().getReadTimeout());
            connection.setRequestMethod(mRequest.getMethod());
            for (Map.Entry<String, String> header : mRequest.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String body = mRequest.getBodyText();
            if (body != null) {
                connection.setDoOutput(true);
                // The charset is appended to the request's content type, for example
                // "application/json; charset=utf-8".
                connection.setRequestProperty("Content-Type", mRequest.getContentType() + "; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            response.setCode(code);
            boolean success = code >= 200 && code < 300;
            // Non-2xx responses put their body in the error stream rather than the input stream,
            // and it becomes the HttpException message.
            String text = StringUtil.readText(success ? connection.getInputStream() : connection.getErrorStream());
            if (success) {
                response.setBody(convert(response, text));
            } else {
                response.setError(new HttpException(text));
            }
        } catch (Exception e) {
            // A failure after cancel is usually caused by the disconnect, so it is reported as a
            // cancel rather than as an I/O error.
            response.setError(mCanceled ? new HttpCancelException("canceled") : new HttpException(e));
        } finally {
            // The connection is disconnected on every path, whether the request succeeded, failed
            // or was cancelled.
            HttpURLConnection connection = mConnection;
            if (connection != null) {
                connection.disconnect();
            }
            mConnection = null;
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    private T convert(HttpResponse<T> response, String text) {
        if (mConverter != null) {
            return mConverter.onResponseConvert(this, response, text);
        }
        // Without a converter, a null or String result class returns the text unchanged; other
        // classes are parsed by Gson.
        if (mResultClass == null || mResultClass == String.class) {
            return (T) text;
        }
        return new Gson().fromJson(text, mResultClass);
    }

    @Override
    public void cancel() {
        // Repeated cancels do nothing, so the callback is told about the cancel at most once.
        if (mCanceled) {
            return;
        }
        mCanceled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
        HttpCallback<T> callback = mCallback;
        if (callback != null) {
            // onCancel runs on the thread that called cancel, not on the executor thread.
            callback.onCancel(this, mRequest);
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public boolean isExecuted() {
        return mExecuted;
    }

    @Override
    public HttpCallback<T> getCallback() {
        return mCallback;
    }

    @Override
    public HttpRequest getRequest() {
        return mRequest;
    }
}
