/*
 * Declares an empty public class with no fields or methods.
 */
package ly.img.android.pesdk.backend.model.state.manager.helper;

public class Helper {
}
