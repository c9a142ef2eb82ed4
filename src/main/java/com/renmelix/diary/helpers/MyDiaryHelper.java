package com.renmelix.diary.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.utils.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the one list of diary entries, stored as JSON in the app's preferences, and the entry
 * being shown or edited. Entries are equal by date, so add and delete find the given entry by
 * identity, never another entry of the same day.
 */
public class MyDiaryHelper {

    private static final String KEY_DIARIES = "diaries";

    private static MyDiaryHelper instance;

    /**
     * Dates are stored as milliseconds so they read back equal.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    out.value(value.getTime());
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    return new Date(in.nextLong());
                }
            }.nullSafe())
            .create();

    private ArrayList<MyDiary> myDiaries = new ArrayList<>();
    private MyDiary currentDiary;
    private boolean changed;

    /**
     * True when the current entry is one of the stored entries (save updates it), false for a new
     * one (save appends it).
     */
    public boolean isUserEditing;

    public static synchronized MyDiaryHelper getInstance() {
        if (instance == null) {
            instance = new MyDiaryHelper();
        }
        return instance;
    }

    /**
     * Re-reads the entries from storage.
     */
    public void load(Context context) {
        String json = PreferencesManager.getInstance(context).getStringValue(KEY_DIARIES, null);
        ArrayList<MyDiary> list = null;
        if (json != null) {
            list = gson.fromJson(json, new TypeToken<ArrayList<MyDiary>>() {
            }.getType());
        }
        myDiaries = list != null ? list : new ArrayList<MyDiary>();
    }

    public ArrayList<MyDiary> getMyDiaries() {
        return myDiaries;
    }

    public MyDiary getCurrentDiary() {
        return currentDiary;
    }

    /**
     * Also clears the changed flag.
     */
    public void setCurrentDiary(MyDiary currentDiary) {
        this.currentDiary = currentDiary;
        changed = false;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Stores the entry: a new one is appended; an edited one is already in the list (the same
     * object), so its changes are written as they are. An edited entry no longer in the list is
     * appended rather than lost.
     */
    public void add(MyDiary diary, Context context, boolean editing) {
        if (!editing || indexOfSame(diary) < 0) {
            myDiaries.add(diary);
        }
        save(context);
    }

    /**
     * Removes this very entry, not another of the same date.
     */
    public void delete(MyDiary diary, Context context) {
        int index = indexOfSame(diary);
        if (index >= 0) {
            myDiaries.remove(index);
        }
        save(context);
    }

    /**
     * Drops the current entry's photo paths whose files no longer exist.
     *
     * @return true if any was dropped
     */
    public boolean checkPhotos() {
        boolean dropped = false;
        ArrayList<String> images = currentDiary.getImages();
        for (int i = images.size() - 1; i >= 0; i--) {
            if (!new File(images.get(i)).exists()) {
                images.remove(i);
                dropped = true;
            }
        }
        return dropped;
    }

    private int indexOfSame(MyDiary diary) {
        for (int i = 0; i < myDiaries.size(); i++) {
            if (myDiaries.get(i) == diary) {
                return i;
            }
        }
        return -1;
    }

    private void save(Context context) {
        PreferencesManager.getInstance(context).setStringValue(KEY_DIARIES, gson.toJson(myDiaries));
    }
}
