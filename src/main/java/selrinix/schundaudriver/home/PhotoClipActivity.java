/*
 * The picture is loaded scaled down in initView; if loading fails, a toast shows and the page
 * finishes. Cancel finishes without setResult, so the caller sees RESULT_CANCELED. Each clip is
 * written to the same cache file, replacing the previous one.
 */
package selrinix.schundaudriver.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.tools.BitmapUtils;

/**
 * 裁剪图片：显示 "path" 的图片，确定后按 "x":"y" 的比例裁出居中的最大区域，
 * 存成文件并以 "path" 返回（RESULT_OK）
 */
public class PhotoClipActivity extends BaseActivity {

    private ImageView iv_activity_photo_clip;
    private TextView tv_activity_photo_clip_cancel, tv_activity_photo_clip_ok;
    private Bitmap bitmap;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("裁剪图片");
        inflateLaout(R.layout.activity_photo_clip);
    }

    @Override
    protected void initView() {
        iv_activity_photo_clip = (ImageView) findViewById(R.id.iv_activity_photo_clip);
        tv_activity_photo_clip_cancel = (TextView) findViewById(R.id.tv_activity_photo_clip_cancel);
        tv_activity_photo_clip_ok = (TextView) findViewById(R.id.tv_activity_photo_clip_ok);
        tv_activity_photo_clip_cancel.setOnClickListener(this);
        tv_activity_photo_clip_ok.setOnClickListener(this);
        // Loads the picture at "path" through BitmapUtils with 1600 by 1600 as the requested
        // bounds.
        bitmap = new BitmapUtils(this).getSmallBitmap(getIntent().getStringExtra("path"), 1600, 1600);
        if (bitmap == null) {
            showToast("图片读取失败");
            finish();
        } else {
            iv_activity_photo_clip.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_photo_clip_cancel) {
            finish();
        } else if (view == tv_activity_photo_clip_ok) {
            clip();
        }
    }

    private void clip() {
        // Missing ratio extras default to 1:1, which gives a square crop.
        int x = getIntent().getIntExtra("x", 1);
        int y = getIntent().getIntExtra("y", 1);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 宽高比大于 x:y 时裁掉左右，否则裁掉上下
        int cw = w, ch = h;
        // The products are computed as long so that large sizes cannot overflow int. Example:
        // w=1600, h=900 with 10:6 gives 9600 > 9000, so cw=900*10/6=1500, ch=900, left offset 50
        // and top offset 0.
        if ((long) w * y > (long) h * x) {
            cw = h * x / y;
        } else {
            ch = w * y / x;
        }
        // The crop is centred: half of the trimmed width or height is taken from each side.
        Bitmap clipped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // A fixed name in the app cache directory, so a new clip overwrites the old file.
        File file = new File(getCacheDir(), "photo_clip.jpg");
        // try-with-resources closes the stream even on failure. After a save error the page stays
        // open with no result set.
        try (FileOutputStream out = new FileOutputStream(file)) {
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("图片保存失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
