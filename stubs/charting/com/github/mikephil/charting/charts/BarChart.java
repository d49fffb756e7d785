/*
 * Stand-in for the chart library's bar chart view (the library is not served by the
 * registries): it draws one bar per entry at its value, the x labels under the bars, and the left
 * Y axis labelled through its formatter.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private static final int[] COLORS = {0xFFE0402A, 0xFF1E88E5};
    private static final int LABEL_COUNT = 5;

    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    private String yLabel(float value) {
        return axisLeft.getValueFormatter() == null ? String.valueOf(value)
                : axisLeft.getValueFormatter().getFormattedValue(value, axisLeft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = paint.getTextSize();
        float left = paint.measureText(yLabel(axisLeft.getAxisMaxValue())) + text;
        float top = text;
        float right = getWidth() - text;
        float bottom = getHeight() - 2 * text;
        float min = axisLeft.getAxisMinValue();
        // The range comes only from the axis, never from the data, unlike MPAndroidChart, which
        // fits the axis to the data unless a minimum or maximum is set.
        float range = axisLeft.getAxisMaxValue() - min;

        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = min + range * i / (LABEL_COUNT - 1);
            float y = bottom - (bottom - top) * i / (LABEL_COUNT - 1);
            canvas.drawText(yLabel(value), left - text / 2, y + text / 3, paint);
        }
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }

        float slot = (right - left) / data.getXVals().size();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getXVals().size(); i++) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(data.getXVals().get(i), left + slot * (i + 0.5f), bottom + text * 1.5f, paint);
        }
        // Only the first data set is drawn, in two fixed alternating colours, whereas
        // MPAndroidChart draws every data set in that set's own colours.
        for (BarEntry entry : data.getDataSetByIndex(0).getYVals()) {
            float x = left + slot * entry.getXIndex();
            float height = (bottom - top) * (entry.getVal() - min) / range;
            paint.setColor(COLORS[entry.getXIndex() % COLORS.length]);
            canvas.drawRect(x + slot * 0.2f, bottom - height, x + slot * 0.8f, bottom, paint);
        }
    }
}
