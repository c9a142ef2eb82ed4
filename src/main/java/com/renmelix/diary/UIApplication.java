/*
 * Loads the shared fonts once when the process starts and caches the default diary font name, and
 * holds static fields that activities read and set.
 */
package com.renmelix.diary;

import androidx.multidex.MultiDexApplication;

import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;

public class UIApplication extends MultiDexApplication {

    public static float HEIGHT;
    public static float WIDTH;
    /**
     * Activities set this to true just before they go back or finish.
     */
    public static boolean isBack = false;
    public static boolean shouldLock = false;
    public static String defaultFont;


    @Override
    public void onCreate() {
        super.onCreate();
        Constants.getInstance().loadFonts(getApplicationContext());
        defaultFont = getString(R.string.default_font_for_diary);
    }


}
