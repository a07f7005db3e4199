// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart): a View that draws its
// LineData with Canvas: each data set's line (straight or cubic), its circles and values, and the
// grid background, borders, axes (line, grid lines, min / max labels) and legend where they are on.
// animateXY reveals the lines along x and y. The chart takes the data's range again on
// notifyDataSetChanged (and setData), as a live chart calls it after adding entries. This stand-in
// has no gestures (touch, scaling, pinch zoom, highlighting), so those settings are only kept.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {
    private final ComponentBase legend = new ComponentBase();
    /**
     * Kept but never drawn here; MPAndroidChart draws an enabled description's text in the lower
     * right corner of the chart.
     */
    private final ComponentBase description = new ComponentBase();
    private final AxisBase xAxis = new AxisBase();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat valueFormat = new DecimalFormat("#.#");
    private final float density;

    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean highlightPerTapEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /** Takes the range of the data again; call after entries were added or removed. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        xMin = data.getXMin();
        xMax = data.getXMax();
        // The y range is the data's exact minimum and maximum, shared by both y axes;
        // MPAndroidChart's YAxis adds ten percent space above and below by default.
        yMin = data.getYMin();
        yMax = data.getYMax();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public AxisBase getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    /** Reveals the lines from left to right and from the bottom up, over the given milliseconds. */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
        animatorX.setInterpolator(easing);
        animatorX.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
        animatorY.setInterpolator(easing);
        animatorY.addUpdateListener(animation -> phaseY = (float) animation.getAnimatedValue());
        animatorX.start();
        animatorY.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float textHeight = paint.getTextSize();
        float labelWidth = paint.measureText(valueFormat.format(yMax)) + 4 * density;
        RectF content = new RectF(getPaddingLeft(), getPaddingTop() + textHeight / 2,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - textHeight / 2);
        if (axisLeft.isDrawLabelsEnabled()) content.left += labelWidth;
        if (axisRight.isDrawLabelsEnabled()) content.right -= labelWidth;
        if (xAxis.isDrawLabelsEnabled()) content.bottom -= textHeight;
        if (legend.isEnabled()) content.bottom -= 2 * textHeight;

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawAxes(canvas, content);
        for (LineDataSet dataSet : data.getDataSets()) {
            drawDataSet(canvas, content, dataSet);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        if (drawBorders) {
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, content.left, content.bottom + 1.5f * textHeight);
        }
    }

    private float screenX(RectF content, float x) {
        float range = xMax - xMin;
        return range == 0f ? content.centerX() : content.left + (x - xMin) / range * content.width();
    }

    private float screenY(RectF content, float y) {
        float range = yMax - yMin;
        float fraction = range == 0f ? 0.5f : (y - yMin) / range;
        return content.bottom - fraction * content.height() * phaseY;
    }

    private void drawAxes(Canvas canvas, RectF content) {
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        // Always four inner grid lines at fifths of the area; MPAndroidChart puts grid lines at
        // the label positions it computes for each axis.
        for (int i = 1; i < 5; i++) {
            if (xAxis.isDrawGridLinesEnabled()) {
                float x = content.left + content.width() * i / 5;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
                float y = content.top + content.height() * i / 5;
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        if (axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        if (axisRight.isDrawAxisLineEnabled()) canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);

        paint.setColor(Color.BLACK);
        float textHeight = paint.getTextSize();
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(valueFormat.format(xMin), content.left, content.bottom + textHeight, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(valueFormat.format(xMax), content.right, content.bottom + textHeight, paint);
        }
        if (axisLeft.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(valueFormat.format(yMax), content.left - 2 * density, content.top + textHeight / 2, paint);
            canvas.drawText(valueFormat.format(yMin), content.left - 2 * density, content.bottom, paint);
        }
        if (axisRight.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(valueFormat.format(yMax), content.right + 2 * density, content.top + textHeight / 2, paint);
            canvas.drawText(valueFormat.format(yMin), content.right + 2 * density, content.bottom, paint);
        }
    }

    private void drawDataSet(Canvas canvas, RectF content, LineDataSet dataSet) {
        List<Entry> entries = dataSet.getValues();
        int count = (int) Math.ceil(entries.size() * phaseX);
        if (count == 0) {
            return;
        }
        path.reset();
        path.moveTo(screenX(content, entries.get(0).getX()), screenY(content, entries.get(0).getY()));
        float intensity = dataSet.getCubicIntensity();
        for (int i = 1; i < count; i++) {
            Entry current = entries.get(i);
            if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                Entry previous = entries.get(i - 1);
                Entry beforePrevious = entries.get(Math.max(i - 2, 0));
                Entry next = entries.get(Math.min(i + 1, entries.size() - 1));
                float startX = screenX(content, previous.getX());
                float startY = screenY(content, previous.getY());
                float endX = screenX(content, current.getX());
                float endY = screenY(content, current.getY());
                path.cubicTo(
                        startX + (endX - screenX(content, beforePrevious.getX())) * intensity,
                        startY + (endY - screenY(content, beforePrevious.getY())) * intensity,
                        endX - (screenX(content, next.getX()) - startX) * intensity,
                        endY - (screenY(content, next.getY()) - startY) * intensity,
                        endX, endY);
            } else {
                path.lineTo(screenX(content, current.getX()), screenY(content, current.getY()));
            }
        }
        paint.setColor(dataSet.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dataSet.getLineWidth() * density);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float x = screenX(content, entries.get(i).getX());
            float y = screenY(content, entries.get(i).getY());
            if (dataSet.isDrawCirclesEnabled()) {
                // A solid dot here; MPAndroidChart's default circle has a hole in the middle.
                canvas.drawCircle(x, y, 4 * density, paint);
            }
            if (dataSet.isDrawValuesEnabled()) {
                // Value text is drawn in the line colour here; MPAndroidChart's default value text
                // colour is black.
                canvas.drawText(valueFormat.format(entries.get(i).getY()), x, y - 6 * density, paint);
            }
        }
    }

    private void drawLegend(Canvas canvas, float left, float baseline) {
        float textHeight = paint.getTextSize();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet dataSet : data.getDataSets()) {
            paint.setColor(dataSet.getColor());
            canvas.drawRect(left, baseline - textHeight * 0.8f, left + textHeight * 0.8f, baseline, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(dataSet.getLabel(), left + textHeight, baseline, paint);
            left += textHeight * 2 + paint.measureText(dataSet.getLabel());
        }
    }
}
