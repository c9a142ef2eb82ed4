/*
 * Runs the diary's home calendar screen. onCreate picks one of two layouts from a string resource
 * and registers a Unity Ads listener that finishes the screen once an interstitial ends. It then
 * sets up the calendar through init and loads a banner ad, plus a native ad when enabled; a loaded
 * native ad takes the logo's place. A calendar tap or the today button goes through openDiary,
 * which either opens a popup for an existing entry or starts DiaryViewActivity with a new entry
 * placed in the MyDiaryHelper singleton. The isBack override reloads all entries and marks their
 * days on the calendar. UIApplication.isBack is set to true before each screen change started
 * here.
 */
package com.renmelix.diary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.selection.BaseSelectionManager;
import com.applikeysolutions.cosmocalendar.settings.lists.connected_days.ConnectedDays;
import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.adapters.AdapterWithNative;
import com.renmelix.diary.customComponents.AddNewOrEditExistingDiaryEntryPopup;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalDate;

@SuppressWarnings({"SpellCheckingInspection", "unchecked"})
public class MainActivity extends MasterActivity implements View.OnClickListener {
    private ArrayList<Integer> arrayList;

    ImageView imgLogo, logoBg;
    CalendarView calendarView;
    AddNewOrEditExistingDiaryEntryPopup addNewOrEditExistingDiaryEntryPopup;
    int logoID;

