package ly.img.android.pesdk.ui.model.option;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;

/**
 * Implementation of an {@link IdentifiedConfig}
 * that binds a static label to an option identifier.
 */
public class LabelOption extends IdentifiedConfig {
    public static final Parcelable.Creator<LabelOption> CREATOR
            = new Parcelable.Creator<LabelOption>() {
        public LabelOption readInstance(Parcel in) {
            return new LabelOption(in);
        }

        public LabelOption[] newArrayOf(int size) {
            return new LabelOption[size];
        }

        @Override
        public LabelOption createFromParcel(Parcel in) {
            return readInstance(in);
        }

        @Override
        public LabelOption[] newArray(int size) {
            return newArrayOf(size);
        }
    };
    /**
     * Stores the label
     */
    public String label;

    /**
     * Default Constructor for serialisation.
     *
     * @param in Parcelable input object
     */
    protected LabelOption(android.os.Parcel in) {
        super(in);
        // Read after the superclass fields, in the same order writeToParcel writes them.
        label = in.readString();
    }

    /**
     * Binds a label to an option
     *
     * @param identifier   the identifier of the option this model is bound to
     * @param textResource the string resource of the label to display
     */
    public LabelOption(String identifier, int textResource) {
        super(identifier);
        // The text is looked up once, here. Only the resolved string is kept and parcelled, not
        // the resource id, so a later change of language does not update it.
        this.label = PesdkApi.getResources().getString(textResource);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<? extends IdentifiedConfig> getModelClass() {
        return LabelOption.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
    }
}
