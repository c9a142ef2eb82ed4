/*
 * Robolectric tests that drive the real activities: they tap the calendar, type into the editor,
 * click buttons and answer dialogs. They then check what MyDiaryHelper stored by reloading it from
 * preferences. reset() gives every test an empty entry list and cleared UIApplication flags.
 */
package com.renmelix.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.renmelix.diary.activity.DiaryViewActivity;
import com.renmelix.diary.activity.MainActivity;
import com.renmelix.diary.activity.SearchActivity;
import com.renmelix.diary.activity.SettingsActivity;
import com.renmelix.diary.customComponents.AddNewOrEditExistingDiaryEntryPopup;
import com.renmelix.diary.customComponents.LostAlertPopupDialog;
import com.renmelix.diary.customComponents.SaveAlertPopupDialog;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;
import com.skydoves.colorpickerview.ColorPickerView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final MyDiaryHelper diaries = MyDiaryHelper.getInstance();

    /**
     * Each test gets a new application, and PreferencesManager rebinds to it, so load reads empty
     * preferences. That replaces whatever list the singleton helper kept from the previous test.
     * The static UIApplication flags also outlive a test, so they are cleared here.
     */
    @Before
    public void reset() {
        UIApplication.isBack = false;
        UIApplication.shouldLock = false;
        diaries.load(app);
    }

    // An empty day opens a new entry; once saved it is marked and a tap offers it in the popup.
    @Test
    public void calendarMarksDaysAndOpensTheirEntries() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // This is the 1st of the current month, or the 2nd when today is the 1st, so the tapped
        // day is never today. toDate gives local midnight, the same form MyDiary uses for its
        // date.
        LocalDate day = new LocalDate().withDayOfMonth(new LocalDate().getDayOfMonth() == 1 ? 2 : 1);
        tapDay(home.get(), day);
        // Home is paused and stopped as when another screen covers it. It is later brought back
        // through restart, start and resume before its calendar is checked.
        home.pause().stop();
        DiaryViewActivity editor = (DiaryViewActivity) Screens.next(home.get());
        assertEquals(day.toDate(), diaries.getCurrentDiary().getDate());
        type(editor, R.id.txtTitle, "Picnic");
        click(editor, R.id.btnSave);
        home.restart().start().resume();
        assertTrue(home.get().<CalendarView>findViewById(R.id.calendarView).getConnectedDaysManager()
                .getConnectedDaysList().get(0).getDays().contains(day.toDate().getTime()));

        // The day now has an entry, so the tap shows the choice popup instead of the editor. Row 0
        // is the only entry, the one saved above.
        tapDay(home.get(), day);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AddNewOrEditExistingDiaryEntryPopup && popup.isShowing());
        click(row(popup.findViewById(R.id.recyclerView), 0));
        editor = (DiaryViewActivity) Screens.next(home.get());
        assertEquals("Picnic", this.<EditText>view(editor, R.id.txtTitle).getText().toString());
        // An entry opened from the popup counts as stored, so a save updates it in place.
        assertTrue(diaries.isUserEditing);
    }

    // Today, Search and Settings; back with no ad ready leaves the app.
    @Test
    public void calendarButtonsAndBack() throws Exception {
        MainActivity home = Screens.open(MainActivity.class);
        click(home, R.id.btnToday);
        assertTrue(Screens.next(home) instanceof DiaryViewActivity);
        assertEquals(new LocalDate().toDate(), diaries.getCurrentDiary().getDate());
        click(home, R.id.btnSearchTitle);
        assertTrue(Screens.next(home) instanceof SearchActivity);
        click(home, R.id.btnSettings);
        assertTrue(Screens.next(home) instanceof SettingsActivity);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // An edit updates that entry only; back asks to save; delete asks and removes that entry.
    @Test
    public void editorSavesAsksAndDeletes() throws Exception {
        // Both entries are dated today and are therefore equal under MyDiary.equals. The titles
        // after each step show that only the chosen object was changed or removed.
        entry("First");
        entry("Second");
        // get(0) is the very object in the helper's list, so the editor changes that entry in
        // place.
        DiaryViewActivity editor = editor(diaries.getMyDiaries().get(0));
        type(editor, R.id.txtTitle, "First edited");
        click(editor, R.id.btnSave);
        assertTrue(editor.isFinishing());
        assertEquals("[First edited, Second]", titles());

        // titles() reloaded the list, so the entry is fetched again; older references are no
        // longer in it.
        editor = editor(diaries.getMyDiaries().get(1));
        type(editor, R.id.txtTitle, "Second edited");
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Back with an unsaved change opens the save question and keeps the editor open until it
        // is answered.
        assertTrue(ask instanceof SaveAlertPopupDialog && ask.isShowing() && !editor.isFinishing());
        click(ask.findViewById(R.id.btnYes));
        assertTrue(editor.isFinishing());
        assertEquals("[First edited, Second edited]", titles());

        editor = editor(diaries.getMyDiaries().get(1));
        click(editor, R.id.btnDelete);
        Dialog lost = ShadowDialog.getLatestDialog();
        assertTrue(lost instanceof LostAlertPopupDialog && lost.isShowing());
        click(lost.findViewById(R.id.btnYes));
        assertTrue(editor.isFinishing());
        assertEquals("[First edited]", titles());
    }

    // Emoticon, background, colour (the user's pick only) and font show in the editor; back asks and saves them.
    @Test
    public void styleShowsAndIsSaved() throws Exception {
        // A fresh entry that is not being edited, so saving appends it to the empty list and it is
        // get(0) after reload.
        diaries.setCurrentDiary(new MyDiary());
        diaries.isUserEditing = false;
        DiaryViewActivity editor = Screens.open(DiaryViewActivity.class);
        ImageView emoticon = view(editor, R.id.btnEmoticon);
        click(emoticon);
        Dialog popup = ShadowDialog.getLatestDialog();
        click(row(popup.findViewById(R.id.recycler), 0).findViewById(R.id.imgEmoticon2));
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.emoticon_2, shadowOf(emoticon.getDrawable()).getCreatedFromResId());

        click(editor, R.id.btnDiaryBackground);
        popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(R.id.imgViewColor3));
        click(popup.findViewById(R.id.txtViewApply));
        Drawable background = view(editor, R.id.contentCL).getBackground();
        assertEquals(R.drawable.text_bg_3, shadowOf(background).getCreatedFromResId());

        TextView content = view(editor, R.id.txtContent);
        click(editor, R.id.btnCustomizeText);
        popup = ShadowDialog.getLatestDialog();
        // Red arrives as the user's pick and blue as a change not made by the user. The text
        // ending red shows that only the user's pick is applied. Color.RED is 0xFFFF0000, which is
        // stored as FFFF0000.
        popup.<ColorPickerView>findViewById(R.id.colorPickerView).fireColorListener(Color.RED, true);
        popup.<ColorPickerView>findViewById(R.id.colorPickerView).fireColorListener(Color.BLUE, false);
        click(row(popup.findViewById(R.id.recyclerViewFonts), 0).findViewById(R.id.txtViewFont));
        click(popup.findViewById(R.id.txtViewApply));
        assertEquals(Color.RED, content.getCurrentTextColor());
        // Expects the first font row to offer the first file listed under assets/font.
        String font = app.getAssets().list("font")[0];
        assertEquals("font/" + font, shadowOf(content.getTypeface()).getFontDescription().getFamilyName());

        editor.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // Reloading replaces the list with objects parsed from the stored JSON, so the checks read
        // what was written rather than the editor's object.
        diaries.load(app);
        MyDiary saved = diaries.getMyDiaries().get(0);
        assertEquals("emoticon_2 3 FFFF0000 " + font, saved.getEmoticon() + " "
                + saved.getTextBackgroundNumber() + " " + saved.getFontColor() + " " + saved.getFontName());
    }

    /**
     * Creates a today-dated entry and stores it as new, which writes the whole list to preferences
     * at once.
     */
    private void entry(String title) {
        MyDiary diary = new MyDiary();
        diary.setTitle(title);
        diaries.add(diary, app, false);
    }

    /**
     * The current entry and the editing flag are set before the activity starts, so it opens on
     * this stored entry.
     */
    private DiaryViewActivity editor(MyDiary diary) {
        diaries.setCurrentDiary(diary);
        diaries.isUserEditing = true;
        return Screens.open(DiaryViewActivity.class);
    }

    /**
     * Returns the stored titles in list order, e.g. "[First edited, Second]", after reloading from
     * preferences.
     */
    private String titles() {
        diaries.load(app);
        List<String> titles = new ArrayList<>();
        for (MyDiary diary : diaries.getMyDiaries()) titles.add(diary.getTitle());
        return titles.toString();
    }

    private static void tapDay(Activity home, LocalDate day) {
        ViewGroup calendar = home.findViewById(R.id.calendarView);
        click(find(calendar, String.valueOf(day.getDayOfMonth())));
    }

    /**
     * A depth-first search that returns the first TextView whose text is exactly this, or null
     * when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A RecyclerView binds rows only after measure and layout. A fixed 1080 x 1920 pass creates
     * the holders, so a visible position returns its holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * performClick returns true only when a click listener handled the click, so a view with no
     * listener fails the test. Idling the main looper then runs the work the click posted before
     * the next assertion.
     */
    private static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }
}
