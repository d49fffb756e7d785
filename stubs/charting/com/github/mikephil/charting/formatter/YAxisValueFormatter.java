/*
 * Stand-in for the chart library's Y axis label formatter (the library is not served by the
 * registries).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
