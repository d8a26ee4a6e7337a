package ly.img.android.serializer._3._0._0;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * A colour, written as the array [red, green, blue, alpha] of values from 0 to 1.
 */
public class PESDKFileColor {

    @JsonValue
    private float[] rgba = new float[4];

    public PESDKFileColor() {
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    PESDKFileColor(float[] rgba) {
        this.rgba = rgba;
    }

    /**
     * @param color an ARGB colour int
     */
    public PESDKFileColor setColor(int color) {
        rgba = new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f};
        return this;
    }

    /**
     * @return the ARGB colour int
     */
    public int getValue() {
        return Color.argb(Math.round(rgba[3] * 255), Math.round(rgba[0] * 255), Math.round(rgba[1] * 255), Math.round(rgba[2] * 255));
    }
}
