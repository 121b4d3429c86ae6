// Stand-in for hedgehog RatingBar (com.hedgehog.ratingbar), not served by the registry: a row of
// drawn stars (starCount from the layout, 5 by default); tapping star n sets the rating to n and
// tells the OnRatingChangeListener; setStar sets the rating shown.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize, starPadding;
    private int starCount = 5;
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (20 * density);
        starPadding = (int) (6 * density);
        // Only starCount is read from the layout here. The library also takes its star images,
        // size and padding from attributes; this stub ignores them and draws path stars with a
        // fixed 20dp size, a 6dp gap and fixed colours.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("starCount".equals(attrs.getAttributeName(i))) {
                    starCount = attrs.getAttributeIntValue(i, 5);
                }
            }
        }
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setStar(float starCount) {
        rating = starCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + starCount * starSize
                + Math.max(starCount - 1, 0) * starPadding;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            buildStar(left + starSize / 2f, getPaddingTop() + starSize / 2f, starSize / 2f);
            // A fractional rating fills whole stars here. For example, setStar(2.5f) fills three
            // stars, because 2 < 2.5. The library can show half a star when its halfstart
            // attribute is set.
            boolean filled = i < rating;
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(starSize / 12f);
            paint.setColor(filled ? 0xFFFF9F1A : 0xFFCCCCCC);
            canvas.drawPath(star, paint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            int index = (int) ((event.getX() - getPaddingLeft()) / (starSize + starPadding));
            rating = Math.max(1, Math.min(starCount, index + 1));
            invalidate();
            if (onRatingChangeListener != null) onRatingChangeListener.onRatingChange(rating);
        }
        return super.onTouchEvent(event);
    }
}
