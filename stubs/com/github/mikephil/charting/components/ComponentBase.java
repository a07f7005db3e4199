// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart): a part of
// the chart (legend, description, axis) that can be switched off.
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
