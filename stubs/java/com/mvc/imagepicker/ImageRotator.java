package com.mvc.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement for the image picker library's ImageRotator (not served by any registry here):
 * turns a picked image upright by its EXIF orientation.
 */
public class ImageRotator
{
    /**
     * The rotation in degrees that the EXIF orientation of the image at imageUri asks for; 0 when
     * it has none or can't be read.
     */
    public static int getRotation(Context context, Uri imageUri, boolean isCamera)
    {
        try (InputStream in = context.getContentResolver().openInputStream(imageUri))
        {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
        catch (IOException | RuntimeException e)
        {
            return 0;
        }
    }

    /**
     * The bitmap turned by the given degrees; the same one for 0.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees)
    {
        if (degrees == 0 || bitmap == null)
        {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
