/*
 * Enumerates the kinds of image operation, from LOAD through SAVE and SHOW.
 */
package ly.img.android.pesdk.backend.operator;

public enum OperationType {
    LOAD,
    ENHANCEMENT,
    FILTER,
    FOCUS,
    ADJUST,
    COLOR_ADJUSTMENT,
    TRANSFORM,
    CROP, BACKDROP, LAYER, SAVE, SHOW
}
