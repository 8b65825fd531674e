/*
 * Offers a camera-or-gallery choice, then turns the returned picture into a JPEG file in the app's
 * external Pictures directory and gives back its path. The activity's onActivityResult must pass
 * request code 1 to getCameraPath and request code 0 to getPhotoPath, along with the result
 * Intent.
 */
package selrinix.schundaudriver.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片：创建即弹出“拍照/从相册选择”，结果回到页面的onActivityResult（1：拍照，0：相册）。
 * 拍照的图片从返回的Intent里取，相册选中的图片从返回的地址读出，写到photoFile。
 * 页面重建后用ImageManager(activity, false)读取结果，不再弹出选择。
 */
public class ImageManager {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTO = 0;
    private final File cameraFile;
    private final File photoFile;
    private final Activity activity;

    public ImageManager(final Activity activity) {
        this(activity, true);
    }

    public ImageManager(final Activity activity, boolean choose) {
        this.activity = activity;
        // Both files have fixed names, so each new picture overwrites the previous one of the same
        // kind.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        cameraFile = new File(dir, "camera.jpg");
        photoFile = new File(dir, "photo.jpg");
        if (!choose) {
            return;
        }
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the first entry, taking a photo; any other index opens the gallery.
                if (0 == which) {
                    // Without an output extra, the camera app returns only a small bitmap in the
                    // result's "data" extra, which getCameraPath reads.
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        }).show();
    }

    /**
     * 把相机返回的图片存成文件，返回文件路径
     */
    public String getCameraPath(Intent data) {
        Bitmap bitmap = data.getParcelableExtra("data");
        try {
            FileOutputStream out = new FileOutputStream(cameraFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, so the file may then hold an earlier or
        // partial picture.
        return cameraFile.getAbsolutePath();
    }

    /**
     * 把相册返回的图片（data里的地址）存成文件，返回文件路径
     */
    public String getPhotoPath(Intent data) {
        // Both streams close automatically; data.getData() is the content address picked in the
        // gallery.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(photoFile)) {
            Utils.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // As with the camera, the path comes back even after a failed copy.
        return photoFile.getAbsolutePath();
    }
}
