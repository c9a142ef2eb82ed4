package com.lanbetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.PickConfig;
import com.lanbetec.model.Photo;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.ImageHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The picker grid's adapter: the custom tiles (drawable ids) first, then the photos. Selection is
 * kept by path, so it survives a reload of the photos. The hosting activity hears the taps when it
 * implements the listener interfaces.
 */
public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.ThumbHolder> {

    /**
     * What happens to the photos of the grid.
     */
    public interface IItemsListener {
        /**
         * Any tap on a photo.
         */
        void itemClick(Object item);

        void itemSelected(Object item);

        void itemDeselected(Object item);

        /**
         * The photo just selected brought the selection to its maximum.
         */
        void itemMaxReached(Object item);

        /**
         * The photo could not be selected: the selection is already at its maximum.
         */
        void itemNumOverflow(Object item);

        void itemSingleClicked(Object item);

        void allSelected();

        void allSelectedFromGallery();

        void allSelectedFromResources();

        /**
         * The photos are loaded and shown.
         */
        void dataReady();
    }

    /**
     * A tap on a custom tile, by its index among the custom tiles.
     */
    public interface ICustomComponentListener {
        void onCustomComponentClicked(int which);
    }

    private final int columns;
    private final int mode;
    private final int maxPick;
    private final boolean showSelection;
    private final int spacing;
    private final int thumbWidth;
    private final int thumbHeight;
    private final IItemsListener itemsListener;
    private final ICustomComponentListener customListener;

    private final List<Object> customElements = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();
    private final Set<String> selected = new HashSet<>();
    private int tileSize;

    public ThumbPhotoAdapter(Context context, int columns, int mode, int maxPick, boolean showSelection,
                             int spacing, int thumbWidth, int thumbHeight) {
        this.columns = columns;
        this.mode = mode;
        this.maxPick = maxPick;
        this.showSelection = showSelection;
        this.spacing = spacing;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        itemsListener = context instanceof IItemsListener ? (IItemsListener) context : null;
        customListener = context instanceof ICustomComponentListener ? (ICustomComponentListener) context : null;
    }

    public void setPhotos(List<Photo> newPhotos) {
        photos.clear();
        photos.addAll(newPhotos);
        notifyDataSetChanged();
    }

    public void setCustomElements(List<Object> drawableIds) {
        customElements.clear();
        customElements.addAll(drawableIds);
        notifyDataSetChanged();
    }

    /**
     * Marks the photo with this path selected, without telling the listener.
     */
    public void select(String path) {
        selected.add(path);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return customElements.size() + photos.size();
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb_photo, parent, false);
        // Square tiles: the grid's width shared by the columns.
        tileSize = ((RecyclerView) parent).getLayoutManager().getWidth() / columns;
        view.getLayoutParams().height = tileSize;
        view.setPadding(spacing, spacing, spacing, spacing);
        final ThumbHolder holder = new ThumbHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTileClicked(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        if (position < customElements.size()) {
            holder.imgThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imgThumb.setImageResource((Integer) customElements.get(position));
            holder.layoutSelected.setVisibility(View.GONE);
            return;
        }
        Photo photo = photos.get(position - customElements.size());
        holder.imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // At least 1 pixel: before the grid is laid out the tile has no size yet.
        holder.imgThumb.setImageBitmap(ImageHelper.decodeSampledBitmapFromResource(photo.getPath(),
                Math.max(1, thumbWidth > 0 ? thumbWidth : tileSize), Math.max(1, thumbHeight > 0 ? thumbHeight : tileSize)));
        holder.layoutSelected.setVisibility(showSelection && selected.contains(photo.getPath()) ? View.VISIBLE : View.GONE);
    }

    private void onTileClicked(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position < customElements.size()) {
            if (customListener != null) {
                customListener.onCustomComponentClicked(position);
            }
            return;
        }
        if (itemsListener == null) {
            return;
        }
        Photo photo = photos.get(position - customElements.size());
        // A maximum of 0 turns tap selection off: the tap is only reported.
        if (mode == PickConfig.MODE_MULTIP_PICK && maxPick > 0) {
            if (selected.remove(photo.getPath())) {
                notifyItemChanged(position);
                itemsListener.itemDeselected(photo);
            } else if (selected.size() < maxPick) {
                selected.add(photo.getPath());
                notifyItemChanged(position);
                itemsListener.itemSelected(photo);
                if (selected.size() == maxPick) {
                    itemsListener.itemMaxReached(photo);
                }
            } else {
                itemsListener.itemNumOverflow(photo);
            }
        }
        itemsListener.itemClick(photo);
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final View layoutSelected;

        ThumbHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            layoutSelected = itemView.findViewById(R.id.layoutSelected);
        }
    }
}
