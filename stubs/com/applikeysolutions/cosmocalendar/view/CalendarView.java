// Stand-in for the cosmocalendar library's CalendarView: a small working replacement showing one
// month as a grid of days, with the month's name and previous/next month buttons. Days of every
// added ConnectedDays are marked, and a tapped day goes to the selection manager's toggleDay.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.selection.BaseSelectionManager;
import com.applikeysolutions.cosmocalendar.settings.lists.connected_days.ConnectedDays;
import com.applikeysolutions.cosmocalendar.settings.lists.connected_days.ConnectedDaysManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike the library's view, which lays its months out in a scrolling list, this one builds a
 * fixed grid of six week rows and moves between months only with the two header buttons.
 */
public class CalendarView extends LinearLayout {
    private static final int WEEKS = 6;

    private final ConnectedDaysManager connectedDaysManager = new ConnectedDaysManager();
    private BaseSelectionManager selectionManager;

    private final ImageView btnPrevious, btnNext;
    private final TextView monthTitle;
    private final TextView[] weekDayTitles = new TextView[7];
    private final LinearLayout[] weekRows = new LinearLayout[WEEKS];
    private final TextView[] dayCells = new TextView[WEEKS * 7];

    // First day of the shown month, at midnight.
    private final Calendar month = Calendar.getInstance();
    private final int firstDayOfWeek = month.getFirstDayOfWeek();

    private int dayTextColor = Color.BLACK;
    private int weekendDayTextColor = Color.BLACK;
    private int weekDayTitleTextColor = Color.BLACK;
    private int monthTextColor = Color.BLACK;
    private int currentDayTextColor = Color.BLACK;
    private int currentDayIconRes;
    private int connectedDayIconRes;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(8);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        btnPrevious = new ImageView(context);
        btnPrevious.setPadding(padding, padding, padding, padding);
        btnPrevious.setOnClickListener(v -> showMonth(-1));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        btnNext = new ImageView(context);
        btnNext.setPadding(padding, padding, padding, padding);
        btnNext.setOnClickListener(v -> showMonth(1));
        header.addView(btnPrevious);
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(btnNext);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout titles = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekDayTitles[i] = cell(context, titles);
            weekDayTitles[i].setText(names[weekDay(i)]);
        }
        addView(titles, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        for (int w = 0; w < WEEKS; w++) {
            weekRows[w] = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                dayCells[w * 7 + d] = cell(context, weekRows[w]);
            }
            addView(weekRows[w], LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        Calendar now = Calendar.getInstance();
        month.clear();
        month.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        update();
    }

    /** Redraws the shown month with the current settings and connected days. */
    public void update() {
        monthTitle.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        monthTitle.setTextColor(monthTextColor);
        for (TextView title : weekDayTitles) {
            title.setTextColor(weekDayTitleTextColor);
        }

        // Each connected timestamp is taken to the midnight of its day; later groups win.
        Map<Long, Integer> connectedColors = new HashMap<>();
        for (ConnectedDays connectedDays : connectedDaysManager.getConnectedDaysList()) {
            for (Long time : connectedDays.getDays()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                connectedColors.put(new Day(calendar).getCalendar().getTimeInMillis(), connectedDays.getTextColor());
            }
        }
        long today = new Day(Calendar.getInstance()).getCalendar().getTimeInMillis();

        int offset = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            cell.setBackgroundResource(0);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cell.setText("");
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            Calendar date = (Calendar) month.clone();
            date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            final Day day = new Day(date);
            long time = day.getCalendar().getTimeInMillis();
            int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            boolean weekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;

            cell.setText(String.valueOf(dayOfMonth));
            cell.setTextColor(weekend ? weekendDayTextColor : dayTextColor);
            Integer connectedColor = connectedColors.get(time);
            if (connectedColor != null) {
                cell.setTextColor(connectedColor);
                cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, connectedDayIconRes);
            }
            if (time == today) {
                cell.setTextColor(currentDayTextColor);
                cell.setBackgroundResource(currentDayIconRes);
            }
            // A tap only hands the day to the selection manager; isDaySelected is never consulted,
            // so selected days are never drawn differently, whereas the library highlights them.
            cell.setOnClickListener(v -> {
                if (selectionManager != null) {
                    selectionManager.toggleDay(day);
                }
            });
        }
        // A sixth week row only when the month reaches into it.
        weekRows[WEEKS - 1].setVisibility(offset + daysInMonth > (WEEKS - 1) * 7 ? VISIBLE : GONE);
    }

    public void setSelectionManager(BaseSelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    public ConnectedDaysManager getConnectedDaysManager() {
        return connectedDaysManager;
    }

    public void addConnectedDays(ConnectedDays connectedDays) {
        connectedDaysManager.addConnectedDays(connectedDays);
    }

    /** One month is shown at a time and moved with the buttons, so there is nothing to orient. */
    public void setCalendarOrientation(int orientation) {
    }

    /** Selection is left to the selection manager, so the type changes nothing here. */
    public void setSelectionType(int selectionType) {
    }

    public void setCalendarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setDayTextColor(int color) {
        dayTextColor = color;
        update();
    }

    public void setWeekendDayTextColor(int color) {
        weekendDayTextColor = color;
        update();
    }

    public void setWeekDayTitleTextColor(int color) {
        weekDayTitleTextColor = color;
        update();
    }

    public void setMonthTextColor(int color) {
        monthTextColor = color;
        update();
    }

    public void setCurrentDayTextColor(int color) {
        currentDayTextColor = color;
        update();
    }

    /** Background of today's cell; 0 for none. */
    public void setCurrentDayIconRes(int iconRes) {
        currentDayIconRes = iconRes;
        update();
    }

    /** Drawn under the number of each connected day. */
    public void setConnectedDayIconRes(int iconRes) {
        connectedDayIconRes = iconRes;
        update();
    }

    public void setPreviousMonthIconRes(int iconRes) {
        btnPrevious.setImageResource(iconRes);
    }

    public void setNextMonthIconRes(int iconRes) {
        btnNext.setImageResource(iconRes);
    }

    private void showMonth(int step) {
        month.add(Calendar.MONTH, step);
        update();
    }

    // Calendar.DAY_OF_WEEK of the i-th column.
    private int weekDay(int column) {
        return (firstDayOfWeek - 1 + column) % 7 + 1;
    }

    private TextView cell(Context context, LinearLayout row) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, dp(6), 0, dp(6));
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
