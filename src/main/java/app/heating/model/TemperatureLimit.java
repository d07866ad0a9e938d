/*
 * Temperature caps stored as minimum and maximum pairs. Every constant has minimum 0, so rank()
 * returns 0 for all six. Only getMaxValue tells them apart, ranging from 0 for tlNone up to 100.
 */
package app.heating.model;

import app.plist.model.Ranked;

public enum TemperatureLimit implements Ranked {
    tlNone (0,   0),
    tl50   (0,  50),
    tl60   (0,  60),
    tl80   (0,  80),
    tl90   (0,  90),
    tl100  (0, 100);

    private final int minValue;
    private final int maxValue;

    private TemperatureLimit(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public final int rank() {
        return minValue;
    }

    public final int getMaxValue() {
        return maxValue;
    }
}
