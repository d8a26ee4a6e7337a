package ly.img.android.pesdk.backend.text_design.presets

import java.util.Locale
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.rect.MultiRect
import ly.img.android.pesdk.backend.random.RandomArrayPicker
import ly.img.android.pesdk.backend.random.RandomThreshold
import ly.img.android.pesdk.backend.random.RandomPoolKt.addToPool
import ly.img.android.pesdk.backend.text_design.TextDesignIds
import ly.img.android.pesdk.backend.text_design.measure.WordList
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout
import ly.img.android.pesdk.backend.text_design.layout.mask.TextLineLayout

/**
 * Text design that lays out the whole text as one lowercase block
 * with an image asset as background.
 *
 * @property alignment property in which can influenz the style of alignment which is randomly
 * chosen.
 */
open class MaskedTextDesign : AbstractTextDesign {

  constructor() : this(defaultIdentifier, defaultFonts)

  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

  /**
   * Random function that defines which alignment should be used for each line.
   */
  private val alignment = addToPool(
    RandomArrayPicker { alignments },
    listeners
  )

  /**
   * Random flag that decides whether a line is auto scaled.
   */
  private val sizeProperty = addToPool(
    RandomThreshold(),
    listeners
  )

  /**
   * Get the alignment property
   */
  val alignmentProperty get() = alignment

  /**
   * Constructor for [android.os.Parcelable]
   */
  constructor(parcel: Parcel) : super(parcel)

  /**
   * Runs the base normalization first and then lowercases, so anything the base step produces ends
   * up lowercase as well.
   */
  override fun normalizeText(inputText: String): String =
    super.normalizeText(inputText).lowercase(Locale.getDefault())

  /**
   * Collapses all measured lines into a single-entry WordList: words are joined by spaces and
   * lines by "\n", e.g. [["a","b"],["c"]] becomes "a b\nc". An empty input still yields one entry,
   * holding an empty string.
   */
  override fun postProcessLines(inputLines: ArrayList<WordList>): ArrayList<WordList> =
    arrayListOf(WordList(1) { inputLines.joinToString(separator = "\n") { it.joinToString(" ") } })

  override fun createLine(
    words: WordList,
    index: Int,
    width: Float,
    attributes: TextDesignAttributes
  ): BaseTextLayout {
    // Every line uses the black background row type; the index does not change the choice.
    val rowConfig = RowType.backgroundBlack
    // Each call draws a new random alignment and writes it into the attributes before the layout
    // is built, so subclasses can change it by overriding getAlignment.
    attributes.setAlignment(getAlignment())

    // An auto scaled line fits its text into the box (no insets added on top); the box is at
    // least 0.7 of the width high.
    return TextLineLayout(
      words,
      width,
      attributes,
      rowConfig.image,
      rowConfig.scaledRelativeInsets(width),
      rowConfig.capInsets,
      -1,
      0.0f,
      !sizeProperty.roll(),
      1f,
      0.7f * width,
      true
    )
  }

  /**
   * Whether the design's lines are auto scaled; MultilineTextDesign and MaskedSpeechBubbleDesign
   * return false.
   */
  protected open val isAutoScaled: Boolean
    get() = true

  /**
   * Get the [Paint.Align] using [alignmentProperty]
   */
  protected open fun getAlignment(): Paint.Align = alignment.next()

  /**
   * Defines the type of the background asset used.
   *
   * @param image sets the background drawable asset
   * @param minimumHeightRatio ratio applied to the line scale when the line is not auto scaled, default 0
   * @param sizeToFitContent defines if background should scale with the size of the text. Default true
   * @param capInsets defines the capInsets of the 9patched image, default is 0 for all sides
   * @param relativeInsets insets relative to the line width
   */
  data class RowType(
    val image: ImageSource,
    val minimumHeightRatio: Float = 0f,
    val sizeToFitContent: Boolean = true,
    val capInsets: Rect = Rect(),
    private val relativeInsets: MultiRect
  ) {
    // Relative insets are fractions of the line width, e.g. 0.1 at width 500 gives 50.
    fun scaledRelativeInsets(width: Float): MultiRect = MultiRect.obtain(relativeInsets).scaleSize(width)

    /**
     * Available row types
     */
    companion object {
      val backgroundBlack = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_black_background),
        relativeInsets = MultiRect.obtain().apply {
          top = 0.1f
          left = 0.1f
          right = 0.1f
          bottom = 0.1f
        }
      )

