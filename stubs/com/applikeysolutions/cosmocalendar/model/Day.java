// Stand-in for the cosmocalendar library's Day: one calendar day, as handed to the selection
// manager when it is tapped.
package com.applikeysolutions.cosmocalendar.model;

import java.util.Calendar;

public class Day {
    private final Calendar calendar;

    /** Takes the date of the given calendar, at midnight in the default time zone. */
    public Day(Calendar date) {
        calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    /** The day at midnight. */
    public Calendar getCalendar() {
        return calendar;
    }
}
