package com.renmelix.diary.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.renmelix.diary.adapters.LockModePagerAdapter;
import com.renmelix.diary.fragments.LockFragment;
import com.renmelix.diary.fragments.PatternLockMainFragment;
import com.renmelix.diary.fragments.PinLockMainFragment;
import com.renmelix.diary.secretdiary.R;

/**
 * First start: the user sets a PIN or draws a pattern (one tab each), which goes on to
 * SetRecoveryQuestion as the extra "pin" or "pattern" to be stored there.
 */
public class LockSetNewPasswordActivity extends LockTabActivity implements LockFragment.INewPasswordListener {

    LockModePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new LockModePagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 0 PIN, 1 pattern, as added in setupViewPager.
                setMessage(getString(position == 0 ? R.string.enter_pin : R.string.draw_pattern));
            }
        });
        setupViewPager();
    }

    @Override
    void setupViewPager() {
        adapter.clearAll();
        adapter.addFragment(new PinLockMainFragment(), getString(R.string.pin));
        adapter.addFragment(new PatternLockMainFragment(), getString(R.string.pattern));
        viewPager.setAdapter(adapter);
        setMessage(getString(R.string.enter_pin));
    }

    @Override
    public void onNewPassword(String key, String value) {
        Intent intent = new Intent(this, SetRecoveryQuestion.class);
        intent.putExtra(key, value);
        startActivity(intent);
        finish();
    }
}
