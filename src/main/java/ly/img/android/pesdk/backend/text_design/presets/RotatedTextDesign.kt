/*
 * Builds an uppercase text design preset in which every line is a single-line layout with a fixed
 * font scale. createLayouts wraps those lines with a TextFrame above and below, and each frame's
 * style is drawn at random from all FrameType values. CREATOR rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.backend.text_design.presets

import java.util.Locale
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.random.RandomArrayPicker
import ly.img.android.pesdk.backend.random.RandomPoolKt.addToPool
import ly.img.android.pesdk.backend.text_design.measure.WordList
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout
import ly.img.android.pesdk.backend.text_design.model.layout.frame.TextFrame

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
open class RotatedTextDesign : AbstractTextDesign {

    /**
     * Uses the companion defaults, and defaultIdentifier is a mutable JvmField, so changing it
     * alters the identifier of instances created afterwards.
     */
    constructor() : this(defaultIdentifier, defaultFonts)

    constructor(parcel: Parcel) : super(parcel)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    companion object {
        @JvmField
        var defaultIdentifier = "imgly_text_design_rotated"
        private val defaultFonts = listOf("imgly_font_campton_bold")

        @JvmField
        val CREATOR: Parcelable.Creator<RotatedTextDesign> = object : Parcelable.Creator<RotatedTextDesign> {
            override fun createFromParcel(source: Parcel) = RotatedTextDesign(source)

            override fun newArray(size: Int) = arrayOfNulls<RotatedTextDesign>(size)
        }
    }

    /**
     * Runs after the superclass constructor on every constructor path, including the Parcel one,
     * so these values override any font size or bounds the superclass assigned.
     */
    init {
        setFontSize(0.008333334f)
        this.bounds.also {
            it.top = 0.1f
            it.left = 0f
            it.bottom = 0f
            it.right = 0f
        }
    }

    /**
     * Each call to next in createLayouts yields one frame style drawn from every FrameType
     * constant.
     */
    private val entries: RandomArrayPicker<TextFrame.FrameType> = addToPool(
        RandomArrayPicker { TextFrame.FrameType.values() },
        listeners
    )
    override fun normalizeText(inputText: String): String {
        // Uppercases with the device's default locale.
        val words = super.normalizeText(inputText).uppercase(Locale.getDefault())
        return words
    }

    override fun createLayouts(lines: ArrayList<WordList>, maxWidth: Float): MutableList<BaseTextLayout> {
        val layouts = super.createLayouts(lines, maxWidth)
        // You can change the look by changing the frame style here
        val word = entries.next()
        val line = entries.next()
        // Create the decorations around the text
        // And insert them in the List to be rendered.
        layouts.add(0, TextFrame(maxWidth, 30f, -0.1f, word).also { it.resetElements() })
        layouts.add(TextFrame(maxWidth, 30f, -0.1f, line).also { it.resetElements() })
        return layouts
    }


    override fun createLine(words: WordList, index: Int, width: Float, attributes: TextDesignAttributes): BaseTextLayout {
        // Create a line of text with a reduced font scale.
        return SingleLineLayout(words, width, attributes).apply {
            this.fontScale = -.1f
        }
    }
}
