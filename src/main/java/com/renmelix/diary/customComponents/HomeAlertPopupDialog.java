/*
 * Yes/no alert shown over a ShareActivity: No closes the popup, and Yes calls saveAndCloseAlert on
 * the host activity. The host must be a ShareActivity, or the Yes cast throws ClassCastException.
 */
package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renmelix.diary.activity.ShareActivity;
import com.renmelix.diary.secretdiary.R;

import java.util.List;

public class HomeAlertPopupDialog extends BlurPopupDialog implements View.OnClickListener {
    Activity mActivity;

    TextView btnNo;
    TextView btnYes;

    public HomeAlertPopupDialog(Activity context, int defStyle) {
        super(context, defStyle);
        mActivity = context;
    }

    public HomeAlertPopupDialog(Activity context, int defStyle, float blurRadius) {
        super(context, defStyle, blurRadius);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog_alert_home);

        btnNo = findViewById(R.id.btnNo);
        btnYes = findViewById(R.id.btnYes);

        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);

    }

    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNo:
                dismiss();
                break;

            // Unlike No, this branch does not call dismiss(), so the popup stays open unless
            // saveAndCloseAlert closes it.
            case R.id.btnYes:
                ((ShareActivity)mActivity).saveAndCloseAlert();
                break;
        }
    }

}
