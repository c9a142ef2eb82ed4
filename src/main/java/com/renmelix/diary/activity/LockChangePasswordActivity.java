package com.renmelix.diary.activity;

import android.os.Bundle;
import android.view.View;

import com.renmelix.diary.UIApplication;
import com.renmelix.diary.adapters.LockModePagerAdapter;
import com.renmelix.diary.fragments.LockFragment;
import com.renmelix.diary.fragments.PatternLockMainFragment;
import com.renmelix.diary.fragments.PinLockMainFragment;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.PreferencesManager;

/**
 * Sets up or changes the PIN (extra "isPinMode" true) or the pattern (false): the new one is
 * stored under "pin" or "pattern" and the screen closes back to the lock settings.
 */
public class LockChangePasswordActivity extends LockTabActivity implements LockFragment.INewPasswordListener {

    LockModePagerAdapter adapter;
    boolean isPinMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPinMode = getIntent().getBooleanExtra("isPinMode", true);
        adapter = new LockModePagerAdapter(getSupportFragmentManager());
        setupViewPager();
    }

    @Override
    void setupViewPager() {
        adapter.clearAll();
        if (isPinMode) {
            adapter.addFragment(new PinLockMainFragment(), getString(R.string.pin));
            setMessage(getString(R.string.enter_pin));
        } else {
            adapter.addFragment(new PatternLockMainFragment(), getString(R.string.pattern));
            setMessage(getString(R.string.draw_pattern));
        }
        // A single mode: the tab strip is hidden, as on the unlock screen.
        tabLayout.setVisibility(View.INVISIBLE);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onNewPassword(String key, String value) {
        PreferencesManager.getInstance(this).setStringValue(key, value);
        // Back inside the app: the settings screen skips the lock and refreshes its marks.
        UIApplication.isBack = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        UIApplication.isBack = true;
        super.onBackPressed();
    }
}
