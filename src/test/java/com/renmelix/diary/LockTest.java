/*
 * Robolectric tests that drive the lock feature through real activities: first-run setup with a
 * PIN or a pattern plus a recovery question, unlocking by PIN, pattern or fingerprint, the
 * wrong-PIN reset path, locking after the app comes back, lock settings, and changing the recovery
 * question. Small helpers write and read preferences, type into and click views, draw patterns by
 * sending touch events, and pop the next started intent. Screens.next chains each screen to the
 * one it started. Every click and read idles the main looper first, so posted work has run before
 * a test asserts.
 */
package com.renmelix.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.renmelix.diary.activity.LockMainActivity;
import com.renmelix.diary.activity.MainActivity;
import com.renmelix.diary.activity.OrganizePasswordsLockSettings;
import com.renmelix.diary.activity.ResetPasswordActivity;
import com.renmelix.diary.activity.SettingsActivity;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Application whose preferences and string resources all helpers share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static flags on UIApplication are cleared so no test starts with a lock or back state
        // set by another test.
        UIApplication.isBack = false;
        UIApplication.shouldLock = false;
    }

    /**
     * Arguments alternate key, value; store("curpass", "1234", "pin", "1234") writes two keys. An
     * odd count throws at pairs[i + 1].
     */
    private void store(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            PreferencesManager.getInstance(app).setStringValue(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * Default null, so an absent or cleared key reads as null, which the tests use to check that a
     * lock was removed.
     */
    private String pref(String key) {
        return PreferencesManager.getInstance(app).getStringValue(key, null);
    }

    /**
     * Opens the activity the manifest names as launcher, so the test starts where a user would
     * without naming a class.
     */
    private Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Screens.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /**
     * Idling after the click runs posted work such as started activities and toasts before the
     * caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Compares the resource text with the newest toast only; earlier toasts are not checked.
     */
    private void toast(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so two calls in a row give successive
     * started screens, and null means nothing more was started.
     */
    private static String started(Activity a) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pin(Activity a, String pin) {
        type(a, R.id.pinLockInput, pin);
        click(a, R.id.pinLockOk);
    }

    /**
     * Pattern is a string of digits 0 to 8 on a 3x3 grid read row by row: column dot % 3, row dot
     * / 3. The grid is a square of side min(width, height), centred in the view, so the view must
     * already have a size.
     */
    private static void draw(Activity a, String pattern) {
        View v = a.findViewById(R.id.patternLockView);
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        // Sends length + 1 events: DOWN on the first dot, MOVE on each later dot, UP again on the
        // last. For "0124" that is DOWN 0, MOVE 1, MOVE 2, MOVE 4, UP 4.
        for (int i = 0; i <= pattern.length(); i++) {
            // Clamping the index lets the final UP reuse the last dot.
            int dot = pattern.charAt(Math.min(i, pattern.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long t = SystemClock.uptimeMillis();
            // Dot centre: in a 300x300 view the cell is 100, so dot 4 is at (150, 150) and dot 2
            // at (250, 50).
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (v.getWidth() - 3 * cell) / 2 + (dot % 3 + 0.5f) * cell,
                    (v.getHeight() - 3 * cell) / 2 + (dot / 3 + 0.5f) * cell, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks the form's order of validation: an empty question gives please_enter_question, then a
     * question without an answer gives please_enter_answer, and only both together are accepted.
     */
    private void recovery(Activity rec) {
        click(rec, R.id.btnCreate);
        toast(R.string.please_enter_question);
        type(rec, R.id.changeRecoveryText, "Pet?");
        click(rec, R.id.btnCreate);
        toast(R.string.please_enter_answer);
        type(rec, R.id.answerText, "Rex");
        click(rec, R.id.btnCreate);
        // Pauses the screen as Android would when the next screen opens over it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rec);
    }

    /**
     * Reads the drawable resource behind a checkbox image, so marks compare as R.drawable.check or
     * R.drawable.uncheck.
     */
    private static int mark(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** First start sets a PIN and a recovery question, lands on the calendar unlocked; the next start locks. */
    @Test
    public void firstStartWithPin() throws Exception {
        // With nothing stored, the launcher activity starts a setup screen rather than the lock.
        Activity set = Screens.next(launch());
        pin(set, "1234");
        Activity rec = Screens.next(set);
        recovery(rec);
        Activity main = Screens.next(rec);
        assertTrue(main instanceof MainActivity);
        // Right after setup, no lock screen is started over the calendar.
        assertNull(started(main));
        // curpass holds the active secret and mirrors the lock just chosen.
        assertEquals("1234", pref("curpass"));
        assertEquals("1234", pref("pin"));
        assertEquals("Pet?", pref("recquest"));
        assertEquals("Rex", pref("recansw"));
        // A second launch, now with a stored lock, goes to LockMainActivity.
        assertEquals(LockMainActivity.class.getName(), started(launch()));
    }

    /** First start with a pattern drawn on the second tab. */
    @Test
    public void firstStartWithPattern() throws Exception {
        Activity set = Screens.next(launch());
        ((TabLayout) set.findViewById(R.id.tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.draw_pattern), text(set, R.id.messageT));
        draw(set, "0124");
        Activity rec = Screens.next(set);
        recovery(rec);
        assertTrue(Screens.next(rec) instanceof MainActivity);
        assertEquals("0124", pref("pattern"));
        assertEquals("0124", pref("curpass"));
        // Choosing a pattern leaves the pin key unset.
        assertNull(pref("pin"));
    }

    /** A tab per lock, the overlay, and the right PIN, pattern or fingerprint unlocks into the calendar. */
    @Test
    public void unlockEachWay() {
        // Both a PIN and a pattern are stored; with fingerprint hardware and one enrolled print, a
        // third tab appears.
        store("curpass", "1234", "pin", "1234", "pattern", "0125");
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        // Each way unlocks a freshly opened lock screen; the fingerprint way ignores the activity
        // and fires the shadow's success callback.
        Consumer<Activity>[] ways = new Consumer[]{
                a -> pin((Activity) a, "1234"), a -> draw((Activity) a, "0125"), a -> fm.authenticationSucceeds()};
        for (Consumer<Activity> way : ways) {
            // Set again on every pass because each unlock is expected to clear it.
            UIApplication.shouldLock = true;
            Activity lock = Screens.open(LockMainActivity.class);
            assertEquals(3, ((TabLayout) lock.findViewById(R.id.tabs)).getTabCount());
            // With a fingerprint available, the screen opens showing the fingerprint prompt.
            assertEquals(app.getString(R.string.fingerprint_message), text(lock, R.id.messageT));
            View overlay = lock.findViewById(R.id.flLoadingScreenContainer);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // The loading overlay hides only after one second of looper time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(View.GONE, overlay.getVisibility());
            way.accept(lock);
            assertEquals(MainActivity.class.getName(), started(lock));
            assertTrue(lock.isFinishing());
            assertFalse(UIApplication.shouldLock);
        }
    }

    /** Three wrong PINs open the reset screen, which refuses empty and wrong answers and takes the right one in any case. */
    @Test
    public void wrongPinsThenReset() throws Exception {
        store("curpass", "1234", "pin", "1234", "recquest", "Pet?", "recansw", "Rex");
        Activity lock = Screens.open(LockMainActivity.class);
        // Two wrong PINs only change the message; the third opens the reset screen.
        pin(lock, "1111");
        pin(lock, "2222");
        assertNull(started(lock));
        assertEquals(app.getString(R.string.lock_wrong_pin), text(lock, R.id.messageT));
        pin(lock, "3333");
        Activity reset = Screens.next(lock);
        assertEquals("Pet?", text(reset, R.id.txtQuestion));
        click(reset, R.id.btnReset);
        toast(R.string.please_enter_answer);
        type(reset, R.id.answerText, "Max");
        click(reset, R.id.btnReset);
        toast(R.string.incorrect_answer);
        assertNull(started(reset));
        // "rEX" against the stored "Rex" shows the answer check ignores case.
        type(reset, R.id.answerText, "rEX");
        click(reset, R.id.btnReset);
        // The reset screen starts SettingsActivity and then MainActivity, read here in that order.
        assertEquals(SettingsActivity.class.getName(), started(reset));
        assertEquals(MainActivity.class.getName(), started(reset));
        assertTrue(reset.isFinishing());
    }

    /** Leaving the app and coming back shows the lock; unlocking returns to the screen without a second lock. */
    @Test
    public void autoLock() throws Exception {
        store("curpass", "1234", "pin", "1234");
        // Created with a stored PIN, but no lock is started on the first creation.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(started(main.get()));
        // Leaving and coming back through stop and restart starts the lock.
        main.pause().stop().restart().start().resume();
        Activity lock = Screens.next(main.get());
        assertTrue(lock instanceof LockMainActivity);
        main.pause();
        // Not the task root, so unlocking finishes the lock and returns to the screen beneath
        // without starting MainActivity again.
        shadowOf(lock).setIsTaskRoot(false);
        pin(lock, "1234");
        assertTrue(lock.isFinishing());
        assertNull(started(lock));
        main.resume();
        // Resuming the calendar after unlocking must not lock a second time.
        assertNull(started(main.get()));
    }

    /** Set up a missing pattern, marks follow; disable one of two, the last is refused. */
    @Test
    public void lockSettings() throws Exception {
        store("curpass", "1234", "pin", "1234");
        Activity settings = Screens.open(SettingsActivity.class);
        click(settings, R.id.setPassword);
        // Built through a controller so the test can pause and resume it around the pattern
        // screen.
        ActivityController<OrganizePasswordsLockSettings> ctl = Robolectric.buildActivity(
                OrganizePasswordsLockSettings.class, shadowOf(settings).getNextStartedActivity()).setup();
        Activity org = ctl.get();
        assertEquals(R.drawable.check, mark(org, R.id.checkboxPin));
        assertEquals(R.drawable.uncheck, mark(org, R.id.checkboxPattern));
        // Tapping a lock that is not set yet opens its setup screen directly.
        click(org, R.id.patternCL);
        ctl.pause();
        Activity change = Screens.next(org);
        draw(change, "0124");
        assertTrue(change.isFinishing());
        assertEquals("0124", pref("pattern"));
        // Resuming refreshes the marks from storage.
        ctl.resume();
        assertNull(started(org));
        assertEquals(R.drawable.check, mark(org, R.id.checkboxPattern));
        click(org, R.id.pinCL);
        // The row's dialog has a disable action that removes the pin key.
        ShadowDialog.getLatestDialog().findViewById(R.id.disableCL).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(pref("pin"));
        assertEquals(R.drawable.uncheck, mark(org, R.id.checkboxPin));
        // With only the pattern left, disabling it is refused with all_disable and the pattern
        // stays stored.
        click(org, R.id.patternCL);
        ShadowDialog.getLatestDialog().findViewById(R.id.disableCL).performClick();
        toast(R.string.all_disable);
        assertEquals("0124", pref("pattern"));
    }

    /** Empty fields refused; the saved question and answer are what the reset screen asks and accepts. */
    @Test
    public void changeRecoveryQuestion() throws Exception {
        store("curpass", "1234", "pin", "1234", "recquest", "Pet?", "recansw", "Rex");
        Activity settings = Screens.open(SettingsActivity.class);
        click(settings, R.id.changeRecovery);
        Activity change = Screens.next(settings);
        click(change, R.id.btnSave);
        toast(R.string.please_enter_question);
        type(change, R.id.changeRecoveryText, "City?");
        click(change, R.id.btnSave);
        toast(R.string.please_enter_answer);
        type(change, R.id.answerText, "Oslo");
        click(change, R.id.btnSave);
        // A valid save finishes the screen.
        assertTrue(change.isFinishing());
        Activity reset = Screens.open(ResetPasswordActivity.class);
        assertEquals("City?", text(reset, R.id.txtQuestion));
        // The old answer no longer resets; the new one does, in any case.
        type(reset, R.id.answerText, "Rex");
        click(reset, R.id.btnReset);
        toast(R.string.incorrect_answer);
        type(reset, R.id.answerText, "oslo");
        click(reset, R.id.btnReset);
        assertEquals(SettingsActivity.class.getName(), started(reset));
    }
}
