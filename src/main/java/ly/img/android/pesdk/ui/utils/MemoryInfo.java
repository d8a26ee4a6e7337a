package ly.img.android.pesdk.ui.utils;

/**
 * The heap memory that the process may still take.
 */
public class MemoryInfo {

    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static long getAvailableMemory() {
        return availableMemory();
    }
}
