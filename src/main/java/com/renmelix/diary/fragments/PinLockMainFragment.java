/*
 * PIN tab: the OK button and any editor action on the field both call submit. submit ignores an
 * empty field, clears the field, and passes the typed text to passwordEntered under the key "pin",
 * with the wrong-PIN message for a failed check.
 */
package com.renmelix.diary.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renmelix.diary.secretdiary.R;

/**
 * PIN tab: digits typed into a field and confirmed with OK (or the keyboard's done key).
 */
public class PinLockMainFragment extends LockFragment {

    EditText pinInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_lock, container, false);
        pinInput = view.findViewById(R.id.pinLockInput);
        pinInput.setTextColor(getResources().getColor(R.color.lockMessageTextColor));
        pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action submits, not only done; returning true marks the action as
                // handled.
                submit();
                return true;
            }
        });
        view.findViewById(R.id.pinLockOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        // Read before the field is cleared below, which would otherwise leave nothing to check.
        String pin = pinInput.getText().toString();
        // An empty field is no try.
        if (pin.length() == 0) {
            return;
        }
        // Cleared before the check, so each try starts with an empty field whether or not it was
        // right.
        pinInput.setText("");
        passwordEntered("pin", pin, R.string.lock_wrong_pin);
    }
}
