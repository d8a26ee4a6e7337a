/*
 * Turns an input string into a TextDesignLayout: whitespace is normalized, words are split over a
 * partly random number of lines, very short lines are merged, subclasses may post-process the
 * lines, and one BaseTextLayout is built per line with a font chosen for that line. The font
 * picker and both LcgRandom generators are registered in one listeners set, so updateTime gives
 * all of them the same seed. Fonts and the asset config load lazily through the state handler, so
 * bindStateHandler has to be called before the first layout. Subclasses shape the result through
 * lineCountFor, normalizeText, postProcessLines, getFontForLine, createLine and getWordCount.
 */
package ly.img.android.pesdk.backend.text_design.presets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import ly.img.android.pesdk.backend.model.config.FontConfig;
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.random.LcgRandom;
import ly.img.android.pesdk.backend.random.RandomArrayPicker;
import ly.img.android.pesdk.backend.random.RandomPoolKt;
import ly.img.android.pesdk.backend.random.Seedable;
import ly.img.android.pesdk.backend.text_design.size.TextDesignLayout;
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes;
import ly.img.android.pesdk.backend.text_design.decoration.DecorationRenderer;
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout;
import ly.img.android.pesdk.backend.text_design.measure.WordList;
import ly.img.android.pesdk.scale.AssetLoader;
import ly.img.android.pesdk.scale.MathKt;

public abstract class AbstractTextDesign extends IdentifiedConfig implements Parcelable {

  public static final Companion Companion = new Companion(null);

  /**
   * Zero unless a subclass calls setFontSize; copied into every TextDesignLayout built by layout.
   */
  private float fontSize;

  /**
   * Not assigned in this class, so layout passes null unless a subclass overrides
   * getLayoutAttributes.
   */
  private DecorationRenderer layoutAttributes;

  private StateManager2 stateHandler;

  /**
   * Replaced by the constructor argument or the parceled list, and written back by writeToParcel.
   */
  private List<String> fontIdentifiers = CollectionsKt.emptyList();

  /** Fonts of the font identifiers, loaded on first use. */
  private final Lazy<FontConfig[]> fontAssets = LazyKt.lazy(new Function0<FontConfig[]>() {
    @Override
    public FontConfig[] invoke() {
      // Resolves each identifier through the asset config in list order, so array index i matches
      // identifier i; this needs the state handler to be bound.
      FontConfig[] fontPool = new FontConfig[getFontIdentifiers().size()];
      for (int index = 0; index < fontPool.length; index++) {
        fontPool[index] = (FontConfig) AssetLoader.getAsset(getAssetConfig(),
            Reflection.getOrCreateKotlinClass(FontConfig.class), getFontIdentifiers().get(index));
      }
      return fontPool;
    }
  });
  /**
   * Every seedable random source added with addToPool; updateTime seeds all of them together.
   */
  private final HashSet<Seedable> listeners = new HashSet<>();

  /**
   * Picks from getFonts, which is read through a function and not at construction, so fonts are
   * only loaded when a pick happens.
   */
  private final RandomArrayPicker<FontConfig> defaultFontHolder = RandomPoolKt.addToPool(
      new RandomArrayPicker<FontConfig>(new Function0<FontConfig[]>() {
        @Override
        public FontConfig[] invoke() {
          return getFonts();
        }
      }), listeners);
  /**
   * Chooses the extra line count in countLines.
   */
  private final LcgRandom randomizer = RandomPoolKt.addToPool(new LcgRandom(0L, 1, null), listeners);
  /**
   * Assigns the surplus words to lines in distributeLines.
   */
  private final LcgRandom wordDistributor = RandomPoolKt.addToPool(new LcgRandom(0L, 1, null), listeners);
  /**
   * Starts as all-zero insets; layout reads left and right as fractions of the width, and
   * subclasses can change it through getBounds.
   */
  private final MultiRect bounds;

