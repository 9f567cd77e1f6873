/*
 * Static logging helpers. l and netError return at once unless the public debugging flag is set,
 * and the remaining methods have empty bodies. l splits a long message into 3000-character chunks
 * labelled by index, and netError joins its string arguments in order.
 */
package com.ralralio.homecontroller.utils;

public final class LogUtils {
    private static final String TAG = "HomeContraler";

    /**
     * False by default, so l and netError stay inactive until it is set.
     */
    public static boolean debugging;

    public static void v(String tag,String message){
    }

    public static void i(String tag,String message){
    }

    public static void e(String tag){
    }

    public static void e(String tag,String error){
    }

    public static void exception(String method, String tag){
    }

    // long messages are cut into chunks of 3000 characters
    public static void l(String tag, String message) {
        if(!debugging) return;
        if (message == null)
            return;

        int SEGMENT_SIZE = 3000;
        if (message.length() > SEGMENT_SIZE) {
            // For a length of 7000, chunkCount is 2 and i runs 0 to 2. This gives [0,3000),
            // [3000,6000), then max 9000 ≥ 7000, so the last chunk is substring(6000).
            int chunkCount = message.length() / SEGMENT_SIZE;
            for (int i = 0; i <= chunkCount; i++) {
                int max = SEGMENT_SIZE * (i + 1);
                if (max >= message.length()) {
                    String chunk = "chunk " + i + "-->" + message.substring(SEGMENT_SIZE * i);
                } else {
                    String chunk = "chunk " + i + "-->" + message.substring(SEGMENT_SIZE * i, max);
                }
            }
        }
    }



    public static void netError(String tag, String ...args){
        if(!debugging) return;
        StringBuffer strPrint = new StringBuffer();
        for(int i = 0 ; i < args.length; i++){
            strPrint.append(args[i]);
        }
    }
}
