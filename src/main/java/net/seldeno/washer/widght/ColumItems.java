/*
 * Custom view drawn as eight equal rows, split by grey lines, with a circle centred in each row,
 * acting as one checkable column. A click toggles the state through setCheck, which notifies the
 * listener and switches the background between grey and white. setCircleColor colours the circles
 * only while the view is checked, and unchecking turns them white again.
 */
package net.seldeno.washer.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * 设置 按钮,和 点击回复的效果
 */
public class ColumItems extends View {
    private int mWidth;

    private int mHeight;
    private Paint mCiclePaint = new Paint();
    private boolean isChecked = false;
    /**
     * Circles start white. White also serves as the "never coloured" check in setCheck.
     */
    private int mCircleColor = Color.WHITE;
    private CompoundButton.OnCheckedChangeListener mListener;


    public void setOnCheckedChanggeListener(CompoundButton.OnCheckedChangeListener mListener) {
        this.mListener = mListener;
    }

    private Paint mPaint = new Paint();

    public ColumItems(Context context) {
        this(context, null);
    }

    public ColumItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumItems(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(218, 218, 218));
        setBackgroundResource(android.R.color.white);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Each row is one eighth of the given height, e.g. 800 gives rows of 100, while the view
        // itself still measures the full 800.
        mHeight = h / 8;

        setMeasuredDimension(mWidth, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCiclePaint.setAntiAlias(true); // 抗锯齿
        mCiclePaint.setColor(mCircleColor);

        drawLinesAndCicle(canvas);
    }

    private void drawLinesAndCicle(Canvas canvas) {
        // 画分隔横线和每格中的圆
        int offset=10;
        // With rows of 100, this draws lines at 100 to 700 and circles for the first seven rows at
        // centres 50 to 650. The eighth circle at 750 is drawn after the loop because no line sits
        // below it.
        for (int i = 1; i < 8; i++) {
            canvas.drawLine(0, i * mHeight, mWidth, i * mHeight, mPaint);
            // The radius leaves a 10-pixel margin, e.g. (100 - 10) / 2 = 45.
            canvas.drawCircle(mWidth / 2, mHeight / 2 + (i - 1) * mHeight, (mHeight-offset) / 2, mCiclePaint);
        }
        canvas.drawCircle(mWidth / 2, mHeight / 2 + mHeight * 7, (mHeight-offset) / 2, mCiclePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set here, so toggling only works once the view has been laid out; each size change
        // installs a new listener that replaces the old one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(!isChecked);
            }
        });
    }

    public void setCheck(boolean changge) {
        isChecked = changge;
        // Called with a null button, before the background changes, and even when the state does
        // not change.
        if (mListener != null) {
            mListener.onCheckedChanged(null, changge);
        }
        if (isChecked) {
            setBackgroundResource(android.R.color.darker_gray);
        } else {
            setBackgroundResource(android.R.color.white);
            // 取消选中
            if (mCircleColor != Color.WHITE) {
                mCircleColor = Color.WHITE;
                invalidate();
            }
        }
    }


    public void setCircleColor(int circleColor) {
        // Ignored while unchecked, so a colour only takes effect after setCheck(true).
        if (isChecked) {
            this.mCircleColor = circleColor;
            invalidate();
        }

    }

}
