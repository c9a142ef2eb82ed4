/*
 * Robolectric tests of the settings rows: tapping each row either opens a screen or sends an
 * intent for another app. With activity resolution checked, rows whose intent no app takes show a
 * toast or do nothing, and feedback sends mail once a mailto handler exists. Each tap idles two
 * seconds of looper time, clicks, and returns the intent started, or null.
 */
package com.renmelix.diary;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.renmelix.diary.activity.ChangeRecoveryQuestionActivity;
import com.renmelix.diary.activity.OrganizePasswordsLockSettings;
import com.renmelix.diary.activity.SettingsActivity;
import com.renmelix.diary.secretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each settings row, with and without an app to take its intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity settings;

    @Before
    public void open() {
        UIApplication.isBack = false;
        UIApplication.shouldLock = false;
        // The lock flags are cleared first so opening settings starts no lock screen.
        settings = Screens.open(SettingsActivity.class);
    }

    private Intent tap(int row) {
        // Two seconds of looper time run any delayed work posted when the screen opened, before
        // the click.
        ShadowLooper.idleMainLooper(2, SECONDS);
        settings.findViewById(row).performClick();
        // Consumes the started intent, so each tap sees only its own.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Lock settings and recovery question open their screens; share, rate, more apps and privacy send their intents. */
    @Test
    public void rowsStartTheirScreens() {
        assertEquals(OrganizePasswordsLockSettings.class.getName(), tap(R.id.setPassword).getComponent().getClassName());
        assertEquals(ChangeRecoveryQuestionActivity.class.getName(), tap(R.id.changeRecovery).getComponent().getClassName());
        Intent share = tap(R.id.share);
        // Share wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The rate row opens the store page for this app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), tap(R.id.rate).getDataString());
        assertEquals("market://search?q=pub:" + settings.getString(R.string.moreAppsChannel),
                tap(R.id.moreApps).getDataString());
        Intent privacy = tap(R.id.privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(settings.getString(R.string.privacy_policy_url), privacy.getDataString());
    }

    /** Where no app takes the intent the rows say so or do nothing; feedback mails the feedback address. */
    @Test
    public void rowsWithoutApps() {
        // From here startActivity fails for intents no installed activity resolves, which sends
        // the rows to their fallbacks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(R.id.feedback));
        assertEquals(settings.getString(R.string.rater_no_mail_app), ShadowToast.getTextOfLatestToast());
        assertNull(tap(R.id.rate));
        assertEquals(settings.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        assertNull(tap(R.id.moreApps));
        assertEquals(settings.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());
        // The privacy row starts nothing and its toast is not checked.
        assertNull(tap(R.id.privacy));

        // A fake mail app whose filter takes SENDTO with the default category and the mailto
        // scheme, so the feedback intent now resolves.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mail, filter);
        Intent feedback = tap(R.id.feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:" + settings.getString(R.string.feedbackMail), feedback.getDataString());
    }
}
