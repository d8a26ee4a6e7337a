/*
 * Registry contract: attaches to a settings provider, maps names to integer indexes, holds
 * listener objects.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.HashMap;

public interface StateRegistry {
    void attachTo(SettingsProvider provider);

    HashMap<String, Integer> getMap();

    int getIndexOf(Class s);

    void setVersion(int version);

    void addListener(Object o);

    void removeListener(Object o);
}
