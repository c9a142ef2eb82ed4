/*
 * Confirmation popup over a DiaryViewActivity: Cancel closes it, and Yes asks the host to delete
 * the diary and then closes it. The host must be a DiaryViewActivity, or the Yes cast throws
 * ClassCastException.
 */
package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renmelix.diary.activity.DiaryViewActivity;
import com.renmelix.diary.secretdiary.R;

import java.util.List;

public class LostAlertPopupDialog extends BlurPopupDialog implements View.OnClickListener {
    Activity mActivity;

    TextView btnCancel;
    TextView btnYes;

    public LostAlertPopupDialog(Activity context, int defStyle) {
        super(context, defStyle);
        mActivity = context;
    }

    public LostAlertPopupDialog(Activity context, int defStyle, float blurRadius) {
        super(context, defStyle, blurRadius);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog_alert_lost);

        btnCancel = findViewById(R.id.btnCancel);
        btnYes = findViewById(R.id.btnYes);

        btnCancel.setOnClickListener(this);
        btnYes.setOnClickListener(this);

    }

    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

            // deleteDiary runs before dismiss(), so the deletion is requested while the popup is
            // still showing.
            case R.id.btnYes:
                ((DiaryViewActivity)mActivity).deleteDiary();
                dismiss();
                break;
        }
    }

}
