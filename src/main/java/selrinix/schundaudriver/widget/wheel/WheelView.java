/*
 * A hand-drawn vertical picker. The chained setters store the list, text size, row count, tip and
 * starting index, and build resets the drag offset and asks for layout and a redraw. onDraw paints
 * the selected item centred between two lines, with its neighbours above and below shifted by the
 * drag offset. A drag changes the selection one row each time the offset passes half a row. A
 * short tap picks the row under the finger. On release the offset returns to zero and the listener
 * hears of the new index if it changed.
 */
package selrinix.schundaudriver.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：上下拖动或点击上下的条目来选中，选中项居中显示并带上提示文字
 */
public class WheelView extends View {

    public interface OnWheelViewItemSelectListener {
        void onItemSelect(int index);
    }

    private List<String> lists = new ArrayList<>();
    private int fontSize = 40;
    private int showCount = 5;
    private String selectTip = "";
    private int selected;
    private OnWheelViewItemSelectListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * offset is how far, in pixels, the rows are shifted from rest. lastY is the previous event's
     * y, used for the move delta, and downY is where the touch began, used to detect a tap.
     */
    private float offset, lastY, downY;
    /**
     * Index at touch down, compared on release so the listener fires only on a real change.
     */
    private int downSelected;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WheelView lists(List<String> lists) {
        this.lists = lists;
        return this;
    }

    public WheelView fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public WheelView showCount(int showCount) {
        this.showCount = showCount;
        return this;
    }

    public WheelView selectTip(String selectTip) {
        this.selectTip = selectTip;
        return this;
    }

    public WheelView select(int index) {
        // Clamps into 0..size-1 against the list held now, so call this after lists(). With 5
        // items, index 7 gives 4; an empty list gives 0.
        selected = Math.max(0, Math.min(index, lists.size() - 1));
        return this;
    }

    public WheelView listener(OnWheelViewItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        offset = 0;
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        // Before layout the height is 0, so a row is taken as twice the font size, matching
        // onMeasure's default height.
        return getHeight() > 0 ? getHeight() / (float) showCount : fontSize * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is used as given. Otherwise the height is two font sizes
        // per row; with the defaults, 40 and 5 rows, that is 400 px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : fontSize * 2 * showCount;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        // One extra row beyond showCount/2 on each side is drawn so that a row sliding in during a
        // drag appears. For 5 rows, i runs from -3 to 3, and indexes outside the list are skipped.
        int half = showCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= lists.size()) continue;
            float y = centerY + i * itemHeight + offset;
            paint.setTextSize(i == 0 ? fontSize : fontSize * 0.8f);
            paint.setColor(Color.parseColor(i == 0 ? "#333333" : "#AAAAAA"));
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on y.
            canvas.drawText(lists.get(index), centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (selectTip != null && !lists.isEmpty()) {
            paint.setTextSize(fontSize);
            // The tip starts 0.6 font sizes right of the selected text, whose width is measured at
            // full size before the paint shrinks for the tip.
            float x = centerX + paint.measureText(lists.get(selected)) / 2 + fontSize * 0.6f;
            paint.setTextSize(fontSize * 0.6f);
            paint.setColor(Color.parseColor("#333333"));
            canvas.drawText(selectTip, x, centerY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lists.isEmpty()) return false;
        float itemHeight = itemHeight();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = downY = y;
                downSelected = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                offset += y - lastY;
                lastY = y;
                // Dragging down past half a row selects the previous item and lowers the offset by
                // one row. With 80 px rows, an offset of 50 becomes -30. At the first or last item
                // the loops stop, so the offset can go past half a row there.
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selected < lists.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an UP that moved less than the touch slop counts as a tap; CANCEL never
                // picks a row.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(y - downY) < touchSlop) {
                    // 点击：选中被点的那一行
                    int row = (int) Math.floor((y - getHeight() / 2f + itemHeight / 2) / itemHeight);
                    select(selected + row);
                }
                offset = 0;
                invalidate();
                // A drag that ends back on the starting index reports nothing.
                if (selected != downSelected && null != listener) {
                    listener.onItemSelect(selected);
                }
                break;
        }
        // Claims the whole gesture so that move and up events keep coming.
        return true;
    }
}
