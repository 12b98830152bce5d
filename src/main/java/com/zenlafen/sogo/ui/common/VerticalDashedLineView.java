/*
 * Draws a vertical dashed line with round-capped dashes down the horizontal centre of the view.
 * onSizeChanged fits the dash pattern to the current height: each dash stays at 8dp, and the gaps
 * stretch or shrink so the line starts and ends on a whole dash. onDraw then strokes a single
 * top-to-bottom path with that pattern.
 */
package com.zenlafen.sogo.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VerticalDashedLineView extends View {

    private Paint paint;
    private Path path;

    // 線條寬度與理想的實線長度、間隔長度
    private float strokeWidth;
    /**
     * All three are in pixels, converted from dp with the display density in init.
     */
    private float targetDashWidth;
    private float targetDashGap;

    public VerticalDashedLineView(Context context) {
        super(context);
        init();
    }

    public VerticalDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#FFFFFF")); // 虛線顏色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND); // 打開圓角端點渲染
        // 線條寬度設定為 2dp
        strokeWidth = 2f * getResources().getDisplayMetrics().density;
        // 理想的實線長度與間隔長度皆為 8dp
        targetDashWidth = 8f * getResources().getDisplayMetrics().density;
        targetDashGap = 8f * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(strokeWidth);
        path = new Path();
        // 關閉硬體加速以確保繪圖運算正常
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // 當畫面大小改變時，重新計算虛線間隔
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At zero height the previous dash pattern, if any, is kept.
        if (h > 0) {
            // 扣除上下的圓角端點長度，剩下真正可以畫虛線的空間
            float drawableHeight = h - strokeWidth;
            // 套用「填補最後一格間隙公式」：
            // 算出在理想的長度下，這個高度能完美塞下幾個 [實線 + 間隙] (四捨五入取最接近的整數)
            int intervalCount = Math.round((drawableHeight + targetDashGap) / (targetDashWidth + targetDashGap));
            // 將剩餘所有多出來的高度，平分並強制分攤給每個間隙
            // 即使這會稍微拉寬間隙，但可以達到「間隙一樣寬」與「剛好頂死兩端（圓點完整）」的目的
            if (intervalCount > 1) {
                // For example, at density 2 a 200px view draws on 196px and fits 7 dashes:
                // (196 - 7*16) / 6 = 14px, so the gap can also come out narrower than the target.
                float perfectlyScaledGap = (drawableHeight - (intervalCount * targetDashWidth)) / (intervalCount - 1);
                paint.setPathEffect(new DashPathEffect(new float[]{targetDashWidth, perfectlyScaledGap}, 0));
            } else {
                // A short line uses the target gap unchanged. At density 1 a 10px view has 8px to
                // draw on, and (8 + 8) / 16 gives 1 interval, so it ends up here.
                paint.setPathEffect(new DashPathEffect(new float[]{targetDashWidth, targetDashGap}, 0));
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-height view is skipped, so nothing is drawn before onSizeChanged has set a
        // pattern.
        if (getHeight() == 0) return;
        path.reset();
        // 垂直線由上到下畫，X 軸置中點
        float cx = getWidth() / 2f;
        // Insetting both ends by half the stroke makes the drawn length h - strokeWidth, the same
        // drawableHeight used to size the pattern, so the round caps end at the view edges.
        float padding = strokeWidth / 2f; // 避免圓點端點渲染被邊界切到
        path.moveTo(cx, padding);
        path.lineTo(cx, getHeight() - padding);
        canvas.drawPath(path, paint);
    }

}
