package ly.img.android.pesdk.backend.text_design.measure

import java.util.Locale
import ly.img.android.pesdk.scale.MathKt.minInt

/**
 * WordList implementation from a generator [init]
 */

class WordList : ArrayList<String> {
    constructor() : super()
    constructor(initialCapacity: Int, init: (index: Int) -> String) : super(initialCapacity) {
        for (i in 0 until initialCapacity) {
            add(init(i))
        }
    }

    constructor(elements: Collection<String>) : super(elements)

    /**
     * @return Total sum of characters in each word of the list
     */
    fun totalLength(): Int {
        // Separating spaces are not counted, so ["ab", "cde"] gives 5.
        var textLength = 0
        for (word in this) {
            textLength += word.length
        }
        return textLength
    }

    /**
     * This functions split the word list into a given number of "lines"
     * @param lineCount number of lines to split to
     * @return list of lineCount strings
     */
    fun splitIntoLines(lineCount: Int): List<String> {
        val lineList = ArrayList<String>(lineCount)
        val wordCount = size
        // Words are spread as evenly as possible and earlier lines take the remainder: 7 words
        // into 3 lines gives 2 per line plus 1 extra, so 3, 2, 2. A lineCount of 0 throws
        // ArithmeticException.
        val linePlusTest = wordCount / lineCount
        val overflowLines = wordCount % lineCount
        var lastSplit = 0
        for (lineIndex in 0 until lineCount) {
            val slice = if (lineIndex < overflowLines) linePlusTest + 1 else linePlusTest
            // Clamps the end so a slice never runs past the list; when lineCount exceeds the word
            // count, the extra lines are empty strings.
            val split = minInt(lastSplit + slice, wordCount)
            var line = ""
            for (wordIndex in lastSplit until split) {
                // Words are joined with exactly one space and no leading space.
                line += if (wordIndex == lastSplit) this[wordIndex] else " " + this[wordIndex]
            }
            lineList.add(line)
            lastSplit = split
        }
        return lineList
    }

    /**
     * This function add all words of a sentence to the current word list
     * @param sentence text to add
     */
    fun addWords(sentence: String) {
        // Only the space character separates words, so tabs and line breaks stay inside a word.
        // Empty pieces from repeated spaces are dropped.
        addAll(sentence.split(" ").filterNot { it == " " || it == "" })
    }

    /**
     * @return a new WordList where all words are transformed to lower case
     */
    fun toLowerCase() = WordList(size) { index ->
        get(index).lowercase(Locale.getDefault())
    }

    /**
     * @return a new WordList where all words are transformed to uppercase
     */
    fun toUpperCase() = WordList(size) { index ->
        get(index).uppercase(Locale.getDefault())
    }

    override fun contains(element: String) = super.contains(element)

    override fun indexOf(element: String): Int = super.indexOf(element)

    override fun lastIndexOf(element: String): Int = super.lastIndexOf(element)

    override fun remove(element: String): Boolean = super.remove(element)

    override val size: Int get() = super.size
}
