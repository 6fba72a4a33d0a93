/*
 * Provides twelve upper-case month names in a static array, indexed 0 for the first month through
 * 11 for the last; the array holds only nulls until a TimeLocale is constructed, which getInstance
 * does on its first call.
 */
package com.evvefen.exittheatre.data.model.schedule;

/*
Holds the Croatian month names, filled in when the singleton is created.
*/
public class TimeLocale {
    private static TimeLocale instance = null;

    /**
     * Static, so every constructor call rewrites the same shared array.
     */
    public static String[] localeMonths = new String[12];

    public TimeLocale() {
        localeMonths[0] = "SIJECANJ";
        localeMonths[1] = "VELJACA";
        localeMonths[2] = "OZUJAK";
        localeMonths[3] = "TRAVANJ";
        localeMonths[4] = "SVIBANJ";
        localeMonths[5] = "LIPANJ";

        localeMonths[6] = "SRPANJ";
        localeMonths[7] = "KOLOVOZ";
        localeMonths[8] = "RUJAN";
        localeMonths[9] = "LISTOPAD";
        localeMonths[10] = "STUDENI";
        localeMonths[11] = "PROSINAC";
    }

    public static TimeLocale getInstance() {
        if(instance == null)
            instance = new TimeLocale();
        return instance;
    }

}
