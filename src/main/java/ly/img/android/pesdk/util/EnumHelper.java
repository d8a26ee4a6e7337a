package ly.img.android.pesdk.util;

public class EnumHelper {

    /**
     * Method to parse a String to an Enum without raising the IllegalArgumentException
     *
     * @param clazz of the Enum
     * @param string the name as String
     * @param <T> The type of the Enum
     * @return the Enum or null if String does not fit to the Enum
     */
    public static <T extends Enum> T parseEnum(Class<T> clazz, String string) {
        T enu = null;
        try {
            // A null name makes Enum.valueOf throw NullPointerException, which is not caught here.
            enu = (T) Enum.valueOf(clazz, string);
        } catch (IllegalArgumentException e) {
            // Unknown name, return null
        }
        return enu;
    }
}
