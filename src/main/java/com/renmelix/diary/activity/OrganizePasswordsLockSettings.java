/*
 * Shows the lock options (PIN, pattern, fingerprint), each with a check icon. A tap on a row
 * either starts LockChangePasswordActivity to create a missing PIN or pattern, turns fingerprint
 * on, opens the system security settings, or shows that row's ChooseActionPopupDialog when the
 * option is already set. setStateForPasswords redraws the icons from the "pin", "pattern" and
 * "cfinger" preferences and from the fingerprint hardware state. It runs from isBack and whenever
 * any of the three dialogs is dismissed. onClick opens no dialog while another is showing.
 */
package com.renmelix.diary.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.UIApplication;
import com.renmelix.diary.customComponents.BlurPopupDialog;
import com.renmelix.diary.customComponents.ChooseActionPopupDialog;
import com.renmelix.diary.helpers.FingerPrintHelper;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;
import com.renmelix.diary.utils.PreferencesManager;

public class OrganizePasswordsLockSettings extends MasterActivity implements View.OnClickListener, BlurPopupDialog.IBlurDialogAction {
    ImageView btnBack, checkPin, checkPattern, checkFinger;
    ConstraintLayout pinCL, patternCL, fingerCL;
    ChooseActionPopupDialog pinDialog, patternDialog, fingerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_passwords_lock);

        pinCL = findViewById(R.id.pinCL);
        patternCL = findViewById(R.id.patternCL);
        fingerCL = findViewById(R.id.fingerCL);
        btnBack = findViewById(R.id.btnBack);
        checkPin = findViewById(R.id.checkboxPin);
        checkPattern = findViewById(R.id.checkboxPattern);
        checkFinger = findViewById(R.id.checkboxFinger);

        TextView txtPin = findViewById(R.id.txtPin);
        TextView txtPattern = findViewById(R.id.txtPattern);
        TextView txtFinger = findViewById(R.id.txtFinger);

        txtPin.setTextColor(getResources().getColor(R.color.calendarColorWhite));
        txtPattern.setTextColor(getResources().getColor(R.color.calendarColorWhite));
        txtFinger.setTextColor(getResources().getColor(R.color.calendarColorWhite));

        txtPin.setTypeface(Constants.getInstance().getFont1Light());
        txtPattern.setTypeface(Constants.getInstance().getFont1Light());
        txtFinger.setTypeface(Constants.getInstance().getFont1Light());

        btnBack.setOnClickListener(this);

        pinCL.setOnClickListener(this);
        patternCL.setOnClickListener(this);
        fingerCL.setOnClickListener(this);

        // last argument selects the dialog type: 0 pin, 1 pattern, 2 fingerprint
        pinDialog = new ChooseActionPopupDialog(OrganizePasswordsLockSettings.this, R.layout.popup_dialog_choose_action, 0.4f, 0);
        patternDialog = new ChooseActionPopupDialog(OrganizePasswordsLockSettings.this, R.layout.popup_dialog_choose_action, 0.4f, 1);
        fingerDialog = new ChooseActionPopupDialog(OrganizePasswordsLockSettings.this, R.layout.popup_dialog_choose_action, 0.4f, 2);

        // All three dialogs report their dismissal here, so the icons are redrawn after a dialog
        // may have changed a setting.
        pinDialog.setOnBlurDialogDismissedEvent(this);
        patternDialog.setOnBlurDialogDismissedEvent(this);
        fingerDialog.setOnBlurDialogDismissedEvent(this);

        //BANNER
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    private AdView adView;

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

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

    /**
     * A PIN or pattern counts as set when its preference string is non-null. The fingerprint row
     * is hidden without hardware; otherwise it is checked only if fingerprints are enrolled and
     * "cfinger" is true (true when absent). The result is written back. For example, with
     * "cfinger" absent and two fingerprints enrolled, the row is checked and "cfinger" is saved as
     * true; with none enrolled, "cfinger" is saved as false.
     */
    private void setStateForPasswords() {
        if (PreferencesManager.getInstance(this).getStringValue("pin", null) != null)
            checkPin.setImageDrawable(getResources().getDrawable(R.drawable.check));
        else
            checkPin.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
        if (PreferencesManager.getInstance(this).getStringValue("pattern", null) != null)
            checkPattern.setImageDrawable(getResources().getDrawable(R.drawable.check));
        else
            checkPattern.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
        if (!FingerPrintHelper.getInstance(this).isHardwareDetected(this)) {
            fingerCL.setVisibility(View.GONE);
        } else {
            if (FingerPrintHelper.getInstance(this).hasEnrolledFingerprints() && PreferencesManager.getInstance(this).getBooleanValue("cfinger", true)) {
                checkFinger.setImageDrawable(getResources().getDrawable(R.drawable.check));
                PreferencesManager.getInstance(this).setBooleanValue("cfinger", true);
            } else {
                checkFinger.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                PreferencesManager.getInstance(this).setBooleanValue("cfinger", false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                UIApplication.isBack = true;
                super.onBackPressed();
                break;
            case R.id.fingerCL:
                // The same default of true is used here, so a missing "cfinger" opens the dialog
                // instead of enabling fingerprint.
                if (!PreferencesManager.getInstance(this).getBooleanValue("cfinger", true)) {
                    // When fingerprint auth is not available, the system security settings are
                    // opened instead. isBack is set first, and a missing settings screen is
                    // silently ignored.
                    if (FingerPrintHelper.getInstance(this).isFingerprintAuthAvailable(this)) {
                        PreferencesManager.getInstance(this).setBooleanValue("cfinger", true);
                        checkFinger.setImageDrawable(getResources().getDrawable(R.drawable.check));
                        //setting finger detection to true
                        String stringFinger = getString(R.string.finger) + " " + getString(R.string.enabled);
                        Toast.makeText(OrganizePasswordsLockSettings.this, stringFinger, Toast.LENGTH_SHORT).show();
                    } else { //go to settings
                        try {
                            UIApplication.isBack = true;
                            startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                } else { //ask if he wants to change - show dialog
                    // The guard across all three dialogs keeps a second dialog from opening over
                    // one already showing.
                    if (!pinDialog.isShowing() && !patternDialog.isShowing() && !fingerDialog.isShowing())
                        fingerDialog.show();
                }
                break;
            // The PIN and pattern rows share LockChangePasswordActivity; the isPinMode extra
            // chooses between them.
            case R.id.patternCL:
                String pattern = PreferencesManager.getInstance(this).getStringValue("pattern", null);
                if (pattern == null) {
                    Intent intent1 = new Intent(OrganizePasswordsLockSettings.this, LockChangePasswordActivity.class);
                    intent1.putExtra("isPinMode", false);
                    UIApplication.isBack = true;
                    startActivity(intent1);
                } else { //ask if he wants to change - show dialog
                    if (!pinDialog.isShowing() && !patternDialog.isShowing() && !fingerDialog.isShowing())
                        patternDialog.show();
                }
                break;
            case R.id.pinCL:
                String pin = PreferencesManager.getInstance(this).getStringValue("pin", null);
                if (pin == null) {
                    Intent intent1 = new Intent(OrganizePasswordsLockSettings.this, LockChangePasswordActivity.class);
                    intent1.putExtra("isPinMode", true);
                    UIApplication.isBack = true;
                    startActivity(intent1);
                } else { //ask if he wants to change - show dialog
                    if (!pinDialog.isShowing() && !patternDialog.isShowing() && !fingerDialog.isShowing())
                        pinDialog.show();
                }
                break;
        }
    }

    /**
     * The icons are refreshed after super.isBack, so a PIN or pattern created in
     * LockChangePasswordActivity shows as checked.
     */
    @Override
    public void isBack() {
        super.isBack();
        setStateForPasswords();
    }

    /**
     * isBack is set before the default back handling, as in the btnBack case.
     */
    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        super.onBackPressed();
    }

    @Override
    public void onBlurDialogDismissed(BlurPopupDialog dialog) {
        setStateForPasswords();
    }
}