    public MainActivity() {
        arrayList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String homeScreenType = getString(R.string.homeScreenType);
        // Only "1" and "2" are handled; any other value sets no content view and leaves logoID at
        // 0, so every view id looked up below must exist in both layouts.
        switch (homeScreenType) {
            case "1":
                setContentView(R.layout.activity_calendar1);
                logoID = R.drawable.logo_icon_2;
                break;
            case "2":
                setContentView(R.layout.activity_calendar2);
                logoID = R.drawable.logo_icon;
                break;
        }

        //UNITY ADS
        UnityAds.addListener(unityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // These are the same two flags that onBackPressed sets when no ad is ready, so
                // leaving through the ad and leaving directly end in the same state.
                UIApplication.isBack = true;
                UIApplication.shouldLock = false;
                finish();
            }
        });
        // The listener is added before initialize, so the finish callback is in place before any
        // ad can play.
        UnityAds.initialize(this, getString(R.string.unity_id));

        // init must run before the next lines, because it assigns imgLogo, and the calendar it
        // configures is needed later by addDays and openDiary.
        init();

        // The native slot starts hidden with the logo shown; only setNative reverses this, so if
        // loading fails the logo stays.
        nativeContainerR = findViewById(R.id.nativeContainerR);
        nativeContainerR.setVisibility(View.GONE);
        imgLogo.setVisibility(View.VISIBLE);
        // The native ad is requested only when the nativeHome bool resource is true; the empty
        // onAdFailedToLoad means a failure changes nothing on screen.
        if (getResources().getBoolean(R.bool.nativeHome)) {
            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.nativeAdId))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Each loaded ad is passed to setNative, which swaps the logo for the
                            // ad container.
                            MainActivity.this.setNative(unifiedNativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

        //BANNER
        adView = findViewById(R.id.adView);
        // The banner is loaded in both layouts, and onResume, onPause and onDestroy call adView
        // directly, so R.id.adView must exist in each layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Seven fixed values are appended to the list made in the constructor, once for each run
        // of onCreate.
        arrayList.add(2);
        arrayList.add(6);
        arrayList.add(3);
        arrayList.add(5);
        arrayList.add(7);
        arrayList.add(3);
        arrayList.add(8);
    }

    private AdView adView;
    // Removed in onDestroy, so a closed or recreated screen is not finished by a later ad.
    private IUnityAdsListener unityAdsListener;

    // Shows the ad container with a spinner right away, then after 1000 ms styles and binds the
    // ad. The Handler is built without a Looper, so the delayed work runs on the thread that
    // called setNative.
    public void setNative(final UnifiedNativeAd nativeAd) {
        nativeContainerR.setVisibility(View.VISIBLE);
        imgLogo.setVisibility(View.INVISIBLE);
        final UnifiedNativeAdView nativeContainer = nativeContainerR.findViewById(R.id.nativeContainer);
        final ProgressBar progressBarP = nativeContainerR.findViewById(R.id.progressBarP);
        progressBarP.setVisibility(View.VISIBLE);
        nativeContainer.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarP.setVisibility(View.GONE);
                nativeContainer.setVisibility(View.VISIBLE);
                //VIEW
                AdapterWithNative.NativeAdSettings settings = new AdapterWithNative.NativeAdSettings();
                settings.setBgdColor(getResources().getColor(R.color.nativeHomeBgdColor));
                settings.setTitleColor(getResources().getColor(R.color.nativeHomeTitleColor));
                settings.setCtaBgdColor(getResources().getColor(R.color.nativeHomeCtaBgdColor));
                settings.setCtaStrokeColor(getResources().getColor(R.color.nativeHomeCtaStrokeColor));
                settings.setCtaTextColor(getResources().getColor(R.color.nativeHomeCtaTextColor));
                MediaView mediaContainer = nativeContainer.findViewById(R.id.mediaContainer);
                TextView nativeTitle = nativeContainer.findViewById(R.id.nativeTitle);
                TextView nativeCTA = nativeContainer.findViewById(R.id.nativeCTA);
                RelativeLayout nativeAdLabelContainer = nativeContainer.findViewById(R.id.nativeAdLabelContainer);
                GradientDrawable btnDrawable = new GradientDrawable();
                btnDrawable.setShape(GradientDrawable.RECTANGLE);
                if (settings.isRadius()) {
                    // GradientDrawable takes eight values, an x and y radius for each of the four
                    // corners, so one 5 dp value is repeated eight times to round all corners
                    // equally.
                    float radius = AdapterWithNative.convertDpToPixel(5, MainActivity.this);
                    btnDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                }
                btnDrawable.setColor(settings.getCtaBgdColor());

                if (settings.isStroke()) {
                    // The 3 dp stroke width is cut to whole pixels; at a density of 2.0 that is 6
                    // px.
                    btnDrawable.setStroke((int) AdapterWithNative.convertDpToPixel(3, MainActivity.this), settings.getCtaStrokeColor());
                }
                nativeCTA.setBackground(btnDrawable);
                nativeCTA.setTextColor(settings.getCtaTextColor());
                nativeTitle.setTextColor(settings.getTitleColor());
                nativeContainer.setBackgroundColor(settings.getBgdColor());

                // The headline, call-to-action and media views are registered before setNativeAd
                // at the end, so the ad SDK knows which views belong to the ad.
                nativeContainer.setHeadlineView(nativeTitle);
                nativeContainer.setCallToActionView(nativeCTA);
                nativeContainer.setMediaView(mediaContainer);

                TextView adLabel = new TextView(MainActivity.this);
                adLabel.setLayoutParams(
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        )
                );
                // dp first holds 5 dp in pixels for the label padding, then is reset to 0 below so
                // the label background has square corners.
                int dp = (int) AdapterWithNative.convertDpToPixel(5, MainActivity.this);

                adLabel.setText("AD");
                adLabel.setPadding(dp, dp, dp, dp);

                adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                adLabel.setTypeface(null, Typeface.BOLD);
                GradientDrawable labelDrawable = new GradientDrawable();
                labelDrawable.setShape(GradientDrawable.RECTANGLE);
                dp = 0;

                labelDrawable.setCornerRadii(new float[]{dp, dp, dp, dp, dp, dp, dp, dp});
                // The ARGB colour gives a partly transparent black behind the white "AD" text.
                labelDrawable.setColor(Color.parseColor("#77000000"));
                nativeAdLabelContainer.setBackground(labelDrawable);
                adLabel.setTextColor(Color.WHITE);
                // Clearing the container first means a second call to setNative replaces the label
                // rather than adding another.
                nativeAdLabelContainer.removeAllViews();
                nativeAdLabelContainer.addView(adLabel);

                nativeTitle.setText(nativeAd.getHeadline());
                nativeCTA.setText(nativeAd.getCallToAction());
                nativeContainer.setNativeAd(nativeAd);
            }
        }, 1000);
    }

    RelativeLayout nativeContainerR;

    // Looks up the toolbar buttons and the calendar. btnCalendar gets no listener and is only
    // dimmed to half alpha, while the other three buttons are routed to onClick.
    private void init() {
        ImageView btnCalendar = findViewById(R.id.btnCalendar);
        ImageView btnSearch = findViewById(R.id.btnSearchTitle);
        ImageView btnToday = findViewById(R.id.btnToday);
        ImageView btnSettings = findViewById(R.id.btnSettings);

        btnSearch.setOnClickListener(this);
        btnToday.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        imgLogo = findViewById(R.id.imgLogo);
        logoBg = findViewById(R.id.logoBg);

        calendarView = findViewById(R.id.calendarView);
        calendarView.setCalendarOrientation(OrientationHelper.HORIZONTAL);
        calendarView.setSelectionType(3);
        calendarView.setCalendarBackgroundColor(Color.TRANSPARENT);
        calendarView.setWeekendDayTextColor(getResources().getColor(R.color.calendarColorPink));
        calendarView.setDayTextColor(getResources().getColor(R.color.calendarColorPink));
        calendarView.setWeekDayTitleTextColor(getResources().getColor(R.color.calendarColorPurple));
        calendarView.setMonthTextColor(getResources().getColor(R.color.calendarColorGray));
        calendarView.setCurrentDayTextColor(getResources().getColor(R.color.calendarColorYellow));
        calendarView.setCurrentDayIconRes(0);
        calendarView.setConnectedDayIconRes(R.drawable.rounded_rect);
        calendarView.setPreviousMonthIconRes(R.drawable.previous_month);
        calendarView.setNextMonthIconRes(R.drawable.next_month);

        // This manager reports no day as selected and ignores clearing, so a tap leaves no
        // highlight. Each tap becomes an openDiary call for the tapped day's date.
        BaseSelectionManager manager = new BaseSelectionManager() {
            @Override
            public void clearSelections() {
            }

            @Override
            public boolean isDaySelected(Day day) {
                return false;
            }

            @Override
            public void toggleDay(Day day) {
                openDiary(day.getCalendar().getTime());
            }
        };
        // The manager is installed after styling; it replaces the calendar's own selection
        // handling.
        calendarView.setSelectionManager(manager);

        btnCalendar.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearchTitle:
                UIApplication.isBack = true;
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.btnToday:
                // The today button goes through the same path as a calendar tap, using the current
                // date and time.
                openDiary(new Date());
                break;

            case R.id.btnSettings:
                UIApplication.isBack = true;
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
        }
    }

    // After super.isBack, addDays reloads entries from storage so that marks reflect entries added
    // or deleted on other screens.
    @Override
    public void isBack() {
        super.isBack();
        addDays();
    }

    // When an interstitial is ready for the unity_zone placement, it is shown and leaving the
    // screen is left to onUnityAdsFinish; otherwise the flags are set and the normal back handling
    // runs.
    @Override
    public void onBackPressed() {
        if (UnityAds.isReady(getString(R.string.unity_zone)))
            UnityAds.show(this, getString(R.string.unity_zone));
        else {
            UIApplication.isBack = true;
            UIApplication.shouldLock = false;
            super.onBackPressed();
        }
    }

    // Rebuilds the calendar marks from storage. Each entry's date is stored as epoch milliseconds
    // in a TreeSet, so two entries with the same timestamp give one mark; an empty diary gives an
    // empty set and no marks.
    private void addDays() {
        Set<Long> connectedDays = new TreeSet<>();

        MyDiaryHelper.getInstance().load(this);
        ArrayList<MyDiary> myDiaries = MyDiaryHelper.getInstance().getMyDiaries();

        for (int i = 0; i < myDiaries.size(); i++)
            connectedDays.add(myDiaries.get(i).getDate().getTime());

        ConnectedDays connectionEvents = new ConnectedDays(connectedDays, getResources().getColor(R.color.calendarColorPink));

        // The manager's list is reset before the new set is added, so marks from an earlier
        // addDays call are not carried over.
        calendarView.getConnectedDaysManager().setConnectedDaysList(null);
        calendarView.addConnectedDays(connectionEvents);
        calendarView.update();
    }

    // Turns any moment into that day's midnight via LocalDate, so a tap at 15:30 and one at 09:00
    // on the same day look up the same entry. Matching uses MyDiary's equals through contains and
    // indexOf, against the list as last loaded, for example by addDays.
    private void openDiary(Date date) {
        LocalDate localDate = new LocalDate(date);
        MyDiary current = new MyDiary();
        current.setDate(localDate.toDate());
        ArrayList<MyDiary> myDiaries = MyDiaryHelper.getInstance().getMyDiaries();
        if (myDiaries.contains(current)) {
            MyDiary temp = myDiaries.get(myDiaries.indexOf(current));
            // An existing entry opens the popup with the stored entry's date, not a new MyDiary.
            addNewOrEditExistingDiaryEntryPopup = new AddNewOrEditExistingDiaryEntryPopup(this, temp.getDate());
            addNewOrEditExistingDiaryEntryPopup.show();
        } else {
            // A new entry is handed to DiaryViewActivity only through the helper's current diary,
            // with the editing flag cleared first.
            MyDiaryHelper.getInstance().isUserEditing = false;
            MyDiaryHelper.getInstance().setCurrentDiary(current);
            UIApplication.isBack = true;
            Intent intent = new Intent(this, DiaryViewActivity.class);
            startActivity(intent);
        }
    }

    // The popup is dismissed when the screen stops, so it is not left showing when the user
    // returns.
    @Override
    protected void onStop() {
        super.onStop();
        if (addNewOrEditExistingDiaryEntryPopup != null && addNewOrEditExistingDiaryEntryPopup.isShowing())
            addNewOrEditExistingDiaryEntryPopup.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    // The banner is paused before super.onPause and resumed after super.onResume, the reverse
    // order of each other.
    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy, once the Unity listener has been
        // removed.
        UnityAds.removeListener(unityAdsListener);
        adView.destroy();
        super.onDestroy();
    }

}
