package com.renmelix.diary.helpers;

import com.renmelix.diary.secretdiary.R;

/**
 * Looks up the app's drawables by name.
 */
public class ResourcesHelper {

    /**
     * How many drawables prefix1, prefix2, … exist, counting up to the first missing one.
     */
    public static int countDrawableWithDigits(String prefix) {
        int count = 0;
        while (true) {
            try {
                R.drawable.class.getField(prefix + (count + 1));
            } catch (NoSuchFieldException e) {
                return count;
            }
            count++;
        }
    }
}
