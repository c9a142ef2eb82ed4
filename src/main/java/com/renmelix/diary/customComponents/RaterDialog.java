package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.renmelix.diary.secretdiary.R;

/**
 * Rating and feedback helper of the settings screen. The app only asks it for the feedback mail;
 * the rating prompt settings it is built with (preferences, minimum rating, launches and days
 * before asking, whether to ask again) are not used.
 */
public class RaterDialog {
    private final Activity mActivity;
    private final String mMail;

    public RaterDialog(Activity activity, SharedPreferences preferences, float minRating,
                       int launchesUntilPrompt, int daysUntilPrompt, String mail, boolean askAgain) {
        mActivity = activity;
        mMail = mail;
    }

    /**
     * Opens a mail to the feedback address in the user's mail app, or says in a toast that there
     * is none.
     */
    public void handleFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mMail));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mMail});
        intent.putExtra(Intent.EXTRA_SUBJECT,
                mActivity.getString(R.string.rater_feedback_subject, mActivity.getString(R.string.app_name)));
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            Toast.makeText(mActivity, R.string.rater_no_mail_app, Toast.LENGTH_SHORT).show();
        } else {
            mActivity.startActivity(intent);
        }
    }
}
