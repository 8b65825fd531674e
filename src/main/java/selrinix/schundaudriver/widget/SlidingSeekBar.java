/*
 * A slide-to-confirm bar. initSlideToRightUnlock must be called before the bar is used, because
 * the change and stop callbacks use the label and listener it stores. Dragging fades the label.
 * Releasing either fires onFinishUnlock at full progress or snaps the thumb back to zero.
 */
package selrinix.schundaudriver.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 右滑确认条：按住滑块拖到最右端松手即回调onFinishUnlock，没到头则弹回起点。
 * 拖动时提示文字随进度变淡。
 */
public class SlidingSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnSeekBarStatusListener {
        void onFinishUnlock();
    }

    private TextView tvLabel;
    private OnSeekBarStatusListener listener;

    public SlidingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSlideToRightUnlock(Context context, TextView tvLabel, View vHint, OnSeekBarStatusListener listener) {
        this.tvLabel = tvLabel;
        this.listener = listener;
        setProgress(0);
        setOnSeekBarChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只能从滑块处开始拖，点在条上别处不算
        Drawable thumb = getThumb();
        if (event.getAction() == MotionEvent.ACTION_DOWN && null != thumb) {
            Rect bounds = thumb.getBounds();
            // Thumb bounds are measured from the padded track, so the left padding is added. A
            // down touch right of the thumb is refused, so a tap on the bar cannot jump the
            // progress. Because false is returned, the rest of that gesture is not delivered here.
            if (event.getX() > getPaddingLeft() + bounds.right) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label fades linearly; with a max of 100 and progress 25, alpha is 0.75, and at the
        // end it is 0.
        float alpha = 1f - (float) progress / getMax();
        tvLabel.setAlpha(alpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only a release at full progress confirms. Any shorter slide returns to 0, which through
        // onProgressChanged makes the label opaque again.
        if (getProgress() >= getMax()) {
            listener.onFinishUnlock();
        } else {
            setProgress(0);
        }
    }
}
