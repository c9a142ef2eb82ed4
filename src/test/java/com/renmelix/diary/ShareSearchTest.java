/*
 * Drives the app's share and search screens under Robolectric, starting each from diary entries
 * added through the shared MyDiaryHelper instance and following the intent each screen starts into
 * the next one. The helpers build entries and PNG photo files, click views, and idle the main
 * looper so that work a click posts has run before the assertions. Results from a child screen are
 * not delivered automatically, so the tests pass them back by hand with receiveResult. reset runs
 * before every test. TypedShare lets the share screen be built with a chosen shareScreenType
 * string.
 */
package com.renmelix.diary;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.diary.activity.DiaryViewActivity;
import com.renmelix.diary.activity.MainActivity;
import com.renmelix.diary.activity.ShareActivity;
import com.renmelix.diary.customComponents.HomeAlertPopupDialog;
import com.renmelix.diary.customComponents.SharePopupDialog;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Share and search, through the screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ShareSearchTest {

    /**
     * The Robolectric application, used as the Context for diary storage, photo files, string
     * resources and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one shared helper instance; the tests set its current diary and its isUserEditing flag
     * before opening a screen, and reload it to check what was saved.
     */
    private final MyDiaryHelper diaries = MyDiaryHelper.getInstance();

    /** ShareActivity with shareScreenType swapped, as no resource qualifier can vary a string. */
    public static class TypedShare extends ShareActivity {
        /**
         * Static, so it can be set before buildActivity creates the instance. It is read on every
         * getString call, so changing it between builds in shareScreenTypes affects the next
         * activity.
         */
        static String type;
        /**
         * Created on the first getResources call and reused by every later call on this activity.
         */
        private Resources res;

        @Override
        public Resources getResources() {
            if (res == null) {
                Resources r = super.getResources();
                // Shares the base resources' assets, metrics and configuration, so every lookup
                // except shareScreenType resolves as before. Only getString(int) is overridden, so
                // reading that string any other way gets the real value.
                res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.shareScreenType ? type : super.getString(id);
                    }
                };
            }
            return res;
        }
    }

    @Before
    public void reset() {
        // These are static flags, so a value left by one test would otherwise still be set in the
        // next one.
        UIApplication.isBack = false;
        UIApplication.shouldLock = false;
        diaries.load(app);
    }

    /**
     * LocalDate.toDate gives midnight of that day in the default time zone, so the stored date
     * falls inside the calendar day the tests reason about.
     */
    private MyDiary entry(String title, LocalDate day) {
        MyDiary d = new MyDiary();
        d.setTitle(title);
        d.setDate(day.toDate());
        diaries.add(d, app, false);
        return d;
    }

    /**
     * Each colour gets its own file, named after the colour int, so two different photos give two
     * different paths; repeating a colour overwrites the same file.
     */
    private String photo(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getFilesDir(), color + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Idling afterwards runs whatever the click posted to the main looper, such as starting
     * activities or showing dialogs, before the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls first so the row is laid out, because findViewHolderForAdapterPosition returns null
     * for a position that has no laid-out view. The one-second idle lets the scroll and layout
     * finish.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, SECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The stream the first MediaStore insert writes to (Robolectric's own fails on Java 17). */
    private ByteArrayOutputStream gallery() {
        // The caller keeps the returned stream and checks its size afterwards to see that the
        // image bytes were written.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), out);
        return out;
    }

    /** The editor's Share shows the card; a slot re-picked; Home with changes asks, yes saves and goes home. */
    @Test
    public void shareFromEditor() throws Exception {
        // Dated today, so it falls in the current month like the search test's entries.
        MyDiary d = entry("Trip", new LocalDate());
        d.setText("Sea");
        d.putImage(photo(Color.RED));
        d.putImage(photo(Color.BLUE));
        diaries.setCurrentDiary(d);
        // Set before the editor opens.
        diaries.isUserEditing = true;
        DiaryViewActivity editor = Screens.open(DiaryViewActivity.class);
        ((TextView) editor.findViewById(R.id.txtTitle)).setText("Trip 2");
        click(editor, R.id.btnShare);
        // The share card must show the title typed into the editor ("Trip 2"), not the stored
        // "Trip", so the edit reaches the share screen before any save.
        ShareActivity share = (ShareActivity) Screens.next(editor);
        assertEquals("Trip 2", text(share, R.id.txtTitle));
        assertEquals("Sea", text(share, R.id.txtContent));
        ImageView slot = share.findViewById(R.id.imgPhoto1);
        // Kept so that it can be compared by identity after the slot is re-picked.
        Drawable first = slot.getDrawable();
        click(share, R.id.imgPhoto1);
        Activity choose = Screens.next(share);
        // The "selected" extra is the index of the slot's current photo: 0 for the first image
        // here. After grid child 1 is picked, the next open passes 1.
        assertEquals(0, choose.getIntent().getIntExtra("selected", -1));
        // Lets the picker grid lay out its children before getChildAt.
        ShadowLooper.idleMainLooper(1, SECONDS);
        RecyclerView grid = choose.findViewById(R.id.customImagePickerView);
        grid.getChildAt(1).performClick();
        // Hands the picker's result code and intent back to the share screen, which then swaps the
        // slot's drawable.
        shadowOf(share).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertNotSame(first, slot.getDrawable());
        click(share, R.id.imgPhoto1);
        assertEquals(1, Screens.next(share).getIntent().getIntExtra("selected", -1));

        // The title was changed and not saved, so Home shows the confirmation dialog instead of
        // leaving at once.
        click(share, R.id.btnHome);
        HomeAlertPopupDialog alert = (HomeAlertPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.btnYes).performClick();
        assertTrue(share.isFinishing());
        // Passes the share screen's result on to the editor, which answers by starting
        // MainActivity.
        shadowOf(editor).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Reloading from storage shows that "Yes" saved the edit, not only the in-memory copy:
        // there is still one entry, now titled "Trip 2".
        diaries.load(app);
        assertEquals(1, diaries.getMyDiaries().size());
        assertEquals("Trip 2", diaries.getMyDiaries().get(0).getTitle());
    }

    /** Share targets: Gallery stores the card, system_share opens the chooser, an app not installed is told. */
    @Test
    public void shareTargets() {
        diaries.setCurrentDiary(entry("Card", new LocalDate()));
        ShareActivity share = Screens.open(ShareActivity.class);
        RecyclerView targets = share.findViewById(R.id.recycler);
        // Registered before the tap, so the stream is in place when the gallery insert opens its
        // output.
        ByteArrayOutputStream image = gallery();
        // Positions in the target list: 7 is the gallery target, 8 the system share, and 3 the app
        // the test expects to be missing.
        tap(targets, 7);
        assertEquals("Saved in gallery!", ShadowToast.getTextOfLatestToast());
        assertTrue(image.size() > 0);
        tap(targets, 8);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, which carries the card as a PNG image.
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // From here, starting an activity that no installed app resolves fails, so target 3
        // reports that the app is missing. It is turned on only after the system share tap, so the
        // chooser start above is not refused.
        shadowOf(app).checkActivities(true);
        tap(targets, 3);
        assertEquals("The app is not installed.", ShadowToast.getTextOfLatestToast());
    }

    /** shareScreenType 2-4 (1 is the default) show the card, and their share button the targets. */
    @Test
    public void shareScreenTypes() {
        diaries.setCurrentDiary(entry("Card", new LocalDate()));
        // Type "1" is the default and is covered by shareTargets.
        for (String type : new String[]{"2", "3", "4"}) {
            TypedShare.type = type;
            // Built directly rather than through Screens, so that the overridden getResources is
            // the one in use.
            TypedShare share = Robolectric.buildActivity(TypedShare.class).setup().get();
            // The type string is the assertion message, so a failure names the screen type.
            assertEquals(type, "Card", text(share, R.id.txtTitle));
            View list = share.findViewById(R.id.recycler);
            // Some layouts have no recycler at all. The value 0 equals View.VISIBLE, but it is
            // only checked for type "2", which has the list.
            int hidden = list == null ? 0 : list.getVisibility();
            click(share, R.id.btnShare);
            // Gives animations started by the share button a second to finish.
            ShadowLooper.idleMainLooper(1, SECONDS);
            if (type.equals("2")) {
                // Type 2 starts with the list INVISIBLE, and the share button reveals it.
                assertEquals(View.INVISIBLE, hidden);
                assertEquals(View.VISIBLE, list.getVisibility());
            } else if (type.equals("3")) {
                // Type 3 shows the targets in a popup dialog with its own recycler, where the
                // gallery target is again position 7.
                SharePopupDialog popup = (SharePopupDialog) ShadowDialog.getLatestDialog();
                assertTrue(popup.isShowing());
                // Registers an output stream so the gallery insert has somewhere to write; the
                // stream is not checked here.
                gallery();
                tap((RecyclerView) popup.findViewById(R.id.recycler), 7);
                assertEquals("Saved in gallery!", ShadowToast.getTextOfLatestToast());
            } else if (type.equals("4")) {
                DrawerLayout drawer = share.findViewById(R.id.drawerLayout);
                // Advances the drawer's settling drag, so the drawer reaches its open state before
                // the check.
                drawer.computeScroll();
                ShadowLooper.idleMainLooper();
                assertTrue(drawer.isDrawerOpen(Gravity.END));
            }
        }
    }

    private static View find(View v, String text) {
        // Depth-first search in child order. It returns the first TextView whose whole text equals
        // text, or null when none matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void pick(Activity search, int field, int day) {
        click(search, field);
        // With the CalendarView stub, cells outside the shown month are blank and the month title
        // is not a bare number, so "" + day matches only that day of the current month. A day that
        // is not found makes performClick throw on null.
        find(ShadowDialog.getLatestDialog().findViewById(R.id.calendarView), "" + day).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
    }

    private static List<String> rows(Activity search) {
        RecyclerView list = search.findViewById(R.id.recycler);
        ShadowLooper.idleMainLooper(1, SECONDS);
        List<String> titles = new ArrayList<>();
        // Reads only the children that are currently laid out, in display order, not the adapter's
        // full list.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /** Search: this month newest first; popup dates filter, wrong ones refused; title; reset; a tap opens the entry. */
    @Test
    public void search() throws Exception {
        // Four entries: Alpha on day 1, Old on the last day of the previous month, Beta on the
        // last day of this month, and Mid on day 15.
        LocalDate first = new LocalDate().withDayOfMonth(1);
        entry("Alpha", first);
        entry("Old", first.minusDays(1));
        entry("Beta", first.dayOfMonth().withMaximumValue());
        entry("Mid", first.plusDays(14));
        MainActivity main = Screens.open(MainActivity.class);
        click(main, R.id.btnSearchTitle);
        Activity search = Screens.next(main);
        // The first view lists only the current month, newest date first, so Old is absent.
        assertEquals(Arrays.asList("Beta", "Mid", "Alpha"), rows(search));
        // Start date set to day 2 drops Alpha (day 1). An end date of day 20 then drops Beta,
        // leaving Mid.
        pick(search, R.id.startDate, 2);
        assertEquals(Arrays.asList("Beta", "Mid"), rows(search));
        pick(search, R.id.endDate, 20);
        assertEquals(Arrays.asList("Mid"), rows(search));
        // Day 25 is after the end date of day 20, so it is refused with a toast. Day 1 is then
        // before the start date of day 2 and is refused too, and the list stays at Mid.
        pick(search, R.id.startDate, 25);
        assertEquals(app.getString(R.string.startDate_after_endDate_error), ShadowToast.getTextOfLatestToast());
        pick(search, R.id.endDate, 1);
        assertEquals(app.getString(R.string.endDate_before_startDate_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Mid"), rows(search));
        // The start field still holds day 2, written in LocalDate's ISO form (yyyy-MM-dd).
        assertEquals(first.plusDays(1).toString(), text(search, R.id.startDate));

        click(search, R.id.btnReset);
        // Reset lists all four entries, Old included, so it also removes the current-month limit,
        // and it clears the end date field.
        assertEquals(4, ((RecyclerView) search.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("", text(search, R.id.endDate));
        ((TextView) search.findViewById(R.id.txtTitle)).setText("A");
        click(search, R.id.btnSearchTitle);
        // "A" matches Beta's lowercase a as well as Alpha, so the title match ignores case. Mid
        // and Old have no a and drop out. Newest first puts Beta ahead of Alpha.
        assertEquals(Arrays.asList("Beta", "Alpha"), rows(search));
        ((RecyclerView) search.findViewById(R.id.recycler)).getChildAt(0).performClick();
        assertEquals("Beta", text(Screens.next(search), R.id.txtTitle));
        // Opening an entry from the search list leaves the helper in editing mode.
        assertTrue(diaries.isUserEditing);
    }
}
