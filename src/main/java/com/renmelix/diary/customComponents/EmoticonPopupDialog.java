/*
 * Shows the emoticon drawables in a list of rows of four, with native ads optionally placed
 * between them. onCreate wires the close button and title, calls setData to build mObjectList, and
 * then hands that same list to an EmoticonRecyclerAdapter styled with native-ad colours. When the
 * nativeEmoticon bool resource is true, setData adds EmptyItem placeholders after every four rows
 * and starts an AdLoader. Its callbacks swap the loaded ads into those placeholders and notify
 * mRecyclerAdapter, which onCreate assigns right after setData returns.
 */
package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.renmelix.diary.adapters.AdapterWithNative;
import com.renmelix.diary.adapters.EmoticonRecyclerAdapter;
import com.renmelix.diary.helpers.ResourcesHelper;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPopupDialog extends BlurPopupDialog {
    /**
     * Holds Integer row indices, EmptyItem placeholders and later UnifiedNativeAd objects. The
     * adapter shares this list, so in-place set() calls plus notifyItemChanged update the visible
     * rows.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();
    private EmoticonRecyclerAdapter mRecyclerAdapter;
    private Activity mActivity;

    public EmoticonPopupDialog(Activity context, int defStyle) {
        super(context, defStyle);
        mActivity = context;
    }

    public EmoticonPopupDialog(Activity context, int defStyle, float blurRadius) {
        super(context, defStyle, blurRadius);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog_emoticon);

        ImageView btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView title = findViewById(R.id.txtSetEmoticon);
        title.setTypeface(Constants.getInstance().getFont2Regular());
        title.setTextColor(mActivity.getResources().getColor(R.color.calendarColorPurple));

        setData();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        mRecyclerAdapter = new EmoticonRecyclerAdapter(mActivity, mObjectList, false);
        AdapterWithNative.NativeAdSettings nativeAdSettings = new AdapterWithNative.NativeAdSettings();
        nativeAdSettings.setBgdColor(mActivity.getResources().getColor(R.color.nativeEmoticonBgdColor));
        nativeAdSettings.setTitleColor(mActivity.getResources().getColor(R.color.nativeEmoticonTitleColor));
        nativeAdSettings.setCtaBgdColor(mActivity.getResources().getColor(R.color.nativeEmoticonCtaBgdColor));
        nativeAdSettings.setCtaStrokeColor(mActivity.getResources().getColor(R.color.nativeEmoticonCtaStrokeColor));
        nativeAdSettings.setCtaTextColor(mActivity.getResources().getColor(R.color.nativeEmoticonCtaTextColor));
        mRecyclerAdapter.setNativeAdSettings(nativeAdSettings);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {}

    /**
     * Read inside the load callbacks to check isLoading(); it is assigned before loadAds starts
     * the request.
     */
    private AdLoader adLoader = null;

    private void setData() {
        if (mObjectList != null) mObjectList.clear();

        // One row per four emoticons
        double count = ResourcesHelper.countDrawableWithDigits("emoticon_");
        // 10 emoticons give ceil(2.5) = 3 rows, 8 give exactly 2, and 0 gives none.
        int size = (int) Math.ceil(count / 4.0);

        for (int i = 0; i < size; i++) {
            mObjectList.add(i);
        }

        if (getContext().getResources().getBoolean(R.bool.nativeEmoticon)) {
            // native ads implementation
            final List<Integer> nativePositions = new ArrayList<>();

            final List<UnifiedNativeAd> ads = new ArrayList<>();

            // Positions are computed from the row count before any insertion: 12 rows give quot 2
            // and positions 4 and 9, while fewer than 5 rows give no ad positions.
            int space = 5;
            int quot = mObjectList.size() / space;
            for (int i = 1; i <= quot; i++) {
                nativePositions.add((space * i) - 1);
            }

            // Inserting in ascending order shifts later rows along. With 12 rows, index 4 takes an
            // ad after rows 0–3, and index 9 then takes an ad after rows 4–7, so every ad follows
            // four emoticon rows.
            for (int i = 0; i < nativePositions.size(); i++) {
                mObjectList.add(nativePositions.get(i), new AdapterWithNative.EmptyItem());
            }

            AdLoader.Builder builder = new AdLoader.Builder(getContext(),
                    getContext().getString(R.string.nativeAdId))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                            // The contains check keeps the same ad from being counted twice if it
                            // is delivered again.
                            if (!ads.contains(ad)) ads.add(ad);

                            // Ads are placed only once the loader has finished, in arrival order.
                            // If fewer ads arrive than there are positions, the remaining slots
                            // keep their EmptyItem.
                            if (!adLoader.isLoading()) {
                                for (int i = 0; i < nativePositions.size(); i++) {
                                    if (i < ads.size()) {
                                        mObjectList.set(nativePositions.get(i), ads.get(i));
                                        mRecyclerAdapter.notifyItemChanged(nativePositions.get(i));
                                    }
                                }
                            }
                        }
                    });

            adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed last request also ends loading, so the ads loaded before it are
                    // placed here.
                    if (!adLoader.isLoading()) {
                        for (int i = 0; i < nativePositions.size() && i < ads.size(); i++) {
                            mObjectList.set(nativePositions.get(i), ads.get(i));
                            mRecyclerAdapter.notifyItemChanged(nativePositions.get(i));
                        }
                    }
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

            // One ad is requested per placeholder position.
            adLoader.loadAds(new AdRequest.Builder().build(),
                    nativePositions.size());
        }
    }
}
