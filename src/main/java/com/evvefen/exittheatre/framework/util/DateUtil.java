/*
 * Date formatting helper for display text; each call builds its own formatter in the default
 * locale.
 */
package com.evvefen.exittheatre.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // date part only, as "dd.MM.yyyy."
    public static String getFormattedDateOnly(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy.", Locale.getDefault()).format(date);
    }

}
