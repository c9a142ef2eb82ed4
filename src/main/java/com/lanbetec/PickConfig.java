package com.lanbetec;

/**
 * Settings constants of the photo picker (see views.CustomPickPhotoView#setup).
 */
public class PickConfig {
    /**
     * A tap on a photo toggles its selection, up to the picker's maximum.
     */
    public static final int MODE_MULTIP_PICK = 1;
}
