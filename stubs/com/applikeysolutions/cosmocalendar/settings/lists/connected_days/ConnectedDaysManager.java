// Stand-in for the cosmocalendar library's ConnectedDaysManager: the groups of connected days one
// CalendarView marks.
package com.applikeysolutions.cosmocalendar.settings.lists.connected_days;

import java.util.ArrayList;
import java.util.List;

public class ConnectedDaysManager {
    private List<ConnectedDays> connectedDaysList = new ArrayList<>();

    /** Replaces the groups; null clears them. */
    public void setConnectedDaysList(List<ConnectedDays> connectedDaysList) {
        this.connectedDaysList = connectedDaysList == null ? new ArrayList<ConnectedDays>() : connectedDaysList;
    }

    public List<ConnectedDays> getConnectedDaysList() {
        return connectedDaysList;
    }

    public void addConnectedDays(ConnectedDays connectedDays) {
        connectedDaysList.add(connectedDays);
    }
}
