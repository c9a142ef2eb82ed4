package com.renmelix.diary.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves an image into the device's MediaStore, where the gallery lists it, and reports to the
 * activity when it implements ISaveHelperInterface.
 */
public class SaveHelper {

    public interface ISaveHelperInterface {
        void saveStart();

        void saveFinish(String path);

        void saveFailed();
    }

    private final Activity activity;

    public SaveHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Saves at once (the caller may release the bitmap afterwards). saveFinish gets the content
     * URI of the new image.
     */
    public void save(Bitmap bitmap) {
        ISaveHelperInterface listener = activity instanceof ISaveHelperInterface
                ? (ISaveHelperInterface) activity : null;
        if (listener != null) listener.saveStart();

        String title = "Diary_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null);

        if (listener != null) {
            if (path != null) {
                listener.saveFinish(path);
            } else {
                listener.saveFailed();
            }
        }
    }
}
