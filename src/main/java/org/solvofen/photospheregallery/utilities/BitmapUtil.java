package org.solvofen.photospheregallery.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int imgWidth = options.outWidth;
        final int imgHeight = options.outHeight;
        int inSampleSize = 1;
        // A non-positive requested size in either dimension falls back to 256x128.
        if (reqWidth <= 0 || reqHeight <= 0) {
            reqWidth = 256;
            reqHeight = 128;
        }

        // An image no larger than the request in both dimensions decodes at full size (1).
        if (imgWidth > reqWidth || imgHeight > reqHeight) {

            final int halfWidth = imgWidth / 2;
            final int halfHeight = imgHeight / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfWidth / inSampleSize) >= reqWidth
                && (halfHeight / inSampleSize) >= reqHeight) {
                // For a 4000x2000 image with 1024x512 requested: 2000/1 and 1000/1 pass, giving 2;
                // 2000/2 < 1024 stops it, so the decode is 2000x1000.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
