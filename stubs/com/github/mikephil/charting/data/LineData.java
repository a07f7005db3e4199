// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart): the data sets of a
// LineChart and the range of all their entries, taken again by notifyDataChanged.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();
    /**
     * Read 0 until the first addDataSet, whereas MPAndroidChart starts the minimums at
     * Float.MAX_VALUE and the maximums at -Float.MAX_VALUE.
     */
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private int entryCount;

    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
        notifyDataChanged();
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** For the data sets added so far. */
    public void setDrawValues(boolean enabled) {
        for (LineDataSet dataSet : dataSets) {
            dataSet.setDrawValues(enabled);
        }
    }

    /** For the data sets added so far. */
    public void setHighlightEnabled(boolean enabled) {
        for (LineDataSet dataSet : dataSets) {
            dataSet.setHighlightEnabled(enabled);
        }
    }

    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        entryCount = 0;
        for (LineDataSet dataSet : dataSets) {
            dataSet.calcMinMax();
            if (dataSet.getValues().isEmpty()) {
                continue;
            }
            entryCount += dataSet.getValues().size();
            xMin = Math.min(xMin, dataSet.xMin);
            xMax = Math.max(xMax, dataSet.xMax);
            yMin = Math.min(yMin, dataSet.yMin);
            yMax = Math.max(yMax, dataSet.yMax);
        }
    }

    /**
     * Gives the count as of the last notifyDataChanged, whereas MPAndroidChart sums the data sets'
     * current counts on each call.
     */
    public int getEntryCount() {
        return entryCount;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
