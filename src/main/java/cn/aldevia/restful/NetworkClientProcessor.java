/*
 * Lets callers adjust the OkHttpClient builder before the client is built.
 */
package cn.aldevia.restful;

import okhttp3.OkHttpClient;

public interface NetworkClientProcessor {
    void processorClient(OkHttpClient.Builder builder);
}
