/*
 * Lets the user enter a recovery question and answer, then stores them in preferences under
 * "recquest" and "recansw" once both fields are non-empty. A banner ad loads in onCreate and
 * follows the activity's resume, pause and destroy callbacks. On save, a random draw may show a
 * preloaded interstitial first. In that case the saving and finishing move to the ad's close
 * callback, so the two values are written on either path. The back button, system back and both
 * save paths set UIApplication.isBack before leaving.
 */
package com.renmelix.diary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;
import com.renmelix.diary.utils.PreferencesManager;

import java.util.Random;

public class ChangeRecoveryQuestionActivity extends MasterActivity implements View.OnClickListener {

    private AdView adView;
    private InterstitialAd mFinishInterstitialAd;

    TextView txtChangeQuestion;
    EditText questionText;
    EditText answerText;
    ImageView btnBack, btnSave;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_recovery_question);
        init();
        // Starts loading the interstitial now so it has time to be ready before the user taps
        // save; onClick checks isLoaded and saves directly when it is not ready.
        loadInterstitialAndSetListeners();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void init() {
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        txtChangeQuestion = findViewById(R.id.txtCreateQuestion);
        questionText = findViewById(R.id.changeRecoveryText);
        answerText = findViewById(R.id.answerText);
        txtChangeQuestion.setTypeface(Constants.getInstance().getFont1Light());
        questionText.setTypeface(Constants.getInstance().getFont1Light());
        answerText.setTypeface(Constants.getInstance().getFont1Light());
        txtChangeQuestion.setTextColor(getResources().getColor(R.color.lockSetPasswordsTextColor));
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnBack:
                UIApplication.isBack = true;
                // This calls super directly and skips this class's onBackPressed, so the flag is
                // set here by hand to keep both back routes the same.
                super.onBackPressed();
                break;
            case R.id.btnSave:
                // The question is checked first, so when both fields are empty only the question
                // toast appears.
                if (questionText.getText().toString().length() == 0) {
                    Toast.makeText(ChangeRecoveryQuestionActivity.this, getString(R.string.please_enter_question), Toast.LENGTH_LONG).show();
                } else if (answerText.getText().toString().length() == 0) {
                    Toast.makeText(ChangeRecoveryQuestionActivity.this, getString(R.string.please_enter_answer), Toast.LENGTH_LONG).show();
                } else {
                    Random random = new Random();
                    // nextInt(100) yields 0 to 99, so the integer resource works as a percentage:
                    // a value of 30 shows the ad when rnd is 0 to 29, about 30% of saves, and only
                    // if the ad has finished loading.
                    int rnd = random.nextInt(100);
                    if(rnd < getResources().getInteger(R.integer.frequencyRateOfFinishInterstitialShowingUp) && mFinishInterstitialAd != null && mFinishInterstitialAd.isLoaded()) {
                        /**InterstitialAd when finish by SAVE*/
                        mFinishInterstitialAd.show();
                    } else {
                        // This direct path uses the activity as context, while onAdClosed uses the
                        // application context; both write the same two keys.
                        PreferencesManager.getInstance(ChangeRecoveryQuestionActivity.this).setStringValue("recquest", questionText.getText().toString());
                        PreferencesManager.getInstance(ChangeRecoveryQuestionActivity.this).setStringValue("recansw", answerText.getText().toString());
                        UIApplication.isBack = true;
                        finish();
                    }
                }
                break;

            default:
                break;

        }

    }

    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy, while the activity it belongs to is
        // still alive.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    private void loadInterstitialAndSetListeners() {
        mFinishInterstitialAd = new InterstitialAd(this);
        mFinishInterstitialAd.setAdUnitId(getString(R.string.finishInterstitialID));
        AdRequest adRequest = new AdRequest.Builder().build();
        mFinishInterstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd is called; of its callbacks, only onAdClosed does
        // anything.
        mFinishInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
                // Runs when the interstitial that onClick showed is dismissed, and completes the
                // save that onClick skipped.
                PreferencesManager.getInstance(getApplicationContext()).setStringValue("recquest", questionText.getText().toString());
                PreferencesManager.getInstance(getApplicationContext()).setStringValue("recansw", answerText.getText().toString());
                UIApplication.isBack = true;
                finish();
            }
            @Override
            public void onAdClicked() {
            }
        });
    }

}
