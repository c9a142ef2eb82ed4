package com.renmelix.diary.helpers.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.renmelix.diary.UIApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares an image (with optional subject and text) to one app by package name or through the
 * system chooser. The image is written to the cache directory and handed out through the app's
 * FileProvider (authority = package name). The activity, when it implements IShareTaskStatus,
 * hears how the share ended.
 */
public class ShareManager {

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean isSuccess, String msg);
    }

    /**
     * The shared image, in the cache directory.
     */
    public static final String SHARE_FILE_NAME = "share_image.png";

    private static ShareManager instance;

    private Activity activity;
    private Bitmap image;
    private String subject;
    private String text;
    private String link;
    private boolean shareInProgress;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Keeps what the next share sends. Empty strings are left out of the share.
     */
    public void initShareManager(Activity activity, Bitmap image, String subject, String text, String link) {
        this.activity = activity;
        this.image = image;
        this.subject = subject;
        this.text = text;
        this.link = link;
    }

    /**
     * Opens the system chooser.
     */
    public void shareViaSocialNetworks() {
        Intent intent = buildShareIntent();
        if (intent != null) {
            start(Intent.createChooser(intent, null), "No app can share this.");
        }
    }

    /**
     * Sends to the app with this package name; if it isn't installed the activity is told so.
     */
    public void shareViaSocialNetworks(String packageName) {
        Intent intent = buildShareIntent();
        if (intent != null) {
            intent.setPackage(packageName);
            start(intent, "The app is not installed.");
        }
    }

    /**
     * Called when the sharing activity is back in front: a share that was under way has ended.
     */
    public void onResume() {
        if (shareInProgress) {
            shareInProgress = false;
            finished(true, "");
        }
    }

    private Intent buildShareIntent() {
        File file = new File(activity.getCacheDir(), SHARE_FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            finished(false, "Failed to share! Please try again.");
            return null;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (subject != null && !subject.isEmpty()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        String body = join(text, link);
        if (!body.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private void start(Intent intent, String notFoundMessage) {
        // Going to the other app is in-app navigation: no lock on return, and the activity's
        // isBack() ends the share through onResume().
        UIApplication.isBack = true;
        try {
            activity.startActivity(intent);
            shareInProgress = true;
        } catch (ActivityNotFoundException e) {
            UIApplication.isBack = false;
            finished(false, notFoundMessage);
        }
    }

    private void finished(boolean isSuccess, String msg) {
        if (activity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) activity).onShareTaskFinished(isSuccess, msg);
        }
    }

    private static String join(String a, String b) {
        String first = a == null ? "" : a;
        String second = b == null ? "" : b;
        if (first.isEmpty()) return second;
        if (second.isEmpty()) return first;
        return first + " " + second;
    }
}
