/*
 * Callback that receives one value of an event enum through onEvent.
 */
package ly.img.android.pesdk.backend.model.state.manager;

public interface EventListener<E extends Enum> {
    void onEvent(E event);
}
