/*
 * Builds an uppercase text design preset that picks a font for each line by word length, changes
 * the case for some fonts and adds random image decorations. layout clears the decoration flag and
 * postProcessLines records the line count. createLine then chooses for each line between a plain
 * SingleLineLayout and at most one ImagePairTextDesign per layout run, and createLayouts adds
 * decorative rows at the top and bottom. Subclasses can switch the edge rows, the protected edge
 * lines and the image pairs through the open hooks.
 */
package ly.img.android.pesdk.backend.text_design.presets

import java.util.Locale
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.random.RandomListPicker
import ly.img.android.pesdk.backend.random.RandomRangePicker
import ly.img.android.pesdk.backend.random.RandomThreshold
import ly.img.android.pesdk.backend.random.RandomPoolKt.addToPool
import ly.img.android.pesdk.backend.model.config.FontConfig
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.attributes.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.layout.base.BaseTextLayout
import ly.img.android.pesdk.backend.text_design.layout.base.SingleLineLayout
import ly.img.android.pesdk.backend.text_design.layout.pair.DecorativeTextDesign
import ly.img.android.pesdk.backend.text_design.layout.pair.ImagePairTextDesign
import ly.img.android.pesdk.backend.text_design.measure.WordList
import ly.img.android.pesdk.backend.text_design.size.TextDesignLayout

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
open class SunshineTextDesign : AbstractTextDesign {

    constructor() : this(defaultIdentifier, defaultFonts)

    constructor(parcel: Parcel) : super(parcel)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    companion object {
        @JvmField
        var defaultIdentifier = "imgly_text_design_sunshine"
        private val defaultFonts = listOf(
            "imgly_font_permanent_marker",
            "imgly_font_wolesbro",
            "imgly_font_wolesbro",
            "imgly_font_montserrat_light"
        )
        private val lightFonts = listOf("imgly_font_montserrat_light")
        private val pairFonts = listOf("imgly_font_montserrat_light", "imgly_font_wolesbro")

        private val imageSources = listOf(
            DecorativeTextDesign.decorative1,
            DecorativeTextDesign.decorative2,
            DecorativeTextDesign.decorative5,
            DecorativeTextDesign.decorative6
        )

        @JvmField
        val CREATOR: Parcelable.Creator<SunshineTextDesign> =
            object : Parcelable.Creator<SunshineTextDesign> {
                override fun createFromParcel(source: Parcel) = SunshineTextDesign(source)

                override fun newArray(size: Int) = arrayOfNulls<SunshineTextDesign>(size)
            }
    }

    init {
        setFontSize(0.033333335f)
        this.bounds.also {
            it.top = 0f
            it.left = 0.3f
            it.bottom = 0f
            it.right = 0.3f
        }
    }

    /**
     * Set by postProcessLines and read in createLine to find the last line, so it holds the count
     * from the most recent postProcessLines call.
     */
    private var lineCount: Int = 0
    /**
     * When roll returns true the line stays plain, so this threshold controls how likely each line
     * is to get an image pair.
     */
    private val rowCounter: RandomThreshold =
        addToPool(RandomThreshold(), listeners)
    private val rowTypes: RandomListPicker<ImageSource> =
        addToPool(RandomListPicker { imageSources }, listeners)
    /**
     * Yields 0 or 1, which are the only two cases pickDecorationSources handles.
     */
    private val randomizer2 = addToPool(RandomRangePicker { 0..1 }, listeners)
    /**
     * Limits image pairs to one per layout run: createLine sets it and layout clears it before
     * delegating to the base class.
     */
    private var decorationsApplied = false

    override fun normalizeText(inputText: String): String {
        val words = super.normalizeText(inputText).uppercase(Locale.getDefault())
        return words
    }

    override fun postProcessLines(inputLines: ArrayList<WordList>): ArrayList<WordList> {
        lineCount = inputLines.size
        return inputLines
    }

    override fun createLayouts(lines: ArrayList<WordList>, maxWidth: Float): MutableList<BaseTextLayout> {
        val layouts = super.createLayouts(lines, maxWidth)

        if (hasFirstRowDecoration()) {

            // You can change the look by changing the frame style here
            val firstRowType = rowTypes.next()
            // These are two independent draws from the four decorative images, so the top and
            // bottom rows may show the same image.
            val lastRowType = rowTypes.next()

            // Create the decorations around the text
            // And insert them in the List to be rendered.
            layouts.add(0, DecorativeTextDesign(maxWidth, 25f, firstRowType, true).also { it.resetElements() })
            layouts.add(DecorativeTextDesign(maxWidth, 25f, lastRowType, true).also { it.resetElements() })
        }
        return layouts
    }

    override fun getFontForLine(index: Int, words: WordList): FontConfig {
        val length = words.totalLength()
        val fonts = when {
            // If the length are shorter then 4 letters use a pair font
            length in 0..3 -> fonts.filter { pairFonts.contains(it.identifier) }
            length == 4 -> fonts.filter { lightFonts.contains(it.identifier) }
            // Else just use any of our cool font types
            else -> fonts.toList()
        }
        // Index modulo the filtered size cycles through the candidates, and filtering keeps order
        // and duplicates; with three candidates, index 4 gets entry 1.
        return fonts[index % fonts.size]
    }

    override fun createLine(words: WordList, index: Int, width: Float, attributes: TextDesignAttributes): BaseTextLayout {
        // Based on the attributes. Set the text to a specific Texture/Upper/Lower Case
        val newText = when (attributes.font.identifier) {
            "imgly_font_wolesbro" -> words.toLowerCase()
            "imgly_font_permanent_marker" -> words.toUpperCase()
            else -> words
        }
        // With side decorations, the first and last line stay plain
        val hasSideDecoration = hasSideDecoration() && (index == 0 || index == lineCount - 1)

        // Throw a dice whether this line gets a picture decoration
        return if (rowCounter.roll() || decorationsApplied || hasSideDecoration) {
            // No decoration create a normal text line.
            SingleLineLayout(newText, width, attributes)
        } else {
            decorationsApplied = true
            val decorations = pickDecorationSources()
            // Create a decoration. A line with a picture beside it.
            ImagePairTextDesign(
                newText, width, attributes,
                decorations[0],
                decorations[1],
                ImagePairTextDesign.ImagePosition.left
            )
        }
    }

    override fun layout(text: String, maxWidth: Float): TextDesignLayout {
        // Clearing the flag here means each fresh layout can again place one image pair.
        decorationsApplied = false
        return super.layout(text, maxWidth)
    }

    /**
     * Subclasses return false to skip the top and bottom decorative rows in createLayouts.
     */
    protected open fun hasFirstRowDecoration(): Boolean {
        return true
    }


    /**
     * Subclasses return true to keep the first and last lines free of image pairs.
     */
    protected open fun hasSideDecoration(): Boolean {
        return false
    }

    /**
     * createLine passes element 0 and element 1 in order to ImagePairTextDesign, with the picture
     * on the left.
     */
    protected open fun pickDecorationSources(): Array<ImageSource> {
        return when (randomizer2.next()) {
            // Which of the decoration types should be used.
            0 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_asset_decorative_03),
                ImageSource.create(R.drawable.imgly_text_design_asset_decorative_04)
            )
            1 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_asset_decorative_07),
                ImageSource.create(R.drawable.imgly_text_design_asset_decorative_08)
            )
            else -> throw RuntimeException("RandomOutOfRange")
        }
    }

}
