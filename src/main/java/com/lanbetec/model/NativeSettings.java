/*
 * Holds the colours and two on/off flags for styling a native ad tile, each written by its own
 * setter with no checks or defaults applied.
 */
package com.lanbetec.model;

import android.content.Context;

/**
 * Colours and shape of the native ad tiles the picker would place among the photos.
 */
public class NativeSettings {
    private int nativeBgdColor;
    private int nativeTitleColor;
    private int nativeCtaTextColor;
    private int nativeCtaBgdColor;
    /**
     * The stroke and radius flags start false here, unlike AdapterWithNative.NativeAdSettings,
     * where both start true.
     */
    private boolean nativeCtaStroke;
    private int nativeCtaStrokeColor;
    private boolean nativeCtaRadius;

    /**
     * The Context is not kept, so every field stays at 0 or false until its setter runs.
     */
    public NativeSettings(Context context) {
    }

    public void setNativeBgdColor(int nativeBgdColor) {
        this.nativeBgdColor = nativeBgdColor;
    }

    public void setNativeTitleColor(int nativeTitleColor) {
        this.nativeTitleColor = nativeTitleColor;
    }

    public void setNativeCtaTextColor(int nativeCtaTextColor) {
        this.nativeCtaTextColor = nativeCtaTextColor;
    }

    public void setNativeCtaBgdColor(int nativeCtaBgdColor) {
        this.nativeCtaBgdColor = nativeCtaBgdColor;
    }

    public void setNativeCtaStroke(boolean nativeCtaStroke) {
        this.nativeCtaStroke = nativeCtaStroke;
    }

    /**
     * The stroke colour is stored whether or not the stroke flag is on, and nothing here ties the
     * two together.
     */
    public void setNativeCtaStrokeColor(int nativeCtaStrokeColor) {
        this.nativeCtaStrokeColor = nativeCtaStrokeColor;
    }

    public void setNativeCtaRadius(boolean nativeCtaRadius) {
        this.nativeCtaRadius = nativeCtaRadius;
    }
}
