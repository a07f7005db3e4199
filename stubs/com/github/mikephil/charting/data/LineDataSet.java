// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart): the entries of one
// line and how LineChart draws it (colour, width, straight or cubic, circles, values). This stand-in
// has no highlighting, so the highlight settings are only kept.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    public enum Mode {
        LINEAR,
        CUBIC_BEZIER
    }

    private final String label;
    private List<Entry> values;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private boolean drawHorizontalHighlightIndicator = true;
    float xMin;
    float xMax;
    float yMin;
    float yMax;

    public LineDataSet(List<Entry> values, String label) {
        // A null list is kept here and fails in calcMinMax; MPAndroidChart's DataSet replaces null
        // with an empty list.
        this.values = values;
        this.label = label;
        calcMinMax();
    }

    public void setValues(List<Entry> values) {
        this.values = values;
        calcMinMax();
    }

    public List<Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setCubicIntensity(float intensity) {
        // Taken as given here; MPAndroidChart clamps the intensity to between 0.05 and 1.
        cubicIntensity = intensity;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }

    /** The entries may have changed in place: their range is taken again. */
    void calcMinMax() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (Entry entry : values) {
            xMin = Math.min(xMin, entry.getX());
            xMax = Math.max(xMax, entry.getX());
            yMin = Math.min(yMin, entry.getY());
            yMax = Math.max(yMax, entry.getY());
        }
    }
}
