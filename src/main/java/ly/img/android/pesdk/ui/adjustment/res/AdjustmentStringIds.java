/*
 * Holds the string IDs for the adjustment button labels, the reset button and the tool title, each
 * read from the ui module's R class when this class initializes. Each field name equals its
 * resource name.
 */
package ly.img.android.pesdk.ui.adjustment.res;

import ly.img.android.pesdk.ui.R;

/**
 * Typed aliases for R entries, in the style of ui.filter.FilterIds: each value is copied from R, so a removed or renamed resource breaks this file at compile time.
 */
public final class AdjustmentStringIds {
    /**
     * Twelve button labels follow in name order: eleven for the value tools plus one for reset,
     * matching the icons in AdjustmentIconIds except undo and redo, which have no label here.
     */
    public final static int pesdk_adjustments_button_blacksTool = R.string.pesdk_adjustments_button_blacksTool;
    public final static int pesdk_adjustments_button_brightnessTool = R.string.pesdk_adjustments_button_brightnessTool;
    public final static int pesdk_adjustments_button_clarityTool = R.string.pesdk_adjustments_button_clarityTool;
    public final static int pesdk_adjustments_button_contrastTool = R.string.pesdk_adjustments_button_contrastTool;
    public final static int pesdk_adjustments_button_exposureTool = R.string.pesdk_adjustments_button_exposureTool;
    public final static int pesdk_adjustments_button_gammaTool = R.string.pesdk_adjustments_button_gammaTool;
    public final static int pesdk_adjustments_button_highlightTool = R.string.pesdk_adjustments_button_highlightTool;
    public final static int pesdk_adjustments_button_reset = R.string.pesdk_adjustments_button_reset;
    public final static int pesdk_adjustments_button_saturationTool = R.string.pesdk_adjustments_button_saturationTool;
    public final static int pesdk_adjustments_button_shadowTool = R.string.pesdk_adjustments_button_shadowTool;
    public final static int pesdk_adjustments_button_temperatureTool = R.string.pesdk_adjustments_button_temperatureTool;
    public final static int pesdk_adjustments_button_whitesTool = R.string.pesdk_adjustments_button_whitesTool;
    /**
     * EditorStateBinder registers this ID as the label of the imgly_tool_adjustment tool, and
     * reading it there is what initializes this class.
     */
    public final static int pesdk_adjustments_title_name = R.string.pesdk_adjustments_title_name;
}
