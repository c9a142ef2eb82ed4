/*
 * Presents the settings screen, where taps on eight image buttons route through one onClick switch
 * to the password and recovery screens, sharing, store rating, the publisher listing, feedback and
 * the privacy policy. External actions pass a 1.5 second tap throttle kept in mLastClickTime,
 * while navigation to in-app screens and back do not. A banner ad loads in onCreate and follows
 * the lifecycle. When the nativeSettings resource flag is on, a native ad is also requested, and
 * its loaded callback calls setNative to style and show it after a short progress delay; if no ad
 * arrives, the native container stays hidden.
 */
package com.renmelix.diary.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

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
import com.renmelix.diary.customComponents.RaterDialog;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;
import com.renmelix.diary.utils.PreferencesManager;

public class SettingsActivity extends MasterActivity implements View.OnClickListener {

    /**
     * Created once in onCreate so the feedback button reuses it; onClick still checks it for null.
     */
    private RaterDialog mRaterDialog;
    /**
     * Elapsed-realtime stamp of the last tap the throttle accepted; it starts at zero, so the
     * first tap passes once the device has been up longer than 1.5 seconds.
     */
    private long mLastClickTime;

    private AdView adView;
    RelativeLayout nativeContainerR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ImageView btnBackI = findViewById(R.id.btnBack);
        ImageView setPasswordI = findViewById(R.id.setPassword);
        ImageView changeRecI = findViewById(R.id.changeRecovery);
        ImageView shareI = findViewById(R.id.share);
        ImageView rateI = findViewById(R.id.rate);
        ImageView feedbackI = findViewById(R.id.feedback);
        ImageView moreAppsI = findViewById(R.id.moreApps);
        ImageView privacyI = findViewById(R.id.privacy);

        // All eight buttons share this activity as listener, and onClick tells them apart by view
        // id.
        btnBackI.setOnClickListener(this);
        setPasswordI.setOnClickListener(this);
        changeRecI.setOnClickListener(this);
        shareI.setOnClickListener(this);
        rateI.setOnClickListener(this);
        feedbackI.setOnClickListener(this);
        moreAppsI.setOnClickListener(this);
        privacyI.setOnClickListener(this);

        mRaterDialog = new RaterDialog(this, PreferencesManager.getInstance(this).getPref(), 0f, 1, 4, getString(R.string.feedbackMail), true);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        nativeContainerR = findViewById(R.id.nativeContainerR);

        // Hidden up front so the area only appears once setNative runs for a loaded ad.
        nativeContainerR.setVisibility(View.GONE);

