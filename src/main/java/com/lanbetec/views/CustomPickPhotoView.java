package com.lanbetec.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.adapter.ThumbPhotoAdapter;
import com.lanbetec.model.NativeSettings;
import com.lanbetec.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of photo thumbnails: the given list of paths (CUSTOM_IMAGES) or the device's images,
 * newest first (GALLERY_WITH_IMAGES), after any custom tiles. Taps go to the hosting activity
 * through ThumbPhotoAdapter's listener interfaces.
 */
public class CustomPickPhotoView extends RecyclerView {

    public enum TYPE {
        CUSTOM_IMAGES,
        GALLERY_WITH_IMAGES
    }

    /**
     * Told when loading the photos starts and ends.
     */
    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TYPE type;
    private ArrayList<String> images;
    private ThumbPhotoAdapter adapter;
    private IProgressSetter progressSetter;
    private ThumbPhotoAdapter.IItemsListener itemsListener;
    /**
     * Counts the loads started; a load whose number is no longer the last is dropped.
     */
    private int loads;
    private Thread loader;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param type          what the grid shows
     * @param images        the paths shown by CUSTOM_IMAGES; a Photo's id is its index here
     * @param spacing       padding around each tile, in pixels
     * @param columns       tiles in a row
     * @param mode          PickConfig.MODE_MULTIP_PICK: a tap toggles the photo's selection
     * @param maxPick       most photos taps may select; 0 turns tap selection off
     * @param showSelection whether selected photos are marked on their tile
     * @param thumbWidth    width the thumbnails are decoded at, -1 for the tile's size
     * @param thumbHeight   height the thumbnails are decoded at, -1 for the tile's size
     * @param nativeAdFirst position of the first native ad tile (no ad loads: unused)
     * @param nativeAdEvery photos between native ad tiles (unused)
     * @param nativeAdSpan  columns a native ad tile spans (unused)
     */
    public void setup(TYPE type, ArrayList<String> images, int spacing, int columns, int mode, int maxPick,
                      boolean showSelection, int thumbWidth, int thumbHeight,
                      int nativeAdFirst, int nativeAdEvery, int nativeAdSpan) {
        this.type = type;
        this.images = images;
        itemsListener = getContext() instanceof ThumbPhotoAdapter.IItemsListener
                ? (ThumbPhotoAdapter.IItemsListener) getContext() : null;
        adapter = new ThumbPhotoAdapter(getContext(), columns, mode, maxPick, showSelection, spacing,
                thumbWidth, thumbHeight);
        setLayoutManager(new GridLayoutManager(getContext(), columns));
        setAdapter(adapter);
        refreshAll();
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    /**
     * Adds tiles showing these drawable ids ahead of the photos.
     */
    public void insertCustomElements(ArrayList<Object> drawableIds) {
        adapter.setCustomElements(drawableIds);
    }

    /**
     * Marks the photo with this path selected.
     */
    public void select(String path) {
        adapter.select(path);
    }

    /**
     * Loads the photos again; does nothing before setup.
     */
    public void refreshAll() {
        if (type == null) {
            return;
        }
        final int load = ++loads;
        if (progressSetter != null) {
            progressSetter.startProgressBar();
        }
        if (type == TYPE.CUSTOM_IMAGES) {
            List<Photo> photos = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                photos.add(new Photo(i, images.get(i)));
            }
            showPhotos(load, photos);
            return;
        }
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = queryGallery();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPhotos(load, photos);
                    }
                });
            }
        });
        loader.start();
    }

    /**
     * Ends a load under way: its photos are not shown.
     */
    public void stop() {
        loads++;
        if (loader != null) {
            loader.interrupt();
        }
    }

    /**
     * Native ad tiles are never shown (no ad loads), so their styling is not kept.
     */
    public void setNativeSettings(NativeSettings nativeSettings) {
    }

    /**
     * Native ad tiles are never shown (no ad loads), so the ads are not kept.
     */
    public void refreshNativeAds(List<?> ads) {
    }

    private void showPhotos(int load, List<Photo> photos) {
        if (load != loads) {
            return;
        }
        adapter.setPhotos(photos);
        if (progressSetter != null) {
            progressSetter.stopProgressBar();
        }
        if (itemsListener != null) {
            itemsListener.dataReady();
        }
    }

    /**
     * The device's images, newest first.
     */
    private List<Photo> queryGallery() {
        List<Photo> photos = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        while (cursor.moveToNext()) {
            photos.add(new Photo(photos.size(), cursor.getString(0)));
        }
        cursor.close();
        return photos;
    }
}
