/*
 * Defines a text design that frames text with randomly chosen particle decorations and side
 * holders. Two pickers are registered in the random pool returned by getListeners. One draws a
 * renderer from a three-entry decoration list for getLayoutAttributes. The other draws an index
 * from 0 to 2, which pickDecorationSources turns into a pair of holder drawables. Both
 * constructors set the four bounds values to 0.3 and build the same decoration list. CREATOR
 * restores instances through the parcel constructor.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.random.RandomListPicker;
import ly.img.android.pesdk.backend.random.RandomPoolKt;
import ly.img.android.pesdk.backend.random.RandomRangePicker;
import ly.img.android.pesdk.backend.text_design.R;
import ly.img.android.pesdk.backend.text_design.decoration.BrushParticleDecoration;
import ly.img.android.pesdk.backend.text_design.decoration.CircleParticleDecoration;
import ly.img.android.pesdk.backend.text_design.decoration.DecorationRenderer;
import ly.img.android.pesdk.backend.text_design.decoration.ParticleDecoration;
import ly.img.android.pesdk.backend.text_design.decoration.TriangleParticleDecoration;

public class ParticleTextDesign extends SunshineTextDesign {

  public static final Companion Companion = new Companion(null);

  /**
   * Not final, so reassigning it changes the identifier used by every later call to the
   * no-argument constructor.
   */
  public static String IDENTIFIER = "imgly_text_design_particles";

  /**
   * Font ids used by the no-argument constructor; the list has four entries, and one id appears
   * twice.
   */
  private static final List<String> defaultFonts = CollectionsKt.listOf(new String[]{
      "imgly_font_permanent_marker",
      "imgly_font_wolesbro",
      "imgly_font_wolesbro",
      "imgly_font_montserrat_light"});

  /**
   * Android's Parcelable factory: each instance read from a parcel is built by the parcel
   * constructor.
   */
  public static final Parcelable.Creator<ParticleTextDesign> CREATOR = new Parcelable.Creator<ParticleTextDesign>() {
    /**
     * {@inheritDoc}
     */
    @Override
    public ParticleTextDesign createFromParcel(final Parcel source) {
      return new ParticleTextDesign(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParticleTextDesign[] newArray(final int size) {
      return new ParticleTextDesign[size];
    }
  };

  private final List<ParticleDecoration> elements;

  /**
   * The list goes in as a getter, not a value, because this initializer runs before the
   * constructor body assigns elements.
   */
  private final RandomListPicker<ParticleDecoration> elementsLazy = RandomPoolKt
      .addToPool(
          new RandomListPicker<>(new ElementsGetter(this)),
          getListeners());

  /**
   * Draws from RandomIndexRange's 0 to 2, which must match the cases of the switch in
   * pickDecorationSources.
   */
  private final RandomRangePicker indexLazy = RandomPoolKt
      .addToPool(
          new RandomRangePicker(RandomIndexRange.INSTANCE),
          getListeners());

  /**
   * Gives the element picker access to the decoration list.
   */
  public static final List<ParticleDecoration> getElements(ParticleTextDesign design) {
    return design.elements;
  }

  @Override
  protected DecorationRenderer getLayoutAttributes() {
    // Delegates to the element picker, so which of the Brush, Circle or Triangle decorations comes
    // back depends on that picker's random state.
    return elementsLazy.next();
  }

  @Override
  protected boolean hasFirstRowDecoration() {
    return false;
  }

  @Override
  protected ImageSource[] pickDecorationSources() {
    ImageSource topA;
    ImageSource bottomA;

    // Each index picks one fixed pair of holder drawables. The default branch runs only if the
    // picker's range and these cases stop matching, for example if the range grew to 0..3 and 3
    // were drawn.
    switch (indexLazy.next()) {
      case 0: {
        {
          topA = ImageSource
              .create(R.drawable.imgly_text_design_particle_holder_01);
          bottomA = ImageSource
              .create(R.drawable.imgly_text_design_particle_holder_02);
        }
        break;
      }
      case 1: {
        {
          topA = ImageSource
              .create(R.drawable.imgly_text_design_particle_holder_03);
          bottomA = ImageSource
              .create(R.drawable.imgly_text_design_particle_holder_04);
        }
        break;
      }
      case 2: {
        {
          topA = ImageSource
              .create(R.drawable.imgly_text_design_particle_holder_05);
          bottomA = ImageSource
              .create(R.drawable.imgly_text_design_particle_holder_06);
        }
        break;
      }
      default: {
        throw new RuntimeException("Random out of range");
      }
    }
    // Order is topA then bottomA; for example, index 1 yields holder_03 first and holder_04
    // second.
    return new ImageSource[]{topA, bottomA};
  }

  @Override
  protected boolean hasSideDecoration() {
    return true;
  }

  /**
   * Default constructor.
   */
  public ParticleTextDesign() {
    // Reads IDENTIFIER at call time, so it uses the current value of that mutable static.
    this(IDENTIFIER, defaultFonts);
  }

  /**
   * Constructs a {@link ParticleTextDesign} from a given {@link Parcel}.
   *
   * @param parcel The {@link Parcel} to construct this {@link ParticleTextDesign} from.
   */
  public ParticleTextDesign(Parcel parcel) {
    super(parcel);

    // Both constructors set all four sides to 0.3 and create the same decorations, so designs
    // restored from a parcel match newly made ones in these settings.
    MultiRect bounds = getBounds();

    bounds.setTop(0.3f);
    bounds.setLeft(0.3f);
    bounds.setBottom(0.3f);
    bounds.setRight(0.3f);

    // Each instance gets its own list of new decoration objects, in the order Brush, Circle,
    // Triangle.
    elements = CollectionsKt.listOf(new ParticleDecoration[]{
        new BrushParticleDecoration(),
        new CircleParticleDecoration(),
        new TriangleParticleDecoration()});
  }

  /**
   * @param identifier The identifier for the {@link ParticleTextDesign}.
   * @param fonts      The list of all available fonts for the {@link ParticleTextDesign}.
   */
  public ParticleTextDesign(final String identifier, final List<String> fonts) {
    super(identifier, fonts);

    MultiRect bounds = getBounds();

    bounds.setTop(0.3f);
    bounds.setLeft(0.3f);
    bounds.setBottom(0.3f);
    bounds.setRight(0.3f);

    elements = CollectionsKt.listOf(new ParticleDecoration[]{
        new BrushParticleDecoration(),
        new CircleParticleDecoration(),
        new TriangleParticleDecoration()});
  }

  /**
   * Companion object.
   */
  public static final class Companion {

    private Companion() {
    }

    /**
     * The marker argument is ignored; it only makes this signature differ from the private
     * constructor.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
