/*
 * Parses and bounds indoor sensor readings for display. Humidity outside 0 to 100 and temperature
 * outside −30 to 99 are replaced by fixed fallback values, and formatString renders one decimal
 * with a dot.
 */
package com.ralralio.homecontroller.utils;

import java.util.Locale;

public class LTools {
    public static float formatIndoorHumidity(String source){
        return formatIndoorHumidity(toFloat(source));
    }

    public static float formatIndoorTemp(String source){
        return formatIndoorTemp(toFloat(source));
    }

    /**
     * format the float to string with one decimal accuracy regulation.
     * @return String
     */
    public static String formatString(float source){
        return String.format(Locale.CHINA, "%.1f",
                source
        );
    }

    public static float toFloat(String s){
        float tempFloat = 0;
        try {
            // Null or non-numeric input leaves 0. Zero passes both range checks, so it is returned
            // as 0 and not replaced by the fallback.
            tempFloat = Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempFloat;
    }

    public static float formatIndoorHumidity(float source){
        if(source < 0.0f || source > 100.0f ){
            source = 68.8f;
        }

        return source;
    }

    public static float formatIndoorTemp(float source){
        // The bounds are inclusive, so -30 and 99 are kept.
        if(source < -30.f || source > 99.f){
            source = 24.8f;
        }
        return source;
    }


}
