package ly.img.android.pesdk.backend.text_design.presets

import java.util.Locale
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.rect.MultiRect
import ly.img.android.pesdk.backend.text_design.measure.WordList
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout
import ly.img.android.pesdk.backend.text_design.layout.mask.TextLineLayout

/**
 * Text design that shows the text in uppercase without background images
 */
open class MultilineTextDesign : MaskedTextDesign {

  constructor() : this(defaultIdentifier, defaultFonts)

  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

  /**
   * The parent lowercases first; uppercasing afterwards makes the final text uppercase, and the
   * inherited postProcessLines still merges it into one block.
   */
  override fun normalizeText(inputText: String): String {
    return super.normalizeText(inputText)
      .uppercase(Locale.getDefault())
  }

  override fun createLine(
    words: WordList,
    index: Int,
    width: Float,
    attributes: TextDesignAttributes
  ): BaseTextLayout {
    // Reads the random alignment directly instead of calling getAlignment, so overriding
    // getAlignment has no effect here.
    attributes.setAlignment(alignmentProperty.next())

    // No background image and empty insets, and the parent's size roll is never used because this
    // override replaces its createLine.
    // Not auto scaled: the box grows with the text (no background, no insets), and the text is
    // not centred.
    return TextLineLayout(
      words,
      width,
      attributes,
      null,
      MultiRect.obtainEmpty(),
      Rect(),
      -1,
      0.0f,
      true,
      1f,
      0f,
      false
    )
  }

  /**
   * The lines of this design are not auto scaled.
   */
  override val isAutoScaled: Boolean
    get() = false

  /**
   * Parcelable constructor call for the super class
   */
  constructor(parcel: Parcel) : super(parcel)

  /**
   * Define companion object with constants
   */
  companion object {
    // Separate from the parent's defaultIdentifier; only this class's no-arg constructor reads it.
    @JvmField
    internal var defaultIdentifier: String = "imgly_text_design_multiline"
    private val defaultFonts: List<String> = listOf("imgly_font_abril_fatface_regular")
    @JvmField
    val CREATOR = object : Parcelable.Creator<MultilineTextDesign> {
      override fun createFromParcel(parcel: Parcel): MultilineTextDesign {
        return MultilineTextDesign(parcel)
      }

      override fun newArray(size: Int): Array<MultilineTextDesign?> {
        return arrayOfNulls(size)
      }
    }
    private val alignments = arrayOf(Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT)
  }
}
