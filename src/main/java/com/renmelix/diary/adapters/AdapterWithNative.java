package com.renmelix.diary.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.diary.secretdiary.R;

import java.util.List;

/**
 * Base of the lists whose items are interleaved with native ad slots. The screens put an EmptyItem
 * in each slot and replace it with an ad once one loads. An ad slot is shown as an empty row: the
 * ad services here are stand-ins that never deliver an ad, so there is no ad to draw.
 * Subclasses say which items are their own and draw those.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Placeholder for a native ad slot that has no ad.
     */
    public static class EmptyItem {
    }

    /**
     * Colours of a native ad row: background, title and call-to-action button. The button has
     * rounded corners and a stroke.
     */
    public static class NativeAdSettings {
        private int bgdColor;
        private int titleColor;
        private int ctaBgdColor;
        private int ctaStrokeColor;
        private int ctaTextColor;
        private boolean radius = true;
        private boolean stroke = true;

        public int getBgdColor() {
            return bgdColor;
        }

        public void setBgdColor(int bgdColor) {
            this.bgdColor = bgdColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public int getCtaBgdColor() {
            return ctaBgdColor;
        }

        public void setCtaBgdColor(int ctaBgdColor) {
            this.ctaBgdColor = ctaBgdColor;
        }

        public int getCtaStrokeColor() {
            return ctaStrokeColor;
        }

        public void setCtaStrokeColor(int ctaStrokeColor) {
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public int getCtaTextColor() {
            return ctaTextColor;
        }

        public void setCtaTextColor(int ctaTextColor) {
            this.ctaTextColor = ctaTextColor;
        }

        public boolean isRadius() {
            return radius;
        }

        public boolean isStroke() {
            return stroke;
        }
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD_SLOT = 1;

    protected final Activity mActivity;
    protected final List<Object> mObjectList;

    protected AdapterWithNative(Activity activity, List<Object> objectList) {
        mActivity = activity;
        mObjectList = objectList;
    }

    /**
     * The colours the screen gives for its ad rows; not kept, since no ad row is ever drawn.
     */
    public void setNativeAdSettings(NativeAdSettings nativeAdSettings) {
    }

    /**
     * dp to pixels for the screen's density; 5 dp is 10 px on a 320 dpi screen.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * True for the items this list draws itself; anything else is an ad slot.
     */
    protected abstract boolean isOwnItem(Object item);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item);

    @Override
    public int getItemViewType(int position) {
        return isOwnItem(mObjectList.get(position)) ? TYPE_ITEM : TYPE_AD_SLOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) return onCreateItemViewHolder(parent);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) onBindItemViewHolder(holder, mObjectList.get(position));
    }

    @Override
    public int getItemCount() {
        return mObjectList.size();
    }
}
