/*
 * Abstract ViewPager listener that turns raw scroll callbacks into a pair of pages, the one being
 * left and the one coming in, plus the offset. Subclasses supply the page count and handle
 * onPageOffset and onPageDeselected. All three listener methods are final.
 */
package app.ui.widget;

import androidx.viewpager.widget.ViewPager;

public abstract class PageScrollListener implements ViewPager.OnPageChangeListener {

    public int currentPosition;
    public int lastPosition;

    public abstract void onPageOffset(int deSelectedPosition, int selectedPosition, float positionOffset);

    public abstract void onPageDeselected(int position);

    public abstract int getPageCount();

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The current page changes once the pager settles on another page with zero offset, or as
        // soon as the scroll position moves past it.
        if ((currentPosition != position && positionOffset == 0) || currentPosition < position) {
            onPageDeselected(currentPosition);
            currentPosition = position;
        }
        // Position as it was before a possible jump back to the last scrolled page.
        int rightPosition = currentPosition;
        if (Math.abs(currentPosition - position) > 1) {
            onPageDeselected(currentPosition);
            currentPosition = lastPosition;
        }

        int leftPosition = -1;

        // Example: with currentPosition 2, position 2 and offset 0.3, this reports (2, 3, 0.3) if
        // page 3 exists. Scrolling back gives position 1 and offset 0.7, which reports (1, 2,
        // 0.7).
        if (currentPosition == position && currentPosition + 1 < getPageCount()) {
            leftPosition = currentPosition + 1;
        } else if (currentPosition > position) {
            leftPosition = rightPosition;
            rightPosition = currentPosition - 1;
        }

        onPageOffset(rightPosition, leftPosition, positionOffset);
        lastPosition = position;
    }

    @Override
    public final void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}
}
