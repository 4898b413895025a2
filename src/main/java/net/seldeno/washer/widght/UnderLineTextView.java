/*
 * Draws a straight line across the bottom of a TextView, inside its padding, after the text itself
 * has been drawn.
 */
package net.seldeno.washer.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a line drawn under its text, in the text's colour.
 */
public class UnderLineTextView extends TextView {
    private Paint mLinePaint = new Paint();

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is read on each draw, so the line follows any change to the text colour.
        mLinePaint.setColor(getCurrentTextColor());
        // Half the stroke is subtracted so the line's lower edge sits on the bottom padding. For
        // example, height 100, padding 10 and density 2 give a 4 px stroke centred at y 88.
        float y = getHeight() - getPaddingBottom() - mLinePaint.getStrokeWidth() / 2;
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mLinePaint);
    }
}
