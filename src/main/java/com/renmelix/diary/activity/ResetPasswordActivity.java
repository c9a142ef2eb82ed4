/*
 * Recovers access by asking the stored security question and checking the typed answer. The
 * question text comes from the "recquest" preference, and the answer is compared with the
 * "recansw" preference, ignoring case. A correct answer clears UIApplication.shouldLock and
 * restarts the app task with the settings screen on top. A wrong or empty answer only shows a
 * toast.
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

public class ResetPasswordActivity extends MasterActivity {
    ImageView resetI, imgLogo;
    TextView createRecoveryLabelT, questionT;
    EditText answE;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        createRecoveryLabelT = findViewById(R.id.txtCreateQuestion);
        createRecoveryLabelT.setTypeface(Constants.getInstance().getFont1Light());
        createRecoveryLabelT.setTextColor(getResources().getColor(R.color.lockMessageTextColor));
        answE = findViewById(R.id.answerText);
        answE.setTypeface(Constants.getInstance().getFont1Light());
        questionT = findViewById(R.id.txtQuestion);
        questionT.setTypeface(Constants.getInstance().getFont1Light());
        questionT.setTextColor(getResources().getColor(R.color.lockMessageTextColor));
        questionT.setText(PreferencesManager.getInstance(this).getStringValue("recquest", ""));
        resetI = findViewById(R.id.btnReset);
        resetI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is rejected before any comparison is made.
                if (answE.getText().toString().length() == 0) {
                    Toast.makeText(ResetPasswordActivity.this, ResetPasswordActivity.this.getString(R.string.please_enter_answer),
                            Toast.LENGTH_LONG).show();
                } else if (answE.getText().toString().equalsIgnoreCase(PreferencesManager.getInstance(ResetPasswordActivity.this).getStringValue("recansw", ""))) {
                    UIApplication.isBack=true;
                    // Both static flags change before the new activities start, so those
                    // activities already see the new values.
                    UIApplication.shouldLock = false;
                    // Both intents start together. The first carries CLEAR_TASK and NEW_TASK, so
                    // the existing task is cleared and MainActivity becomes its root, with
                    // SettingsActivity opened above it.
                    ResetPasswordActivity.this.startActivities(new Intent[]{new Intent(ResetPasswordActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            new Intent(ResetPasswordActivity.this, SettingsActivity.class)});
                    ResetPasswordActivity.this.finish();
                } else {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.incorrect_answer), Toast.LENGTH_LONG).show();
                }
            }
        });
        imgLogo = findViewById(R.id.imgLogo);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Back raises isBack and closes only this screen instead of using the default handling.
     */
    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        this.finish();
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
