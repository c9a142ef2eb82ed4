// Stand-in for the cosmocalendar library's ConnectedDays: a group of days (any time within each
// day, in milliseconds) that CalendarView marks, with the text colour their day numbers get.
package com.applikeysolutions.cosmocalendar.settings.lists.connected_days;

import java.util.Set;

public class ConnectedDays {
    private final Set<Long> days;
    private final int textColor;

    public ConnectedDays(Set<Long> days, int textColor) {
        this.days = days;
        this.textColor = textColor;
    }

    public Set<Long> getDays() {
        return days;
    }

    public int getTextColor() {
        return textColor;
    }
}
