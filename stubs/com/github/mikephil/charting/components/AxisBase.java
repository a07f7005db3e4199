// Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart, the base of XAxis
// and YAxis): whether the chart draws this axis's line, its grid lines and its labels.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        // These getters include isEnabled here; MPAndroidChart's return their flag alone.
        return isEnabled() && drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return isEnabled() && drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return isEnabled() && drawLabels;
    }
}
