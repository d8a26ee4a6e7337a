package ly.img.android;

/**
 * The editor's tools, as a license lists them in its "features".
 */
public enum ToolType {
    TEXT,
    BRUSH,
    FOCUS,
    FRAME,
    MAGIC,
    CAMERA,
    FILTER,
    STICKER,
    OVERLAY,
    TRANSFORM,
    ADJUSTMENTS,
    TEXT_DESIGN;

    /**
     * The tool whose name the label is, in any case ("text_design" gives TEXT_DESIGN), or null
     * for a label that names no tool.
     */
    public static ToolType fromLabel(String label) {
        for (ToolType type : values()) {
            if (type.name().equalsIgnoreCase(label)) {
                return type;
            }
        }
        return null;
    }
}
