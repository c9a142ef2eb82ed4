package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Full-window popup that shows its layout over a blurred copy of the activity's screen. The layout
 * is set in the constructor, so subclasses can look up its views in onCreate without calling
 * setContentView. The copy is taken anew at every show. The IBlurDialogAction and any
 * OnDismissListener set on the dialog are both told when it is dismissed.
 */
public class BlurPopupDialog extends Dialog {

    public interface IBlurDialogAction {
        void onBlurDialogDismissed(BlurPopupDialog dialog);
    }

    private static final float DEFAULT_BLUR_RADIUS = 0.3f;
    /**
     * The screen is copied at 1/8 of its size; scaling the blurred copy back up smooths it further.
     */
    private static final int DOWNSCALE = 8;

    private final Activity mOwner;
    /**
     * Ten times this is the box radius in pixels of the small copy: 0.3 gives 3 (24 screen pixels).
     */
    private final float mBlurRadius;
    private IBlurDialogAction mBlurDialogAction;
    private OnDismissListener mOnDismissListener;

    public BlurPopupDialog(Activity activity, int layout) {
        this(activity, layout, DEFAULT_BLUR_RADIUS);
    }

    public BlurPopupDialog(Activity activity, int layout, float blurRadius) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mOwner = activity;
        mBlurRadius = blurRadius;
        setContentView(layout);
        // The dialog keeps one dismiss listener of its own; the caller's listener is chained from
        // it, so setOnDismissListener does not silence the blur action.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
                if (mBlurDialogAction != null) mBlurDialogAction.onBlurDialogDismissed(BlurPopupDialog.this);
            }
        });
    }

    public void setOnBlurDialogDismissedEvent(IBlurDialogAction action) {
        mBlurDialogAction = action;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void show() {
        Bitmap blurred = blurScreen();
        if (blurred != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), blurred));
        }
        super.show();
    }

    /**
     * A blurred, 1/8 size copy of the activity's window, or null while the window has no size yet
     * (then the popup is shown over the screen as it is).
     */
    private Bitmap blurScreen() {
        View screen = mOwner.getWindow().getDecorView();
        int width = screen.getWidth() / DOWNSCALE;
        int height = screen.getHeight() / DOWNSCALE;
        if (width == 0 || height == 0) return null;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        screen.draw(canvas);

        int radius = Math.max(1, Math.round(mBlurRadius * 10));
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, rows, width, height, radius, 1, width);
        boxBlur(rows, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one direction. There are `lines` lines of
     * `length` pixels; pixels of a line are `step` apart and lines start `lineStep` apart. Pixels
     * past the edges repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
