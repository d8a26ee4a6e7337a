/*
 * Abstract Settings base typed on a nested event enum that declares no constants.
 */
package ly.img.android.pesdk.backend.model.state.manager;

public abstract class EventTracker extends Settings<EventTracker.EventType>
{

    enum EventType
    {
        ;
    }

    public EventTracker()
    {
        super(EventType.class);
    }
}
