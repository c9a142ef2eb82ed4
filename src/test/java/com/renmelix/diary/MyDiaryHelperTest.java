/*
 * Robolectric tests of diary storage and preferences: entries of one day are added, edited and
 * deleted apart, a null preference value clears its key, and checkPhotos prunes paths of missing
 * image files. MyDiaryHelper is a shared singleton; every check reloads it from app storage first,
 * so assertions read what was saved rather than the in-memory list.
 */
package com.renmelix.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyDiaryHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Singleton shared by all tests; reloading before each one refreshes its list from storage.
     */
    private final MyDiaryHelper diaries = MyDiaryHelper.getInstance();

    @Before
    public void reset() {
        diaries.load(app);
    }

    // Two entries of one day survive a reload; editing or deleting one leaves the other alone.
    @Test
    public void entriesOfOneDayAreKeptEditedAndDeletedApart() {
        for (String title : new String[]{"A", "B"}) {
            MyDiary diary = new MyDiary();
            diary.setTitle(title);
            // false is passed for new entries, true at the edit below for saving a changed one.
            diaries.add(diary, app, false);
        }
        diaries.load(app);
        // Reload keeps the entries in the order they were added.
        assertEquals("A B", titles());

        diaries.getMyDiaries().get(1).setTitle("B2");
        diaries.add(diaries.getMyDiaries().get(1), app, true);
        diaries.load(app);
        assertEquals("A B2", titles());

        diaries.delete(diaries.getMyDiaries().get(1), app);
        diaries.load(app);
        assertEquals("A", titles());
    }

    // A null value removes the key.
    @Test
    public void nullStringValueClearsKey() {
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        prefs.setStringValue("pin", "1234");
        prefs.setStringValue("pin", null);
        assertNull(prefs.getStringValue("pin", null));
    }

    // checkPhotos drops the path of a missing file and reports it, keeping the file that exists.
    @Test
    public void checkPhotosDropsMissingFiles() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyDiary diary = new MyDiary();
        diary.putImage(new File(app.getFilesDir(), "gone.png").getPath());
        diary.putImage(photo.getPath());
        diaries.setCurrentDiary(diary);
        // true means at least one path was dropped; the second call returns false since nothing
        // missing remains.
        assertTrue(diaries.checkPhotos());
        assertEquals(Arrays.asList(photo.getPath()), diary.getImages());
        assertFalse(diaries.checkPhotos());
    }

    /**
     * Titles joined by single spaces in list order; empty when there are no entries.
     */
    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (MyDiary diary : diaries.getMyDiaries()) titles.append(titles.length() > 0 ? " " : "").append(diary.getTitle());
        return titles.toString();
    }
}
