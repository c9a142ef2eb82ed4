/*
 * Collects a recovery question and answer and, on save, stores them in preferences along with
 * whichever lock credential the launching screen passed as intent extras. It then opens
 * MainActivity flagged as coming from recovery. The credential extras are read once in onCreate
 * into three fields, and the save listener reads those fields later. The banner ad follows the
 * activity lifecycle through resume, pause and destroy.
 */
package com.renmelix.diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;
import com.renmelix.diary.utils.PreferencesManager;

public class SetRecoveryQuestion extends MasterActivity {

    /**
     * Credential values handed over by the caller; each stays null when its extra is absent, and
     * the save step skips null or empty ones.
     */
    String mCurrPass;
    String mCurrPin;
    String mCurrPattern;

    TextView createRecoveryLabelT;
    EditText answE;
    EditText questionE;

    ImageView saveI;

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_recovery_question);

        // Extras may be missing altogether, so every read is guarded, and an absent key leaves the
        // matching field null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("curpass")) {
                mCurrPass = extras.getString("curpass");
            }

            if (extras.containsKey("pin")) {
                mCurrPin = extras.getString("pin");
            }

            if (extras.containsKey("pattern")) {
                mCurrPattern = extras.getString("pattern");
            }
        }

        createRecoveryLabelT = findViewById(R.id.txtCreateQuestion);
        createRecoveryLabelT.setTextColor(getResources().getColor(R.color.lockMessageTextColor));
        createRecoveryLabelT.setTypeface(Constants.getInstance().getFont1Light());

        questionE = findViewById(R.id.changeRecoveryText);
        answE = findViewById(R.id.answerText);

        questionE.setTypeface(Constants.getInstance().getFont1Light());
        answE.setTypeface(Constants.getInstance().getFont1Light());

        saveI = findViewById(R.id.btnCreate);
        saveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The question is checked before the answer, so with both empty only the question
                // prompt appears and nothing is saved.
                if (questionE.getText().toString().length() == 0) {
                    Toast.makeText(SetRecoveryQuestion.this, getString(R.string.please_enter_question), Toast.LENGTH_LONG).show();
                } else if (answE.getText().toString().length() == 0) {
                    Toast.makeText(SetRecoveryQuestion.this, getString(R.string.please_enter_answer), Toast.LENGTH_LONG).show();
                } else {
                    // These three blocks run in this order and all write the shared curpass key,
                    // so when several credentials are present the last non-empty one wins: a
                    // pattern overrides a pin, which overrides a password. Pin and pattern are
                    // also kept under their own keys.
                    if (mCurrPass != null && mCurrPass.length() > 0) {
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPass);
                    }

                    if (mCurrPin != null && mCurrPin.length() > 0) {
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPin);
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("pin", mCurrPin);
                    }

                    if (mCurrPattern != null && mCurrPattern.length() > 0) {
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPattern);
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("pattern", mCurrPattern);
                    }


                    // Text is stored exactly as typed, with no trimming, so whitespace-only input
                    // passes the empty checks above.
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("recquest", questionE.getText().toString());
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("recansw", answE.getText().toString());

                    Intent intent = new Intent(SetRecoveryQuestion.this, MainActivity.class);
                    // The extra and UIApplication.isBack are both set before MainActivity starts,
                    // and finish removes this screen so going back does not return to it.
                    intent.putExtra("fromRecovery", true);
                    UIApplication.isBack = true;
                    startActivity(intent);
                    finish();
                }
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving anything, setting isBack just as the save path does.
        UIApplication.isBack = true;
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the superclass teardown, matching onPause, where the ad
        // is paused before super.onPause.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

}