      val badge1 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_badge1),
        relativeInsets = MultiRect.obtain().apply {
          top = 0.3f
          left = 0.18f
          right = 0.18f
          bottom = 0.2f
        }
      )

      val badge2 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_badge2),
        relativeInsets = MultiRect.obtain().apply {
          top = 0.3f
          left = 0.18f
          right = 0.18f
          bottom = 0.2f
        }
      )

      val badge3 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_badge3),
        relativeInsets = MultiRect.obtain().apply {
          top = 0.3f
          left = 0.18f
          right = 0.18f
          bottom = 0.2f
        }
      )

      val badge4 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_badge4),
        relativeInsets = MultiRect.obtain().apply {
          top = 0.3f
          left = 0.18f
          right = 0.18f
          bottom = 0.2f
        }
      )

      val speechBubbleSmall2 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_speech_bubble_small2),
        capInsets = Rect().apply {
          // Each field is an inset from that side of the 9-patch image rather than a coordinate,
          // so right can be smaller than left.
          top = 57
          left = 171
          right = 51
          bottom = 123
        },
        relativeInsets = MultiRect.obtain().apply {
          top = 0.04f
          left = 0.07f
          right = 0.07f
          bottom = 0.120f
        }
      )

      val speechBubble3 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_speech_bubble3),
        capInsets = Rect().apply {
          top = 6
          left = 105
          right = 15
          bottom = 87
        },
        relativeInsets = MultiRect.obtain().apply {
          top = 0.04f
          left = 0.07f
          right = 0.07f
          bottom = 0.120f
        }
      )

      val speechBubbleSmall = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_speech_bubble_small),
        minimumHeightRatio = 0.7f,
        relativeInsets = MultiRect.obtain().apply {
          top = 0.168f
          left = 0.164f
          right = 0.164f
          bottom = 0.227f
        }
      )

      val speechBubble4 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_speech_bubble4),
        minimumHeightRatio = 0.7f,
        relativeInsets = MultiRect.obtain().apply {
          top = 0.12480023f
          left = 0.2f
          right = 0.2f
          bottom = 0.29120052f
        }
      )

      val speechBubble5 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_speech_bubble5),
        relativeInsets = MultiRect.obtain().apply {
          top = 0.28f
          left = 0.27f
          right = 0.27f
          bottom = 0.45f
        }
      )

      val watercolor1 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_watercolor_01),
        minimumHeightRatio = 0.7f,
        relativeInsets = MultiRect.obtain().apply {
          top = 0.2f
          left = 0.25f
          right = 0.25f
          bottom = 0.2f
        }
      )

      val watercolor2 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_watercolor_02),
        minimumHeightRatio = 0.7f,
        relativeInsets = MultiRect.obtain().apply {
          top = 0.08f
          left = 0.25f
          right = 0.25f
          bottom = 0.30f
        }
      )

      val watercolor3 = RowType(
        ImageSource.create(TextDesignIds.DrawableIds.imgly_text_design_asset_watercolor_03),
        minimumHeightRatio = 0.7f,
        relativeInsets = MultiRect.obtain().apply {
          top = 0.1f
          left = 0.2f
          right = 0.2f
          bottom = 0.15f
        }
      )
    }
  }

  /**
   * Companion object to create constants
   */
  companion object {
    /**
     * Mutable and read only by the no-arg constructor, so changing it affects instances created
     * afterwards.
     */
    @JvmField
    internal var defaultIdentifier: String = "imgly_text_design_masked"
    private val defaultFonts: List<String> = listOf("imgly_font_galano_grotesque_bold")

    /**
     * Static available alignments
     */
    private val alignments = arrayOf(Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT)

    @JvmField
    val CREATOR = object : Parcelable.Creator<MaskedTextDesign> {
      override fun createFromParcel(parcel: Parcel): MaskedTextDesign {
        return MaskedTextDesign(parcel)
      }

      // The slots start as null and are filled by the caller.
      override fun newArray(size: Int): Array<MaskedTextDesign?> {
        return arrayOfNulls(size)
      }
    }
  }
}
