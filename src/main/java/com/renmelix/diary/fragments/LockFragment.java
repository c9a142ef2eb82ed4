package com.renmelix.diary.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.renmelix.diary.UIApplication;
import com.renmelix.diary.activity.LockTabActivity;
import com.renmelix.diary.activity.MainActivity;
import com.renmelix.diary.utils.PreferencesManager;

/**
 * Common part of the lock tabs. On a screen that takes a new password (INewPasswordListener) the
 * entered value is handed to it; otherwise it is checked against the stored one and unlocks.
 */
public abstract class LockFragment extends Fragment {

    /** Implemented by the screens that set or change a PIN or pattern. */
    public interface INewPasswordListener {
        /** key is "pin" or "pattern", the same name as the stored preference. */
        void onNewPassword(String key, String value);
    }

    LockTabActivity host() {
        return (LockTabActivity) getActivity();
    }

    void passwordEntered(String key, String value, int wrongMessage) {
        if (getActivity() instanceof INewPasswordListener) {
            ((INewPasswordListener) getActivity()).onNewPassword(key, value);
        } else if (value.equals(PreferencesManager.getInstance(getActivity()).getStringValue(key, null))) {
            unlock();
        } else {
            host().setMessage(getString(wrongMessage));
            host().setError();
        }
    }

    /**
     * Opens the app: the calendar when the lock screen is the task's only screen (the start),
     * otherwise the lock screen closes over the screen it covered.
     */
    void unlock() {
        Activity activity = getActivity();
        UIApplication.shouldLock = false;
        UIApplication.isBack = true;
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }
}