        // The native ad is requested only when this boolean resource is true; otherwise the
        // container stays gone.
        if (getResources().getBoolean(R.bool.nativeSettings)) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.nativeAdId));
            AdLoader adLoader = builder.forUnifiedNativeAd(

                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                        // OnUnifiedNativeAdLoadedListener implementation.
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Each loaded ad goes straight to setNative, which makes the container
                            // visible.
                            setNative(unifiedNativeAd);
                        }
                    }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Load failures are ignored; the container stays hidden.
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .build()).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the container at once with a spinner, then after 1000 ms, on a Handler bound to the
     * calling thread's looper, swaps the spinner for the ad view. The delayed step styles the view
     * from colour resources, binds the headline, call-to-action and media views, adds an AD label
     * and finally attaches the ad.
     */
    public void setNative(final UnifiedNativeAd nativeAd) {
        nativeContainerR.setVisibility(View.VISIBLE);

        final UnifiedNativeAdView nativeContainer = nativeContainerR.findViewById(R.id.nativeContainer);
        final ProgressBar progressBarP = nativeContainerR.findViewById(R.id.progressBarP);
        progressBarP.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the ad view's space reserved in the layout while the
        // spinner shows.
        nativeContainer.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBarP.setVisibility(View.GONE);
                nativeContainer.setVisibility(View.VISIBLE);

                AdapterWithNative.NativeAdSettings settings = new AdapterWithNative.NativeAdSettings();
                settings.setBgdColor(getResources().getColor(R.color.nativeSettingsBgdColor));
                settings.setTitleColor(getResources().getColor(R.color.nativeSettingsTitleColor));
                settings.setCtaBgdColor(getResources().getColor(R.color.nativeSettingsCtaBgdColor));
                settings.setCtaStrokeColor(getResources().getColor(R.color.nativeSettingsCtaStrokeColor));
                settings.setCtaTextColor(getResources().getColor(R.color.nativeSettingsCtaTextColor));

                MediaView mediaView = nativeContainer.findViewById(R.id.mediaContainer);
                TextView titleT = nativeContainer.findViewById(R.id.nativeTitle);
                TextView ctaT = nativeContainer.findViewById(R.id.nativeCTA);
                RelativeLayout adLabelR = nativeContainer.findViewById(R.id.nativeAdLabelContainer);

                GradientDrawable cta = new GradientDrawable();
                cta.setShape(GradientDrawable.RECTANGLE);
                // Corner radius and stroke are applied only when the settings object reports them
                // enabled; the eight values are the x and y radii of the four corners.
                if (settings.isRadius()) {
                    float radius = AdapterWithNative.convertDpToPixel(5, SettingsActivity.this);
                    cta.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                }
                cta.setColor(settings.getCtaBgdColor());
                if (settings.isStroke()) {
                    cta.setStroke((int) AdapterWithNative.convertDpToPixel(3, SettingsActivity.this), settings.getCtaStrokeColor());
                }
                ctaT.setBackground(cta);
                ctaT.setTextColor(settings.getCtaTextColor());
                titleT.setTextColor(settings.getTitleColor());
                nativeContainer.setBackgroundColor(settings.getBgdColor());

                // Registering the headline, call-to-action and media views lets the ad SDK handle
                // interaction with them; setNativeAd comes last, after the text has been filled
                // in.
                nativeContainer.setHeadlineView(titleT);
                nativeContainer.setCallToActionView(ctaT);
                nativeContainer.setMediaView(mediaView);

                //adLabel
                TextView adLabel = new TextView(SettingsActivity.this);
                RelativeLayout.LayoutParams adLabelL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLabel.setLayoutParams(adLabelL);
                adLabel.setText("AD");
                int adLabelPadding = (int) AdapterWithNative.convertDpToPixel(5, SettingsActivity.this);
                adLabel.setPadding(adLabelPadding, adLabelPadding, adLabelPadding, adLabelPadding);
                adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                adLabel.setTypeface(null, Typeface.BOLD);

                GradientDrawable adLabelS = new GradientDrawable();
                adLabelS.setShape(GradientDrawable.RECTANGLE);
                // Zero radius gives square corners while keeping the same array form as the
                // call-to-action shape.
                float radius = 0;
                adLabelS.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                adLabelS.setColor(Color.parseColor("#77000000"));
                adLabelR.setBackground(adLabelS);
                adLabel.setTextColor(Color.WHITE);
                // Old children are removed first, so a repeated load leaves a single label.
                adLabelR.removeAllViews();
                adLabelR.addView(adLabel);

                titleT.setText(nativeAd.getHeadline());
                ctaT.setText(nativeAd.getCallToAction());
                nativeContainer.setNativeAd(nativeAd);
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Only the four external actions go through the throttle; password, recovery and back
        // respond to every tap.
        switch (view.getId()) {
            case R.id.setPassword:
                UIApplication.isBack = true;
                startActivity(new Intent(SettingsActivity.this, OrganizePasswordsLockSettings.class));
                break;
            case R.id.changeRecovery:
                UIApplication.isBack = true;
                startActivity(new Intent(SettingsActivity.this, ChangeRecoveryQuestionActivity.class));
                break;
            case R.id.btnBack:
                UIApplication.isBack = true;
                // Calls the superclass back handling directly, skipping this class's override,
                // after setting the same flag the override would set.
                super.onBackPressed();
                break;
            case R.id.privacy:
                if (!isCrazyTesterClickDetected()) {
                    Constants.onPrivacyPolicyClicked(SettingsActivity.this);
                }
                break;
            case R.id.feedback:
                if (!isCrazyTesterClickDetected()) {
                    if (mRaterDialog != null) {
                        mRaterDialog.handleFeedback();
                    }
                }
                break;
            case R.id.moreApps:
                if (!isCrazyTesterClickDetected()) {
                    moreApps(SettingsActivity.this);
                }
                break;
            case R.id.share:
                if (!isCrazyTesterClickDetected()) {
                    UIApplication.isBack = true;
                    // Shares a plain-text store listing address built from this app's package
                    // name, with the app name as subject, through the system chooser.
                    String mPkgName = getPackageName();

                    String mShareMessage = "https://play.google.com/store/apps/details?id=" + mPkgName;
                    ShareCompat.IntentBuilder
                            .from(this)
                            .setText(mShareMessage)
                            .setType("text/plain")
                            .setSubject(getString(R.string.app_name))
                            .setChooserTitle(R.string.share_title_text)
                            .startChooser();
                }
                break;
            case R.id.rate:
                if (!isCrazyTesterClickDetected()) {
                    rateApp(SettingsActivity.this);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        super.onBackPressed();
    }

    // Rate this app
    private void rateApp(Activity activity) {
        // Tries the market scheme first; if no activity handles it, falls back to the web address,
        // and shows a toast only if that fails too. Exceptions other than
        // ActivityNotFoundException from the first attempt are not caught here.
        String mPkgName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + mPkgName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + mPkgName)));
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.rating_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    //More apps
    private void moreApps(Activity activity) {
        // Uses the same two-step fallback as rateApp, searching by the publisher name from the
        // moreAppsChannel string. Here the first attempt catches any exception, and the same
        // intent object is reused with new data.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("market://search?q=pub:"
                + activity.getResources().getString(R.string.moreAppsChannel)));
        try {
            activity.startActivity(intent);
        } catch (Exception exception) {
            try {
                intent.setData(Uri
                        .parse("http://play.google.com/store/search?q=pub:"
                                + activity.getResources().getString(R.string.moreAppsChannel)));
                activity.startActivity(intent);
            } catch (Exception exception2) {
                Toast.makeText(this, getString(R.string.gp_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Ignores repeated taps within 1.5 seconds of the last accepted one
    private boolean isCrazyTesterClickDetected() {
        // Example: a tap accepted at 10000 ms sets the stamp; a tap at 11200 ms gives 1200, under
        // 1500, and is ignored without moving the stamp, so a tap at 11600 ms passes. Rejected
        // taps never extend the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500L) {
            return true;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause and destroyed before super.onDestroy, the
        // reverse of onResume, where it resumes after super.onResume.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
