/*
 * Holds the tags of one directory keyed by tag id, stamping each stored tag with the owner id
 * given at construction. Equality compares owner id, tag count and every tag not listed as ignored
 * by ExifReader.
 */
package ly.img.android.pesdk.backend.exif;

import java.util.HashMap;
import java.util.Map;

class ItemMap {
	private static final int[] INDEXES = new int[] { 0, 1, 2, 3, 4 };

	private final Map<Short, Tag> items;
	private int index;
	private final int ownerId;

	ItemMap(int ifdId) {
		this.items = new HashMap<>();
		index = 0;
		ownerId = ifdId;
	}

	protected static int[] getIndexes() {
		return INDEXES;
	}

	protected Tag putItem(Tag tag) {
		tag.setOwnerId(ownerId);
		// A tag with the same id replaces the stored one, and the replaced tag, or null, is
		// returned.
		return items.put(tag.getTagId(), tag);
	}

	protected Tag getItem(short key) {
		return items.get(key);
	}

	protected void setIndex(int index) {
		this.index = index;
	}

	protected int getIndex() {
		return index;
	}

	protected void removeItem(short key) {
		items.remove(key);
	}

	protected int size() {
		return items.size();
	}

	protected int getOwnerId() {
		return ownerId;
	}

	protected Tag[] getItems() {
		// Returns a new array; its order follows HashMap iteration and is not fixed.
		return items.values().toArray(new Tag[items.size()]);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof ItemMap) {
			ItemMap itemMap = (ItemMap) obj;
			if (itemMap.getOwnerId() == ownerId &&
					itemMap.size() == size()) {
				for (Tag tag : itemMap.getItems()) {
					// Ignored tags are not compared
					if (!ExifReader.isIgnoredTag(tag.getTagId())) {
						if (!tag.equals(items.get(tag.getTagId()))) {
							return false;
						}
					}
				}
				return true;
			}
		}
		return false;
	}
}
