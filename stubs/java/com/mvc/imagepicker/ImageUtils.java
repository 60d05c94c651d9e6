package com.mvc.imagepicker;

import android.content.Context;

import java.io.File;

/**
 * Replacement for the image picker library's ImageUtils (not served by any registry here).
 */
public class ImageUtils
{
    /**
     * The file in the app's cache folder that the camera is asked to write into; the FileProvider's
     * paths cover that folder.
     */
    public static File getTemporalFile(Context context, String payload)
    {
        return new File(context.getCacheDir(), payload);
    }
}
