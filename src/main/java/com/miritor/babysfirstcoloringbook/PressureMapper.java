package com.miritor.babysfirstcoloringbook;

import android.content.Context;

/**
 * Maps a touch input (pressure plus touch size, each normally 0..1) to a lerp amount in 0..1.
 */
public class PressureMapper {

    public PressureMapper(Context context) {
    }

    /**
     * Half the input, clamped to 0..1; a NaN input gives 0. Example: pressure 0.6 plus size 0.4
     * gives 0.5.
     */
    public float adjustPressure(float input) {
        if (!(input > 0)) {
            return 0f;
        }
        return Math.min(input / 2f, 1f);
    }
}
