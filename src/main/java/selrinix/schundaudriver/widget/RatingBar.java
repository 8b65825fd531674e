/*
 * Builds five star TextViews in code and colours the first round(star) of them, leaving the rest
 * grey. A tap on the nth star sets the rating to n and notifies the listener, but only while the
 * bar itself is clickable.
 */
package selrinix.schundaudriver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五星评分：可点击时点第几颗星就评几分并回调，不可点击时只显示
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private OnRatingChangeListener onRatingChangeListener;
    private float star;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Each star captures its own 1-based count for its click listener.
            final int count = i + 1;
            TextView tv = new TextView(context);
            tv.setText("★");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setIncludeFontPadding(false);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(6, 0, 6, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the bar's clickable state rather than the star's, so setClickable on
                    // the bar switches rating input on or off.
                    if (isClickable()) {
                        setStar(count);
                        if (null != onRatingChangeListener) {
                            onRatingChangeListener.onRatingChange(star);
                        }
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts with every star grey.
        setStar(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setStar(float star) {
        this.star = star;
        // Assumes the first five children are the stars. For example, 3.5 lights four stars and
        // 3.4 lights three; values above 5 light all five, and 0 or below lights none.
        for (int i = 0; i < STAR_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(Color.parseColor(i < Math.round(star) ? "#FFB400" : "#DDDDDD"));
        }
    }
}
