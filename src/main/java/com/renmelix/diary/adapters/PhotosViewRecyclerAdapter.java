/*
 * Carries each photo from a file path to its page. A bind takes the path at the position and
 * decodes it through ImageHelper with the display's pixel width and height as the target size. It
 * then passes the bitmap through ExifUtil.rotateBitmap and sets the result on the holder's image
 * view.
 */
package com.renmelix.diary.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.diary.helpers.ExifUtil;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.ImageHelper;

import java.util.List;

/**
 * One photo a page, from a list of file paths. Each photo is decoded at about the screen's size
 * and turned upright by its EXIF data.
 */
public class PhotosViewRecyclerAdapter extends RecyclerView.Adapter<PhotosViewRecyclerAdapter.PhotoViewHolder> {
    private final Activity mActivity;
    /**
     * Held by reference, not copied, so the count and every bind read the list as it is at that
     * moment.
     */
    private final List<String> mPhotos;

    public PhotosViewRecyclerAdapter(Activity activity, List<String> photos) {
        mActivity = activity;
        mPhotos = photos;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPhoto;

        PhotoViewHolder(View view) {
            super(view);
            imgPhoto = view.findViewById(R.id.imgPhoto);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_view, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        String path = mPhotos.get(position);
        // The metrics are read anew at each bind, so after a change of screen size later binds
        // decode against the new size.
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        Bitmap bitmap = ImageHelper.decodeSampledBitmapFromResource(path, metrics.widthPixels, metrics.heightPixels);
        // rotateBitmap may return a new bitmap and recycle the decoded one, so only its return
        // value is put on the view.
        holder.imgPhoto.setImageBitmap(ExifUtil.rotateBitmap(path, bitmap));
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }
}
