/*
 * Robolectric tests of attaching photos to a diary entry: the gallery flow from the editor, a
 * camera result that arrives after the gallery was recreated, viewing and deleting one photo, and
 * the storage permission flow. Helpers write real JPEG files, register a fake MediaStore provider
 * that returns given paths and records the sort order, answer the last permission request, and
 * poll the grid until enough tiles are bound. Each test works on a fresh MyDiary set as the
 * helper's current diary, which the activities read and change.
 */
package com.renmelix.diary;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.util.PermissionUtil;
import com.renmelix.diary.activity.DiaryViewActivity;
import com.renmelix.diary.activity.GalleryActivity;
import com.renmelix.diary.activity.PhotoViewActivity;
import com.renmelix.diary.activity.PhotosActivity;
import com.renmelix.diary.customComponents.SaveAlertPopupDialog;
import com.renmelix.diary.helpers.MyDiaryHelper;
import com.renmelix.diary.models.MyDiary;
import com.renmelix.diary.secretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private MyDiary diary;

    /**
     * Clears the lock flags so no lock screen interrupts, reloads the helper, and makes a new
     * empty diary current so attached images land in this test's diary.
     */
    @Before
    public void reset() {
        UIApplication.isBack = false;
        UIApplication.shouldLock = false;
        MyDiaryHelper.getInstance().load(app);
        diary = new MyDiary();
        MyDiaryHelper.getInstance().setCurrentDiary(diary);
    }

    // Editor without photos -> gallery, storage asked, device images shown newest first, camera tile, two picked and attached; back asks to save.
    @Test
    public void galleryAttachesPickedPhotos() throws Exception {
        // The fake provider returns rows in the order given, so newest first is checked through
        // the sort string the app sends, not through dates.
        String newer = image("newer"), older = image("older");
        String[] order = mediaStore(newer, older);
        ActivityController<DiaryViewActivity> editor = Robolectric.buildActivity(DiaryViewActivity.class).setup();
        editor.get().findViewById(R.id.btnPhotos).performClick();
        editor.pause();
        GalleryActivity gallery = (GalleryActivity) Screens.next(editor.get());
        grant(gallery, READ_EXTERNAL_STORAGE);
        // Three tiles: the camera tile at position 0 plus the two images.
        RecyclerView grid = grid(gallery, 3);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", order[0]);

        // The camera tile asks for CAMERA and then WRITE_EXTERNAL_STORAGE; grant checks each
        // request in that order.
        tile(grid, 0).performClick();
        grant(gallery, CAMERA);
        grant(gallery, WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content Uri whose authority is the app's package name.
        assertEquals(app.getPackageName(), output.getAuthority());

        tile(grid, 1).performClick();
        tile(grid, 2).performClick();
        ShadowLooper.idleMainLooper();
        // Selecting tiles 1 and 2 (newer, older) shows their selection overlay.
        assertEquals(View.VISIBLE, tile(grid, 1).findViewById(R.id.layoutSelected).getVisibility());
        gallery.findViewById(R.id.btnDone).performClick();
        assertTrue(gallery.isFinishing());
        // Done attaches the picked paths in tile order and finishes the gallery.
        assertEquals(Arrays.asList(newer, older), diary.getImages());
        editor.resume();
        // After resuming, the editor's photo button shows a bitmap of an attached photo.
        assertTrue(((ImageView) editor.get().findViewById(R.id.btnPhotos)).getDrawable() instanceof BitmapDrawable);
        editor.get().onBackPressed();
        // Back after attaching photos asks whether to save.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveAlertPopupDialog);
    }

    // The camera's photo is stored even when the gallery was recreated while the camera was open.
    @Test
    public void cameraPhotoSurvivesRecreation() throws Exception {
        // All permissions are granted up front so no request interrupts the camera flow.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Bytes the app writes to this MediaStore image Uri are collected in stored, so the test
        // can decode what was saved.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), stored);
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        // No fake provider is registered here, so only the camera tile is awaited.
        tile(grid(gallery.get(), 1), 0).performClick();
        Intent camera = shadowOf(gallery.get()).getNextStartedActivityForResult().intent;
        // The camera is simulated by moving a 40x30 JPEG to the public Pictures folder under the
        // file name taken from the Uri the app passed as output.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        shot.getParentFile().mkdirs();
        assertTrue(new File(image("shot")).renameTo(shot));
        // Recreating between request and result checks the pending capture survives the new
        // instance.
        gallery.recreate();
        shadowOf(gallery.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap photo = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        // Width 40 shows the saved bytes are the photo the camera left.
        assertEquals(40, photo.getWidth());
    }

    // Editor with photos -> PhotosActivity; a tap opens that photo in PhotoViewActivity, whose delete removes only it.
    @Test
    public void photoViewDeletesTappedPhoto() throws Exception {
        List<String> images = Arrays.asList(image("a"), image("b"), image("c"));
        // Images are added straight to the current diary, so the editor opens PhotosActivity
        // instead of the gallery.
        diary.getImages().addAll(images);
        DiaryViewActivity editor = Screens.open(DiaryViewActivity.class);
        editor.findViewById(R.id.btnPhotos).performClick();
        PhotosActivity photos = (PhotosActivity) Screens.next(editor);
        // This grid has no camera tile: position 1 is the second image, and only it is removed.
        tile(grid(photos, 3), 1).performClick();
        Activity view = Screens.next(photos);
        assertTrue(view instanceof PhotoViewActivity);
        view.findViewById(R.id.btnDelete).performClick();
        assertEquals(Arrays.asList(images.get(0), images.get(2)), diary.getImages());
        assertTrue(view.isFinishing());
    }

    // Denied with rationale -> dialog (yes asks again, no closes); denied for good -> settings dialog; granted -> gallery fills.
    @Test
    public void galleryPermissionFlow() throws Exception {
        mediaStore(image("a"));
        // With rationale enabled, a denial shows the explaining dialog instead of the settings
        // one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        GalleryActivity gallery = Screens.open(GalleryActivity.class);
        ShadowActivity.PermissionsRequest first = deny(gallery);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage), shadowOf(rationale).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // Yes issues a new permission request rather than leaving the old one.
        assertNotSame(first, shadowOf(gallery).getLastRequestedPermission());
        assertFalse(PermissionUtil.checkPermission(gallery, READ_EXTERNAL_STORAGE));
        grant(gallery, READ_EXTERNAL_STORAGE);
        assertTrue(PermissionUtil.checkPermission(gallery, READ_EXTERNAL_STORAGE));
        // Two tiles: camera plus the single provider image.
        assertEquals(2, grid(gallery, 2).getAdapter().getItemCount());

        // A new gallery starts without permission; No on the rationale dialog closes it.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        GalleryActivity refused = Screens.open(GalleryActivity.class);
        deny(refused);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());

        // Without rationale a denial counts as permanent, so the dialog sends the user to the app
        // details settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        GalleryActivity forGood = Screens.open(GalleryActivity.class);
        deny(forGood);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_storage_permission), shadowOf(settings).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent toSettings = shadowOf(forGood).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.getAction());
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Even with RESULT_CANCELED, returning from settings with the permission now held fills
        // the grid.
        shadowOf(forGood).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        assertEquals(2, grid(forGood, 2).getAdapter().getItemCount());
    }

    /**
     * Writes a 40x30 JPEG named name.jpg into the app files folder and returns its path.
     */
    private String image(String name) throws Exception {
        File file = new File(app.getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Registers a provider under the MediaStore authority. Each row holds just the path, so it
     * fits a query for one column. The one-element array lets the anonymous class hand back the
     * sort order it was queried with.
     */
    private static String[] mediaStore(String... paths) {
        String[] order = new String[1];
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String sort) {
                order[0] = sort;
                MatrixCursor cursor = new MatrixCursor(columns);
                for (String path : paths) cursor.addRow(new Object[]{path});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        return order;
    }

    /**
     * Checks the last request asked first for the expected permission, grants it on the
     * application so later checks pass, then delivers the result to the activity.
     */
    private static void grant(Activity activity, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Only delivers a denial; the application's permission state is left unchanged.
     */
    private static ShadowActivity.PermissionsRequest deny(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        return request;
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, because loading may finish off the main
     * thread. It returns even if the count is never reached, leaving the caller's assertion to
     * fail.
     */
    private static RecyclerView grid(Activity activity, int tiles) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.customImagePickerView);
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < tiles); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return grid;
    }

    /**
     * Only bound holders are found; an unbound position gives null and the call throws.
     */
    private static View tile(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
