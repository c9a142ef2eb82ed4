/*
 * Base lock screen with a logo, a message line, a tab strip bound to a swipeable view pager, a
 * loading overlay and a banner ad. setupViewPager and setError are empty hooks that subclasses
 * fill in; setMessage and setPagingEnabled let pages update the screen. The loading overlay starts
 * in onCreate, its timer stops on back, and it is removed in onStop.
 */
package com.renmelix.diary.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.renmelix.diary.customComponents.CustomViewPager;
import com.renmelix.diary.helpers.LoadingScreen;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;

public class LockTabActivity extends AppCompatActivity {
    ImageView imgLogo;
    ImageView logoBg;
    TextView messageT;
    TabLayout tabLayout;
    CustomViewPager viewPager;
    private LoadingScreen loadingScreen;

    private AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_lock);
        imgLogo = findViewById(R.id.imgLogo);
        logoBg = findViewById(R.id.logoBg);
        messageT = findViewById(R.id.messageT);
        messageT.setTextColor(getResources().getColor(R.color.lockMessageTextColor));
        messageT.setTypeface(Constants.getInstance().getFont1Light());
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // The second argument turns on auto-refresh, so the tabs are rebuilt whenever a subclass
        // swaps or changes the pager adapter.
        tabLayout.setupWithViewPager(viewPager, true);
        FrameLayout loadingContainer = findViewById(R.id.flLoadingScreenContainer);
        loadingScreen = new LoadingScreen(this,R.layout.loading_7, loadingContainer);
        loadingScreen.startLoadingScreen();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    public void setPagingEnabled(boolean pagingEnabled){
        // Ignored while the pager has not been looked up yet.
        if(viewPager != null){
            viewPager.setPagingEnabled(pagingEnabled);
        }
    }

    public void setMessage(String message){
        messageT.setText(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Hook called when an unlock attempt fails; it does nothing here.
     */
    public void setError(){

    }


    @Override
    public void onBackPressed() {
        // Stops the loading timer before the normal back handling closes the screen.
        loadingScreen.stopLoadingScreenTimer();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        loadingScreen.removeLoadingScreen();
        super.onStop();
    }

    /**
     * Hook for filling the pager; it does nothing here.
     */
    void setupViewPager(){

    }
}
