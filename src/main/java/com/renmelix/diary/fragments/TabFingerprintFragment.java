/*
 * Listens for a fingerprint only between onResume and onPause. Listening starts only when the
 * helper reports fingerprint auth as available. The callback unlocks on a match and shows the
 * not-recognized message with the error state on a failed match. For other errors it shows only
 * the system's text.
 */
package com.renmelix.diary.fragments;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmelix.diary.helpers.FingerPrintHelper;
import com.renmelix.diary.secretdiary.R;

/**
 * Fingerprint tab: listens through FingerPrintHelper while it is the shown page (the pager resumes
 * only the current page).
 */
public class TabFingerprintFragment extends LockFragment {

    /**
     * One callback for the fragment's life, handed to the helper again at every resume.
     */
    private final FingerprintManager.AuthenticationCallback callback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            unlock();
        }

        @Override
        public void onAuthenticationFailed() {
            host().setMessage(getString(R.string.lock_fingerprint_not_recognized));
            // A failed match only shows the error; authentication keeps running, so the user can
            // try another finger.
            host().setError();
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Cancelling is what stopListening does; it is no error to show.
            if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                // Other errors change the message only, without the error state that a failed
                // match sets.
                host().setMessage(errString.toString());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fingerprint_lock, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerPrintHelper helper = FingerPrintHelper.getInstance(getActivity());
        if (helper.isFingerprintAuthAvailable(getActivity())) {
            helper.startListening(callback);
        }
    }

    @Override
    public void onPause() {
        // Stopped at every pause, mirroring onResume, so a page that is swiped away no longer
        // listens.
        FingerPrintHelper.getInstance(getActivity()).stopListening();
        super.onPause();
    }
}
