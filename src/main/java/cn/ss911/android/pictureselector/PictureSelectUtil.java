package cn.ss911.android.pictureselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSelectUtil {
    /**
     * The box that the next picked pictures are downsized to fit. 0 means no limit.
     */
    public static int maxWidth = 0;
    public static int maxHeight = 0;

    /**
     * Scales the picture down to fit inside maxW x maxH, keeping its proportions, and returns the
     * path of the new file. A picture already inside the box, or one that can't be read or
     * written, keeps its path.
     */
    public static String donwSize(String path, int maxW, int maxH) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0
                || (bounds.outWidth <= maxW && bounds.outHeight <= maxH)) {
            return path;
        }
        float scale = Math.min((float) maxW / bounds.outWidth, (float) maxH / bounds.outHeight);
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(bounds.outWidth * scale)),
                Math.max(1, Math.round(bounds.outHeight * scale)), true);
        boolean png = path.toLowerCase().endsWith(".png");
        try {
            File out = File.createTempFile("donwSize", png ? ".png" : ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
