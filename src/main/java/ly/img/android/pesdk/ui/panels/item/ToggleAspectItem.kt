/*
 * Wraps several crop items as one list entry that cycles through them. A current index picks which
 * wrapped item supplies the key, title and resolved model. selectNext advances that index with
 * wraparound, and select jumps to the item with a given key, found through a lazily built
 * key-to-position table. The wrapped items are written to and read back from a Parcel after the
 * base item's data, and they take part in equality and hashing.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.assets.AssetList
import ly.img.android.pesdk.backend.model.config.CropRatioConfig
import ly.img.android.pesdk.backend.model.config.IdentifiedConfig
import ly.img.android.pesdk.ui.transform.R
import ly.img.android.pesdk.ui.viewholder.CropViewHolder
import ly.img.android.pesdk.util.ObservableList

class ToggleAspectItem : CropItem, ItemSelection<CropItem> {

    override fun <T : IdentifiedConfig> resolveModel(assetList: AssetList<T>): T? =
            items[currentIndex].resolveModel(assetList)

    override fun getViewHolderClass() = CropViewHolder::class.java

    // Without a title, the resolved ratio is used as "width : height"
    override fun resolveTitle(assetList: AssetList<CropRatioConfig>): String? {
        if (title == null) {
            resolveModel(assetList)?.let {
                title = "${it.width} : ${it.height}"
            }
        }
        // Returns the base item's stored title, not the current wrapped item's title that getTitle
        // gives.
        return super.getTitle()
    }

    override fun select(itemId: String) {
        // An unknown key leaves the current index unchanged.
        currentIndex = idIndexMap[itemId] ?: currentIndex
    }

    override fun isSelectable() = true

    private val items: List<CropItem>

    private var currentIndex: Int = 0

    /**
     * Built on first access; if two items share a key, the later position overwrites the earlier
     * one.
     */
    private val idIndexMap: HashMap<String, Int> by lazy {
        HashMap<String, Int>(items.size).apply {
            var index = 0
            for (item in items) {
                put(item.itemKey, index++)
            }
        }
    }

    /**
     * The list must not be empty, because the base item takes the first item's key.
     */
    protected constructor(items: List<CropItem>) : super(items[0].itemKey) {
        this.items = items
    }

    constructor(vararg items: CropItem) : this(items.toList())

    protected constructor(parcel: Parcel) : super(parcel) {
        items = ObservableList.readFromParcel(parcel,
                CropItem::class.java.classLoader)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ToggleAspectItem

        if (items != other.items) return false

        return true
    }

    override fun getLayoutResId(): Int = R.layout.imgly_list_item_crop_toggle

    override fun getItemKey(): String = items[currentIndex].itemKey

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    override fun getTitle(): String? = items[currentIndex].title

    /**
     * Returns every wrapped item's key, not only the current one's.
     */
    override fun getSelectedKeys(): Set<String> = idIndexMap.keys

    fun selectNext() {
        // Example: with 3 items, index 2 becomes 3 % 3 = 0, wrapping back to the first item.
        currentIndex = ++currentIndex % items.size
    }

    val currentItem: CropItem get() = items[currentIndex]

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Written after the base item's data, matching the order in which the Parcel constructor
        // reads them back.
        parcel.writeList(items)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ToggleAspectItem> {

            override fun createFromParcel(parcel: Parcel): ToggleAspectItem {
                return ToggleAspectItem(parcel)
            }

            override fun newArray(size: Int): Array<ToggleAspectItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
