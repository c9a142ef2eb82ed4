/*
 * Filters the diary list by title text and a date range and shows the matches, newest first, in a
 * RecyclerView that can mix in native ads. Filtering always restarts from a shallow copy of
 * MyDiaryHelper's list, held in myFilteredDiaries. setData then flattens that copy into
 * mObjectList, the adapter's backing list, placing an ad or a placeholder at each slot recorded in
 * nativePositions. Native ads arrive asynchronously into ads and are swapped into those slots once
 * the loader stops loading. Both dates are picked through one shared calendar dialog, and
 * pickingStartDate tells setDate which bound to change.
 */
package com.renmelix.diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.adapters.AdapterWithNative;
import com.renmelix.diary.adapters.DiaryRecyclerAdapter;
import com.renmelix.diary.customComponents.BlurPopupDialog;
import com.renmelix.diary.customComponents.CalendarPopupDialog;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

public class SearchActivity extends MasterActivity implements View.OnClickListener, BlurPopupDialog.IBlurDialogAction{

    /**
     * One dialog serves both date fields; the click handler sets pickingStartDate before showing
     * it.
     */
    CalendarPopupDialog calendarPopupDialog;
    EditText txtStartDate, txtEndDate, txtTitle;
    ConstraintLayout titleCL;
    /**
     * Each holds midnight of its day after cleanTimeFromDate; null means that bound is not
     * applied.
     */
    Date startDate, endDate;
    /**
     * True when the open dialog edits startDate, false when it edits endDate.
     */
    boolean pickingStartDate;
    DiaryRecyclerAdapter mRecyclerAdapter;
    RecyclerView mRecyclerView;
    /**
     * Shallow copy of the helper's diaries, so removing entries while filtering leaves the
     * helper's own list intact.
     */
    ArrayList<MyDiary> myFilteredDiaries;
    private AdView adView;
    AdLoader adLoader = null;
    /**
     * Loaded native ads in arrival order, without duplicates; the i-th ad goes to the i-th slot.
     */
    ArrayList<UnifiedNativeAd> ads = new ArrayList<>();
    /**
     * Shared with the adapter, so it is changed in place and each change is followed by a notify
     * call.
     */
    ArrayList<Object> mObjectList = new ArrayList<>();
    /**
     * Indexes in mObjectList that hold an ad or a placeholder, in ascending order.
     */
    ArrayList<Integer> nativePositions = new ArrayList<>();
    static final String DATE_FORMAT = "yyyy-MM-dd";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mRecyclerView = findViewById(R.id.recycler);
        titleCL = findViewById(R.id.titleCL);
        ImageView btnCalendar = findViewById(R.id.btnCalendar);
        ImageView btnSearch = findViewById(R.id.btnSearch);
        ImageView btnSettings = findViewById(R.id.btnSettings);
        ImageView btnSearchTitle = findViewById(R.id.btnSearchTitle);
        ImageView btnReset = findViewById(R.id.btnReset);
        txtStartDate = findViewById(R.id.startDate);
        txtEndDate = findViewById(R.id.endDate);
        txtTitle = findViewById(R.id.txtTitle);
        txtStartDate.setTypeface(Constants.getInstance().getFont1Light());
        txtEndDate.setTypeface(Constants.getInstance().getFont1Light());
        txtTitle.setTypeface(Constants.getInstance().getFont1Light());
        txtStartDate.setTextColor(getResources().getColor(R.color.calendarColorPink));
        txtEndDate.setTextColor(getResources().getColor(R.color.calendarColorPink));
        txtTitle.setTextColor(getResources().getColor(R.color.calendarColorPink));
        txtEndDate.setOnClickListener(this);
        txtStartDate.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnSearchTitle.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        MyDiaryHelper.getInstance().load(this);
        myFilteredDiaries = (ArrayList<MyDiary>) MyDiaryHelper.getInstance().getMyDiaries().clone();
        // The adapter receives mObjectList while it is still empty; rows appear once setData runs
        // from searchDiaries or from the reset button.
        mRecyclerAdapter = new DiaryRecyclerAdapter(this, mObjectList, true);
        AdapterWithNative.NativeAdSettings settings = new AdapterWithNative.NativeAdSettings();
        settings.setBgdColor(getResources().getColor(R.color.nativeSearchBgdColor));
        settings.setTitleColor(getResources().getColor(R.color.nativeSearchTitleColor));
        settings.setCtaBgdColor(getResources().getColor(R.color.nativeSearchCtaBgdColor));
        settings.setCtaStrokeColor(getResources().getColor(R.color.nativeSearchCtaStrokeColor));
        settings.setCtaTextColor(getResources().getColor(R.color.nativeSearchCtaTextColor));
        mRecyclerAdapter.setNativeAdSettings(settings);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        calendarPopupDialog = new CalendarPopupDialog(this, R.layout.popup_dialog_calendar, 0.3f);
        // The dismiss event is routed to this activity, whose handler does nothing.
        calendarPopupDialog.setOnBlurDialogDismissedEvent(this);
        Calendar c = Calendar.getInstance();
        // The default range is the current month, from day 1 to getActualMaximum: for example 1 to
        // 28 in a 28-day February, or 1 to 31 in a 31-day month. Both ends are stripped to
        // midnight.
        c.set(Calendar.DAY_OF_MONTH, 1);
        startDate = cleanTimeFromDate(c.getTime());
        String format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(startDate);
        Log.i("Petra", startDate + " formatiran: " + format);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = cleanTimeFromDate(c.getTime());
        // A string resource decides whether the title filter shows; INVISIBLE keeps its space in
        // the layout.
        if (getString(R.string.isTitleSearchFieldVisible).equalsIgnoreCase("NO")) {
            titleCL.setVisibility(View.INVISIBLE);
        }
        btnSearch.setAlpha(0.5f);
        displayDates();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (getResources().getBoolean(R.bool.nativeSearch)) {
            adLoader = new AdLoader.Builder(this, getString(R.string.nativeAdId))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        // This method gets called when an unified native ad is loaded.
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The same ad object is kept only once, so a repeated callback does
                            // not shift the order of the slots.
                            if (!ads.contains(unifiedNativeAd)) {
                                ads.add(unifiedNativeAd);
                            }
                            // Slots are filled only after the loader stops loading. set replaces a
                            // placeholder in place without shifting indexes, and slots beyond the
                            // number of loaded ads keep their EmptyItem.
                            if (!adLoader.isLoading()) {
                                for (int i = 0; i < nativePositions.size(); i++) {
                                    if (i < ads.size()) {
                                        mObjectList.set(nativePositions.get(i), ads.get(i));
                                        mRecyclerAdapter.notifyItemChanged(nativePositions.get(i));
                                    }
                                }
                            }
                        }
                    }).withAdListener(new AdListener() {
                        // A failed last request also ends loading, so the ads loaded before it are placed.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (!adLoader.isLoading()) {
                                for (int i = 0; i < nativePositions.size() && i < ads.size(); i++) {
                                    mObjectList.set(nativePositions.get(i), ads.get(i));
                                    mRecyclerAdapter.notifyItemChanged(nativePositions.get(i));
                                }
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();
            // nativePositions is filled only when the list is first shown, so the slots are
            // counted here by setData's rule (one per 7 diaries) from the diaries loaded above.
            adLoader.loadAds(new AdRequest.Builder().build(), myFilteredDiaries.size() / 7);

        }

    }

    /**
     * Rebuilds mObjectList from myFilteredDiaries. With native ads on, there is one slot per 7
     * diaries, at index 7k-1. For example, 15 diaries give 15/7 = 2 slots, at 6 and 13. The first
     * ad follows d0..d5; the list then has 16 items, so the second ad follows d11 and d12..d14
     * come last. Slots must be inserted in ascending order, because each insert shifts later items
     * and the indexes already count the earlier slots. Slot k needs only 6k items before it, and
     * there are at least 7k diaries, so every index fits.
     */
    private void setData() {
        mObjectList.clear();
        nativePositions.clear();
        mObjectList.addAll(myFilteredDiaries);
        if (getResources().getBoolean(R.bool.nativeSearch)) {
            int numberNativePositions = mObjectList.size() / 7;
            for (int i = 1; i <= numberNativePositions; i++) {
                nativePositions.add(i*7 - 1);

            }
            for (int i = 0; i < nativePositions.size(); i++) {
                // Ads that are already loaded fill their slots at once; the remaining slots get an
                // EmptyItem until ads arrive.
                if (i < ads.size()) {
                    mObjectList.add(nativePositions.get(i), ads.get(i));
                } else {
                    mObjectList.add(nativePositions.get(i), new AdapterWithNative.EmptyItem());
                }
            }
        }
    }

    /**
     * Restarts from the full list each time, so loosening a filter brings back diaries that were
     * removed earlier.
     */
    private void searchDiaries() {
        String title = txtTitle.getText().toString();
        // Beginning with all diaries
        myFilteredDiaries = (ArrayList<MyDiary>) MyDiaryHelper.getInstance().getMyDiaries().clone();
        // Filter with title
        if (!title.isEmpty()) {
            for (int i = 0; i < myFilteredDiaries.size(); i++) {
                // This is a case-insensitive substring match. After each removal, i steps back so
                // the element that moved into index i is tested too.
                if (!myFilteredDiaries.get(i).getTitle().toLowerCase().contains(title.toLowerCase())) {
                    myFilteredDiaries.remove(i);
                    i--;
                }
            }
        }
        // Filter with start date
        if (startDate != null) {
            for (int i = 0; i < myFilteredDiaries.size(); i++) {
                // Both bounds are inclusive: only diaries strictly before startDate or strictly
                // after endDate are dropped.
                if (myFilteredDiaries.get(i).getDate().compareTo(startDate) < 0) {
                    myFilteredDiaries.remove(i);
                    i--;
                }
            }
        }
        // Filter with end date
        if (endDate != null) {
            for (int i = 0; i < myFilteredDiaries.size(); i++) {
                if (myFilteredDiaries.get(i).getDate().compareTo(endDate) > 0) {
                    myFilteredDiaries.remove(i);
                    i--;
                }
            }
        }
        // Sorting diaries by date descending
        Collections.sort(myFilteredDiaries, new Comparator<MyDiary>() {
            // The arguments are swapped, so later dates sort first.
            public int compare(MyDiary diaryOne, MyDiary diaryTwo) {
                return diaryTwo.getDate().compareTo(diaryOne.getDate());
            }
        });
        // setData must run before the notify, because the adapter reads mObjectList.
        // notifyDataSetChanged is used since the inserted slots shift every position.
        setData();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Strips the time, then updates the bound chosen by pickingStartDate. The start must be
     * strictly before the end: with the end on the 10th, picking the 10th or the 11th as start
     * shows a toast and keeps the old startDate. The dates are redrawn and the search is rerun in
     * both outcomes.
     */
    public void setDate(Date date) {
        date = cleanTimeFromDate(date);
        if (pickingStartDate) {
            // error first
            if (endDate != null && date.compareTo(endDate) >= 0) {
                Toast.makeText(this, R.string.startDate_after_endDate_error, Toast.LENGTH_SHORT).show();
            } else {
                // no error
                startDate = date;
            }
        } else {
            // error first
            if (startDate != null && date.compareTo(startDate) <= 0) {
                Toast.makeText(this, R.string.endDate_before_startDate_error, Toast.LENGTH_SHORT).show();
            } else {
                // no error
                endDate = date;
            }
        }
        displayDates();
        searchDiaries();
    }

    /**
     * A null bound leaves its field's text unchanged, so reset clears the fields itself.
     */
    private void displayDates() {
        if (startDate != null) {
            txtStartDate.setText(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(startDate));
        }
        if (endDate != null) {
            txtEndDate.setText(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(endDate));
        }

    }

    /**
     * Joda LocalDate keeps only the calendar day in the default time zone, and toDate returns that
     * day at midnight, so comparisons work by whole days.
     */
    private Date cleanTimeFromDate(Date date) {
        return new LocalDate(date).toDate();
    }

    @Override
    public void onBlurDialogDismissed(BlurPopupDialog dialog) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btnCalendar closes this screen rather than opening a calendar.
            case R.id.btnCalendar:
                UIApplication.isBack = true;
                this.finish();
                break;
            case R.id.btnReset:
                // Reset drops both bounds and the title, then rebuilds directly without
                // searchDiaries, so the list keeps the helper's order instead of being sorted.
                startDate = null;
                endDate = null;
                txtStartDate.setText("");
                txtEndDate.setText("");
                txtTitle.setText("");
                myFilteredDiaries = (ArrayList<MyDiary>) MyDiaryHelper.getInstance().getMyDiaries().clone();
                setData();
                mRecyclerAdapter.notifyDataSetChanged();
                break;
            case R.id.btnSearchTitle:
                searchDiaries();
                break;
            case R.id.btnSettings:
                UIApplication.isBack = true;
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.endDate:
                // The isShowing check stops a second tap from flipping pickingStartDate while the
                // dialog is open.
                if (!calendarPopupDialog.isShowing()) {
                    pickingStartDate = false;
                    calendarPopupDialog.show();
                }
                break;
            case R.id.startDate:
                if (!calendarPopupDialog.isShowing()) {
                    pickingStartDate = true;
                    calendarPopupDialog.show();
                }
                break;
        }
    }


    @Override
    public void isBack() {
        // Reruns the search with the current filters, rereading the diaries from the helper.
        super.isBack();
        searchDiaries();
    }

    @Override
    public void onBackPressed() {
        // Raises the flag, then falls through to the default back handling.
        UIApplication.isBack = true;
        super.onBackPressed();
    }


    /**
     * The banner's resume, pause and destroy are tied to the activity's own lifecycle calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

}
