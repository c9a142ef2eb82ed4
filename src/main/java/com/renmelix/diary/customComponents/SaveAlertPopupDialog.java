package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renmelix.diary.activity.DiaryViewActivity;
import com.renmelix.diary.secretdiary.R;

/**
 * Asks whether to save the entry before leaving. Yes saves, No discards; both dismiss, and the
 * dismissal is what makes DiaryViewActivity leave. The constructing Activity must be a
 * DiaryViewActivity, because Yes casts it.
 */
public class SaveAlertPopupDialog extends BlurPopupDialog implements View.OnClickListener {
    Activity mActivity;

    public SaveAlertPopupDialog(Activity context, int defStyle, float blurRadius) {
        super(context, defStyle, blurRadius);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnNo).setOnClickListener(this);
        findViewById(R.id.btnYes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNo:
                dismiss();
                break;

            case R.id.btnYes:
                ((DiaryViewActivity) mActivity).saveDiary();
                dismiss();
                break;
        }
    }
}
