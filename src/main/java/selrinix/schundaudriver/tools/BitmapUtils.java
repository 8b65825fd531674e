/*
 * Decodes an image file at a power-of-two sample size, keeping both sides at or above the
 * requested size where the original allows, so less memory is used.
 */
package selrinix.schundaudriver.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的尺寸缩小读取图片，避免整张大图占用内存
 */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    /**
     * 读取path的图片，宽高不小于reqWidth x reqHeight的最大缩小倍数
     */
    public Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // The factor doubles while the next halving still fits both sides. For example, 4000x3000
        // asked for 1000x1000 stops at 2, because 3000/4 falls below 1000.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
