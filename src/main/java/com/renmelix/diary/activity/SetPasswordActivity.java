/*
 * Routes to a lock screen on start. If a "curpass" preference exists it opens LockMainActivity,
 * otherwise LockSetNewPasswordActivity, and then it finishes itself so it stays off the back
 * stack. It also initializes the Mobile Ads SDK before routing.
 */
package com.renmelix.diary.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.renmelix.diary.MasterActivity;
import com.renmelix.diary.utils.PreferencesManager;

public class SetPasswordActivity extends MasterActivity {
    
    boolean isPassSet = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this);
        passSet();
        if (isPassSet) {
            startActivity(new Intent(this, LockMainActivity.class));
        } else {
            startActivity(new Intent(this, LockSetNewPasswordActivity.class));
        }
        this.finish();
    }
    
    private void passSet() {
        String pass = PreferencesManager.getInstance(this).getStringValue("curpass", null);
        // Only a missing value, which returns the null default, counts as no password set.
        if (pass == null) {
            isPassSet = false;
        } else {
            isPassSet = true;
        }
        
    }
    
}