  private final Lazy<AssetConfig> assetConfigHolder;

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }

  public AbstractTextDesign(Parcel parcel) {
    super(parcel);
    this.bounds = MultiRect.obtainPermanentAt(0.0F, 0.0F, 0.0F, 0.0F);
    // No synchronisation mode; the value is fetched on the first getAssetConfig call, and
    // getStateHandler throws if no handler is bound yet.
    this.assetConfigHolder = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<AssetConfig>() {
      @Override
      public AssetConfig invoke() {
        StateManager2 stateManager = getStateHandler();
        if (stateManager == null) {
          throw new NullPointerException();
        }
        return stateManager.getStateModel(AssetConfig.class);
      }
    });
    // Reads the identifier list that writeToParcel writes after the superclass fields; a parcel
    // without the list ends in a NullPointerException.
    ArrayList<String> identifiers = parcel.createStringArrayList();
    if (identifiers == null) {
      throw new NullPointerException();
    }
    this.fontIdentifiers = identifiers;
  }

  public AbstractTextDesign(String identifier, List<String> fontIdentifiers) {
    super(identifier);
    this.bounds = MultiRect.obtainPermanentAt(0.0F, 0.0F, 0.0F, 0.0F);
    this.assetConfigHolder = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<AssetConfig>() {
      @Override
      public AssetConfig invoke() {
        StateManager2 stateManager = getStateHandler();
        if (stateManager == null) {
          throw new NullPointerException();
        }
        return stateManager.getStateModel(AssetConfig.class);
      }
    });
    this.fontIdentifiers = fontIdentifiers;
  }

  /**
   * Cuts the words into consecutive sublists with the given sizes; for example, 5 words with sizes
   * [2, 3] give words 0–1 and 2–4. The end index is clamped to the word count.
   */
  private ArrayList<WordList> splitWords(WordList words, int[] distributedLineCount) {
    ArrayList<WordList> lines = new ArrayList<>();
    int nextStart = 0;

    for (int index = 0; index < distributedLineCount.length; index++) {
      int lineCount = distributedLineCount[index];
      lines.add(new WordList(words.subList(nextStart, MathKt.minInt(nextStart + lineCount, words.size()))));
      nextStart += lineCount;
    }

    return lines;
  }

  /** Every line gets one word, the remaining words are spread randomly over the lines. */
  private int[] distributeLines(int lines, int wordCount) {
    // For example, 2 lines and 5 words start as [1, 1], and the three remaining words each go to a
    // random line, giving something like [3, 2]. With 0 lines and 0 words the result is an empty
    // array.
    if (lines == 0 && wordCount > 0) {
      throw new IllegalArgumentException("zero lines by more then zero words");
    } else {
      int[] distribution = new int[lines];
      for (int index = 0; index < distribution.length; index++) {
        distribution[index] = 1;
      }

      for (int word = lines; word < wordCount; ++word) {
        ++distribution[wordDistributor.nextInt(lines)];
      }

      return distribution;
    }
  }

  /**
   * For example, 9 words give ceil(sqrt 9) = 3 base lines; with 4 or more words, extraLines is
   * (int) max(1.2, 1) = 1, so a random value from 0..1 is added. The result is capped at the word
   * count so no line is left empty.
   */
  private int countLines(WordList words) {
    int maxLines = lineCountFor(words);
    int randomLines = maxLines;
    if (words.size() >= 4) {
      int extraLines = (int) MathKt.maxFloat(maxLines * 0.4F, 1.0F);
      randomLines += randomizer.nextInt(new IntRange(0, extraLines));
    }
    return MathKt.minInt(randomLines, getWordCount(words));
  }

  /**
   * The line count is fixed first and the words are then distributed, so the order of words across
   * lines stays the same as in the text.
   */
  private ArrayList<WordList> splitTextIntoLines(String normalizedText) {
    WordList words = new WordList();
    words.addWords(normalizedText);
    int lines = countLines(words);
    int[] distribution = distributeLines(lines, words.size());
    return splitWords(words, distribution);
  }

  /**
   * Square root of the word count, rounded up; for example, 10 words give 4 lines.
   */
  protected int lineCountFor(WordList words) {
    return (int) Math.ceil(Math.sqrt(words.size()));
  }

  /**
   * Newlines and tabs become spaces, so breaks in the input do not carry over and the line split
   * is decided here.
   */
  protected String normalizeText(String inputText) {
    String text = StringsKt.replace(inputText, '\n', ' ', false);
    text = StringsKt.replace(text, '\t', ' ', false);
    return text;
  }

  protected ArrayList<WordList> postProcessLines(ArrayList<WordList> inputLines) {
    return inputLines;
  }

  protected final List<String> getFontIdentifiers() {
    return this.fontIdentifiers;
  }

  /**
   * Builds one layout per line, asking for a font for each line and calling resetElements on each
   * layout before it is collected.
   */
  protected List<BaseTextLayout> createLayouts(ArrayList<WordList> lines, float width) {
    int lineCount = lines.size();
    ArrayList<BaseTextLayout> result = new ArrayList<>(lineCount);

    for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
      WordList words = lines.get(lineIndex);
      FontConfig font = getFontForLine(lineIndex, lines.get(lineIndex));
      TextDesignAttributes attributes = new TextDesignAttributes(font, 0, 0, null, 0.0F, 30, null);
      BaseTextLayout newLayout = createLine(words, lineIndex, width, attributes);
      newLayout.resetElements();
      result.add(newLayout);
    }

    return result;
  }

  /**
   * Each call draws the next font from the random picker, so lines can differ in font.
   */
  protected FontConfig getFontForLine(int lineIndex, WordList words) {
    return this.defaultFontHolder.next();
  }

  protected BaseTextLayout createLine(WordList words, int lineIndex, float width, TextDesignAttributes attributes) {
    return new SingleLineLayout(words, width, attributes);
  }

  /**
   * For example, with width 1000 and left and right bounds of 0.1, the lines are laid out at 800,
   * while the full width goes into the TextDesignLayout.
   */
  public TextDesignLayout layout(String text, float width) {
    String normalizedText = this.normalizeText(text);
    // Short lines are merged before postProcessLines, so subclasses get lines that are already
    // balanced.
    ArrayList<WordList> lines = this.postProcessLines(this.balanceLines(normalizedText));
    float textWidth = width - this.bounds.getLeft() * width - this.bounds.getRight() * width;
    List<BaseTextLayout> textLayouts = this.createLayouts(lines, textWidth);
    TextDesignLayout layoutData = new TextDesignLayout(normalizedText, lines, this.bounds, this.fontSize, textLayouts, this.getLayoutAttributes(), width);
    return layoutData;
  }

  protected final void setFontSize(float fontSize) {
    this.fontSize = fontSize;
  }

  /**
   * Seeds every registered random source, so all of them work from the same seed.
   */
  public final void updateTime(long seed) {
    for (Seedable seedable : this.listeners) {
      seedable.setSeed(seed);
    }
  }

  public final void bindStateHandler(StateManager2 stateHandler) {
    this.stateHandler = stateHandler;
  }

  protected int getWordCount(WordList words) {
    return words.size();
  }

  /** Merges every line shorter than three characters into its shorter neighbour. */
  protected ArrayList<WordList> balanceLines(String text) {
    // After each merge the scan starts again from the first line; for example, lengths [2, 5, 4]
    // become [7, 4] and then stop.
    ArrayList<WordList> lines = splitTextIntoLines(text);
    while (true) {
      int index = -1;
      int position = 0;

      for (Iterator<WordList> iterator = lines.iterator(); iterator.hasNext(); ++position) {
        WordList line = iterator.next();

        if (line.totalLength() < 3) {
          index = position;
          break;
        }
      }

      // A missing neighbour counts as Integer.MAX_VALUE, so the first line merges forward and the
      // last merges backward; a tie goes to the following line because the comparison is strict.
      if (index > -1) {
        WordList pre = CollectionsKt.getOrNull(lines, index - 1);
        WordList post = CollectionsKt.getOrNull(lines, index + 1);
        int preLength = pre != null ? pre.totalLength() : Integer.MAX_VALUE;
        int postLength = post != null ? post.totalLength() : Integer.MAX_VALUE;
        if (preLength < postLength) {
          if (pre != null) {
            pre.addAll(lines.remove(index));
          }
        } else if (post != null) {
          post.addAll(0, lines.remove(index));
        }
      }

      // Stops when no short line is left or only one line remains, which also ends the loop for a
      // single short line that has no neighbour to merge into.
      if (index <= -1 || lines.size() <= 1) {
        break;
      }
    }

    return lines;
  }

  protected FontConfig[] getFonts() {
    return this.fontAssets.getValue();
  }

  protected final HashSet<Seedable> getListeners() {
    return this.listeners;
  }

  public final RandomArrayPicker<FontConfig> getDefaultFont() {
    return this.defaultFontHolder;
  }

  /**
   * Returns the same class for every subclass.
   */
  @Override
  public Class<? extends IdentifiedConfig> getModelClass() {
    return AbstractTextDesign.class;
  }

  protected final MultiRect getBounds() {
    return this.bounds;
  }

  protected DecorationRenderer getLayoutAttributes() {
    return this.layoutAttributes;
  }

  /**
   * Throws with an explanatory message instead of returning null, so a lazy load that happens
   * before binding fails with that message.
   */
  protected final StateManager2 getStateHandler() {
    StateManager2 stateHandler = this.stateHandler;
    if (stateHandler == null) {
      throw new RuntimeException("You have to call bindStateHandler before you can render the layout");
    } else {
      return stateHandler;
    }
  }

  protected final AssetConfig getAssetConfig() {
    return this.assetConfigHolder.getValue();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // With a null destination the identifier list is not written.
    if (dest != null) {
      dest.writeStringList(this.fontIdentifiers);
    }
  }
}
