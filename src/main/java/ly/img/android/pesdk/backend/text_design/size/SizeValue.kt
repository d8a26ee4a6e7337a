/*
 * Holds a float width and height, compared by value on both, and can be built from an ImageSize by
 * converting its integer dimensions.
 */
package ly.img.android.pesdk.backend.text_design.size

import ly.img.android.pesdk.backend.model.ImageSize

class SizeValue constructor(width: Float, height: Float) {
    var width: Float = width
        /**
         * Width can only be changed inside this class, while height is publicly writable.
         */
        private set

    var height: Float = height

    constructor(size: ImageSize) : this(size.width.toFloat(), size.height.toFloat())

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        javaClass != other?.javaClass -> false
        width != (other as SizeValue).width -> false
        height != other.height -> false
        else -> true
    }

    override fun hashCode(): Int = width.hashCode() * 31 + height.hashCode()
    override fun toString(): String = "SizeValue{ width=$width, height=$height }"

    fun getAspectRatio(): Float {
        // A height of 0 gives Infinity, or NaN when width is also 0, because float division does
        // not throw.
        return width / height
    }

    companion object {
        @JvmField
        val ZERO: SizeValue = SizeValue(0f, 0f)
    }
}
