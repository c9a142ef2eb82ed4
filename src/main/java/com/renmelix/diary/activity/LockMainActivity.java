/*
 * Lock screen that offers each unlock method the user has set up as a page of the inherited view
 * pager, and counts failed attempts. setupViewPager runs on every onResume and rebuilds the
 * adapter from scratch: fingerprint first when it is available and enabled, then pattern, then
 * PIN. It records each page's kind in mPages so that selecting a page shows the matching prompt.
 * Pages report failures through setError, and every third one opens the password reset screen.
 * Back closes the whole task.
 */
package com.renmelix.diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.renmelix.diary.UIApplication;
import com.renmelix.diary.adapters.LockModePagerAdapter;
import com.renmelix.diary.fragments.PatternLockMainFragment;
import com.renmelix.diary.fragments.PinLockMainFragment;
import com.renmelix.diary.fragments.TabFingerprintFragment;
import com.renmelix.diary.helpers.FingerPrintHelper;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.PreferencesManager;

import java.util.ArrayList;

public class LockMainActivity extends LockTabActivity {

    LockModePagerAdapter adapter;
    /**
     * Maps pager position to page kind: 0 pattern, 1 PIN, 2 fingerprint. Positions line up with
     * the adapter because both are appended together.
     */
    ArrayList<Integer> mPages = new ArrayList<>();
    /**
     * Counts setError calls; it goes back to 0 each time it reaches 3.
     */
    int numberOfErrorAtemp = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new LockModePagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check skips selections for positions that have no entry in mPages.
                if (mPages.size() > position) {
                    int page = mPages.get(position);
                    switch (page) {
                        case 0:
                            setMessage(getString(R.string.draw_pattern));
                            break;
                        case 1:
                            setMessage(getString(R.string.enter_pin));
                            break;
                        case 2:
                            setMessage(getString(R.string.fingerprint_message));
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    void setupViewPager() {
        // The adapter is detached before being cleared and is only reattached after rebuilding, so
        // the pager never shows a half-built list.
        viewPager.setAdapter(null);
        adapter.clearAll();
        adapter.notifyDataSetChanged();
        mPages.clear();
        // Any exception from the fingerprint check is swallowed and the fingerprint page is left
        // out. The "cfinger" setting defaults to true, so the fingerprint page is on unless that
        // setting is stored as false.
        try{
            if (FingerPrintHelper.getInstance(this).isFingerprintAuthAvailable(this)
                    && PreferencesManager.getInstance(this).getBooleanValue("cfinger", true)) {
                adapter.addFragment(new TabFingerprintFragment(), "");
                mPages.add(2);
            }
        }catch (Exception ee){

        }
        // A pattern or PIN page is added only when a value is stored under "pattern" or "pin".
        if (PreferencesManager.getInstance(this).getStringValue("pattern", null) != null) {
            adapter.addFragment(new PatternLockMainFragment(), "");
            mPages.add(0);
        }
        if (PreferencesManager.getInstance(this).getStringValue("pin", null) != null) {
            adapter.addFragment(new PinLockMainFragment(), "");
            mPages.add(1);
        }
        // Show the message for the first available lock mode
        if (mPages.size() > 0) {
            int page = mPages.get(0);
            switch (page) {
                case 0:
                    setMessage(getString(R.string.draw_pattern));
                    break;
                case 1:
                    setMessage(getString(R.string.enter_pin));
                    break;
                case 2:
                    setMessage(getString(R.string.fingerprint_message));
                    break;
            }
        }

        tabLayout.setVisibility(View.VISIBLE);
        // With a single page, the tab strip is made invisible but still keeps its space in the
        // layout.
        if (mPages.size() == 1) {
            tabLayout.setVisibility(View.INVISIBLE);
            if (mPages.get(0) == 2 && !FingerPrintHelper.getInstance(this).isFingerprintAuthAvailable(this)) {
                Toast.makeText(this, getString(R.string.please_setup_fingerprint_error), Toast.LENGTH_SHORT).show();
            }
        }
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps every page alive, since there are never more than three.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void setError() {
        numberOfErrorAtemp ++;
        // On the third call the counter resets to 0 and the reset screen opens; isBack is set
        // first.
        if(numberOfErrorAtemp == 3 ){
            numberOfErrorAtemp = 0;
            UIApplication.isBack = true;
            startActivity(new Intent(this,ResetPasswordActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupViewPager();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops fingerprint listening whenever the lock screen leaves the foreground; onResume
        // rebuilds the pages.
        FingerPrintHelper.getInstance(LockMainActivity.this).stopListening();
    }

    @Override
    public void onBackPressed() {
        // Clears both app flags and then finishes every activity in the task, so backing out of
        // the lock leaves the app.
        UIApplication.isBack = false;
        UIApplication.shouldLock = false;
        finishAffinity();
    }
}
