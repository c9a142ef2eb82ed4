/*
 * Shows a blurred popup with a horizontal calendar, and tapping a day hands that date to the
 * owning SearchActivity and closes the popup. onCreate styles the calendar and installs an empty
 * connected-days set. It then replaces the selection manager so a tap acts as a one-shot pick
 * rather than a lasting selection, and makes the spacer areas above and below the calendar close
 * the dialog. The host activity must be a SearchActivity, because the day handler casts to it.
 */
package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.OrientationHelper;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.selection.BaseSelectionManager;
import com.applikeysolutions.cosmocalendar.settings.lists.connected_days.ConnectedDays;
import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.renmelix.diary.activity.SearchActivity;
import com.renmelix.diary.secretdiary.R;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CalendarPopupDialog extends BlurPopupDialog {

    CalendarView calendarView;
    /**
     * Serves both as the source of colour resources and as the target that receives the picked
     * date.
     */
    Activity mActivity;

    public CalendarPopupDialog(Activity context, int defStyle) {
        super(context, defStyle);
        mActivity = context;
    }

    public CalendarPopupDialog(Activity context, int defStyle, float blurRadius) {
        super(context, defStyle, blurRadius);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog_calendar);
        calendarView = findViewById(R.id.calendarView);
        calendarView.setCalendarOrientation(OrientationHelper.HORIZONTAL);
        calendarView.setSelectionType(3);
        calendarView.setCalendarBackgroundColor(Color.TRANSPARENT);
        calendarView.setWeekendDayTextColor(mActivity.getResources().getColor(R.color.calendarColorPink));
        calendarView.setDayTextColor(mActivity.getResources().getColor(R.color.calendarColorPink));
        calendarView.setWeekDayTitleTextColor(mActivity.getResources().getColor(R.color.calendarColorPurple));
        calendarView.setMonthTextColor(mActivity.getResources().getColor(R.color.calendarColorGray));
        calendarView.setCurrentDayTextColor(mActivity.getResources().getColor(R.color.calendarColorYellow));
        calendarView.setCurrentDayIconRes(0);
        calendarView.setConnectedDayIconRes(R.drawable.rounded_rect);
        calendarView.setPreviousMonthIconRes(R.drawable.previous_month);
        calendarView.setNextMonthIconRes(R.drawable.next_month);

        // The set starts empty, so no day is marked as connected; the manager's list is reset to
        // null before this set is added, and update() then redraws the calendar with all the
        // settings above.
        Set<Long> convertedDays = new TreeSet<>();
        ConnectedDays connectedDays = new ConnectedDays(convertedDays, mActivity.getResources().getColor(R.color.calendarColorPink));
        calendarView.getConnectedDaysManager().setConnectedDaysList(null);
        calendarView.addConnectedDays(connectedDays);
        calendarView.update();

        // A tap sends its date out and closes the dialog instead of recording a selection, so
        // isDaySelected reports false for every day and clearSelections has nothing to clear.
        calendarView.setSelectionManager(new BaseSelectionManager() {
            @Override
            public void toggleDay(Day day) {
                Date date = day.getCalendar().getTime();
                ((SearchActivity) mActivity).setDate(date);
                dismiss();
            }

            @Override
            public boolean isDaySelected(Day day) {
                return false;
            }

            @Override
            public void clearSelections() {

            }
        });

        // The two spacers around the calendar share one listener, so a tap outside the calendar
        // area dismisses the popup.
        final ConstraintLayout spaceTopLayout = findViewById(R.id.spaceTop);
        final ConstraintLayout spaceBotLayout = findViewById(R.id.spaceBot);

        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarPopupDialog.this.dismiss();
            }
        };
        spaceTopLayout.setOnClickListener(action);
        spaceBotLayout.setOnClickListener(action);
    }

    /**
     * Left empty so the dialog contributes no keyboard shortcut groups.
     */
    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {}

}
