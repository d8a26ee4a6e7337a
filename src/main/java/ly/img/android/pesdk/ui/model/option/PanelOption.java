package ly.img.android.pesdk.ui.model.option;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Implementation of an {@link IdentifiedConfig}
 * that binds a tool panel class to an option identifier.
 */
public class PanelOption extends IdentifiedConfig {
    public static final Parcelable.Creator<PanelOption> CREATOR
            = new Parcelable.Creator<PanelOption>() {
        public PanelOption readInstance(Parcel in) {
            return new PanelOption(in);
        }

        public PanelOption[] newArrayOf(int size) {
            return new PanelOption[size];
        }

        @Override
        public PanelOption createFromParcel(Parcel in) {
            return readInstance(in);
        }

        @Override
        public PanelOption[] newArray(int size) {
            return newArrayOf(size);
        }
    };
    /**
     * The defined panelClass to switch to
     */
    public Class<? extends AbstractToolPanel> panelClass;

    /**
     * Default Constructor for serialisation.
     *
     * @param in Parcelable input object
     */
    @SuppressWarnings("unchecked")
    protected PanelOption(android.os.Parcel in) {
        super(in);
        // Read after the superclass fields, in the same order writeToParcel writes them. The cast
        // is unchecked, so a non-panel class isn't rejected here.
        panelClass = (Class<? extends AbstractToolPanel>) in.readSerializable();
    }

    public PanelOption(String identifier, Class<? extends AbstractToolPanel> panelClass) {
        super(identifier);
        this.panelClass = panelClass;
    }

    /**
     * Create a new panel instance
     *
     * @param stateManager the stateManager to give the panel
     * @return an instance of the panel defined with the given {@link #panelClass}, or null on failure
     */
    public AbstractToolPanel createPanel(StateManager2 stateManager) {
        // Needs a public constructor taking exactly one StateManager2, because getConstructor
        // finds only public ones. Any reflection failure is printed and null is returned, so
        // callers must handle a null panel.
        try {
            Constructor<? extends AbstractToolPanel> constructor =
                    panelClass.getConstructor(StateManager2.class);

            return constructor.newInstance(stateManager);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<? extends IdentifiedConfig> getModelClass() {
        return PanelOption.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Class is Serializable, so the panel class travels as a serialized value after the
        // superclass data.
        dest.writeSerializable(panelClass);
    }
}
