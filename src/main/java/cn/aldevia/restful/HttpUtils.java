package cn.aldevia.restful;

import java.nio.charset.Charset;

import okio.ByteString;

public class HttpUtils {

    private HttpUtils() {
    }

    /**
     * Encodes the JSON text of an upload's description as Base64 of its UTF-8 bytes, the form
     * the upload endpoint takes in its query string.
     */
    public static String uploadRequestToBase64(String json) {
        return ByteString.encodeString(json, Charset.forName("UTF-8")).base64();
    }
}
