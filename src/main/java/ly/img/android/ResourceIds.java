package ly.img.android;

/**
 * Typed aliases for the R entries that the editor's core reads, grouped by resource type. R is
 * used unqualified and not imported, so it resolves to ly.img.android.R.
 */
public final class ResourceIds {
    /**
     * Drawable resource identifiers.
     */
    public final static class DrawableIds {
        public final static int imgly_broken_or_missing_file = R.drawable.imgly_broken_or_missing_file;
        public final static int imgly_transparent_identity = R.drawable.imgly_transparent_identity;
    }

    /**
     * String resource identifiers.
     */
    public final static class StringIds {
        public final static int imgly_pesdk_module_package = R.string.imgly_pesdk_module_package;
    }

    /**
     * Array resource identifiers: the operation class names, and the array that holds none.
     */
    public final static class OperationIds {
        public final static int imgly_operator_stack = R.array.imgly_operator_stack;
        public final static int imgly_empty_array = R.array.imgly_empty_array;
    }
}
