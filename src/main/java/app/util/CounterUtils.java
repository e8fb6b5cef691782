/*
 * Keeps named integer counters in AppPreferences. A missing key reads as 0, so the first increment
 * stores 1.
 */
package app.util;

import app.channels.AppPreferences;

public abstract class CounterUtils{

    public static int getCount(String key){
        return AppPreferences.getInstance().get("" + key, Integer.class, 0);
    }

    public static void incrementCount(String key){
        int count = getCount(key);
        AppPreferences.getInstance().put("" + key, ++count);
    }

}
