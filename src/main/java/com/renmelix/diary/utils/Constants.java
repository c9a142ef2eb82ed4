/*
 * Holds the two shared typefaces in one lazily created instance and opens the privacy policy page.
 * loadFonts must run before the getters, which return null until then.
 */
package com.renmelix.diary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import com.renmelix.diary.secretdiary.R;

/**
 * The app's shared typefaces (loaded once from assets/font) and the privacy policy link.
 */
public class Constants {

    private static final String FONT_1_LIGHT = "DejaVuSans-ExtraLight.ttf";
    private static final String FONT_2_REGULAR = "DejaVuSans.ttf";

    private static Constants instance;

    private Typeface font1Light;
    private Typeface font2Regular;

    public static synchronized Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    public void loadFonts(Context context) {
        // Each typeface is read from assets only once. Later calls, with any context, keep the
        // first ones, so repeated calls cost only these null checks.
        if (font1Light == null) {
            font1Light = Typeface.createFromAsset(context.getAssets(), "font/" + FONT_1_LIGHT);
        }
        if (font2Regular == null) {
            font2Regular = Typeface.createFromAsset(context.getAssets(), "font/" + FONT_2_REGULAR);
        }
    }

    public Typeface getFont1Light() {
        return font1Light;
    }

    public Typeface getFont2Regular() {
        return font2Regular;
    }

    /**
     * Opens the privacy policy in a browser; nothing happens on a device without one.
     */
    public static void onPrivacyPolicyClicked(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.privacy_policy_url)));
        // Without an app that handles the link, startActivity throws ActivityNotFoundException.
        // Catching it makes the click do nothing instead of crashing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }
}
