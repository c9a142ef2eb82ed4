/*
 * Offers "change" and "disable" for one unlock method, chosen by type: 0 is PIN, 1 is pattern and
 * 2 is fingerprint. onCreate labels the two rows for that type. onClick either opens a screen to
 * change the method or turns it off in PreferencesManager, and it refuses to turn it off unless
 * numberOfEnabledUnlockOption shows another method would still be on. Both actions close the
 * dialog.
 */
package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renmelix.diary.UIApplication;
import com.renmelix.diary.activity.LockChangePasswordActivity;
import com.renmelix.diary.helpers.FingerPrintHelper;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.PreferencesManager;

import java.util.List;

public class ChooseActionPopupDialog extends BlurPopupDialog implements View.OnClickListener {

    Activity mActivity;
    /**
     * Selects the unlock method; onClick treats any value of 2 or more like fingerprint.
     */
    int type;

    public ChooseActionPopupDialog(Activity context, int defStyle, int type) {
        super(context, defStyle);
        mActivity = context;
        this.type = type;
    }

    public ChooseActionPopupDialog(Activity context, int defStyle, float blurRadius, int type) {
        super(context, defStyle, blurRadius);
        mActivity = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog_choose_action);

        ConstraintLayout changeCL = findViewById(R.id.changeCL);
        ConstraintLayout disableCL = findViewById(R.id.disableCL);

        TextView changeTxt = findViewById(R.id.txtChange);
        TextView disableTxt = findViewById(R.id.txtDisable);

        changeCL.setOnClickListener(this);
        disableCL.setOnClickListener(this);

        // Types other than 0, 1 and 2 match no case, so both rows keep the text set in the layout.
        switch (type) {
            case 0: //change-disable pin
                changeTxt.setText(mActivity.getString(R.string.action_pin));
                disableTxt.setText(mActivity.getString(R.string.disable_pin));
                break;
            case 1: //change-disable pattern
                changeTxt.setText(mActivity.getString(R.string.action_pattern));
                disableTxt.setText(mActivity.getString(R.string.disable_pattern));
                break;
            case 2: //change-disable finger
                changeTxt.setText(mActivity.getString(R.string.action_fingerprint));
                disableTxt.setText(mActivity.getString(R.string.disable_fingerprint));
                break;
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeCL:
                // PIN and pattern share one change screen, and isPinMode tells it which one: true
                // for type 0, false for type 1.
                if (type < 2) {
                    Intent intent = new Intent(mActivity, LockChangePasswordActivity.class);
                    if (type == 0) intent.putExtra("isPinMode", true);
                    else intent.putExtra("isPinMode", false);
                    UIApplication.isBack = true;
                    mActivity.startActivity(intent);
                } else {
                    // Fingerprint is changed in the system security settings; if no activity
                    // handles that intent, the exception is swallowed and the dialog is still
                    // dismissed below.
                    try {
                        mActivity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    } catch (ActivityNotFoundException e){

                    }
                }
                dismiss();
                break;
            case R.id.disableCL:
                // The count includes every enabled method, so disabling needs at least two. With
                // PIN and pattern set and no fingerprint hardware, the count is 2 and 2 - 1 = 1 >
                // 0, so it is allowed. With only a PIN, 1 - 1 = 0 and the all_disable toast is
                // shown instead.
                int curCount = numberOfEnabledUnlockOption();

                if ((curCount - 1) > 0) {
                    if (type == 0) {
                        // Storing null is what numberOfEnabledUnlockOption reads as "PIN off"; the
                        // pattern branch works the same way, and fingerprint is turned off with a
                        // false cfinger flag.
                        PreferencesManager.getInstance(mActivity).setStringValue("pin", null);
                        Toast.makeText(mActivity, mActivity.getString(R.string.pin) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                    } else if (type == 1) {
                        PreferencesManager.getInstance(mActivity).setStringValue("pattern", null);
                        Toast.makeText(mActivity, mActivity.getString(R.string.pattern) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                    } else {
                        PreferencesManager.getInstance(mActivity).setBooleanValue("cfinger", false);
                        Toast.makeText(mActivity, mActivity.getString(R.string.finger) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.all_disable), Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;

        }
    }

    /**
     * Returns 0 to 3. PIN and pattern count when a non-null string is stored. Fingerprint counts
     * only when the hardware is detected and cfinger is true, and cfinger defaults to true when it
     * was never stored.
     */
    private int numberOfEnabledUnlockOption() { //0:pin, 1:pattern, 2:fingerprint
        int count = 0;

        if (PreferencesManager.getInstance(mActivity).getStringValue("pin", null) != null) count++;
        if (PreferencesManager.getInstance(mActivity).getStringValue("pattern", null) != null) count++;
        if (FingerPrintHelper.getInstance(mActivity).isHardwareDetected(mActivity)
                && PreferencesManager.getInstance(mActivity).getBooleanValue("cfinger", true))
            count++;

        return count;
    }
}
