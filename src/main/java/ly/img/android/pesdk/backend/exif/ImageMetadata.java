/*
 * Holds parsed image metadata in memory. It keeps up to five tag groups (ItemMap) indexed by group
 * id, a fixed byte order, an optional main data array, a sparse list of numbered data blocks and a
 * list of directories. Tags go in through lookupTag, which creates the group on first use and
 * hands the tag to its putItem. findTag and removeTag only touch groups that already exist.
 * Equality covers byte order, data, every data block and every group; version, offset, current
 * group, index range and directories are ignored.
 */
package ly.img.android.pesdk.backend.exif;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ImageMetadata {

    private static final byte[] asciiCharsetPrefix = {65, 83, 67, 73, 73, 0, 0, 0};
    private static final byte[] jisCharsetPrefix = {74, 73, 83, 0, 0, 0, 0, 0};
    private static final byte[] unicodeCharsetPrefix = {85, 78, 73, 67, 79, 68, 69, 0};

    /**
     * Group ids index this array directly, so they must be 0 through 4, the same count the loop in
     * equals walks.
     */
    private final ItemMap[]         groups = new ItemMap[5];
    private final ByteOrder         byteOrder;
    private       ArrayList<byte[]> dataBlocks = new ArrayList<byte[]>();
    private       byte[]            data;
    private       short             version = 0;
    public        int               offset = 0;
    private       int               currentGroup = 0;
    private       int               startIndex, endIndex = 0;
    private List<Directories.Directory> directories;

    ImageMetadata(ByteOrder byteOrder) {
        super();
        // Both indices start at -1, overriding the initializer on endIndex.
        startIndex = endIndex = -1;
        this.byteOrder = byteOrder;
    }

    protected Tag lookupTag(Tag tag) {
        // A null tag yields null; otherwise the result is whatever putItem returns for the tag's
        // own group.
        return tag != null ? lookupTagInGroup(tag, tag.getGroupId()) : null;
    }

    protected Tag lookupTagInGroup(Tag tag, int group) {
        // An invalid group id yields null instead of an exception.
        return tag != null && Tag.isValidGroupId(group) ? getOrCreateGroup(group).putItem(tag) : null;
    }

    protected Tag findTag(short tagId, int group) {
        // The group id is not checked here, so a value outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        ItemMap groupItems = groups[group];
        return groupItems == null ? null : groups[group].getItem(tagId);
    }

    protected void setIndexRange(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Filling is sparse: with one block stored, setting block 3 adds nulls at indices 1 and 2 and
     * then the buffer at 3.
     */
    protected void setDataBlock(int sequenceNumber, byte[] buffer) {
        if (sequenceNumber < dataBlocks.size()) {
            dataBlocks.set(sequenceNumber, buffer);
        } else {
            for (int i = dataBlocks.size(); i < sequenceNumber; i++) {
                dataBlocks.add(null);
            }
            dataBlocks.add(buffer);
        }
    }

    public void setDirectories(List<Directories.Directory> directories) {
        this.directories = directories;
    }

    protected void registerGroup(ItemMap metaFormat) {
        // The ItemMap's owner id picks the slot, and any group already there is replaced.
        groups[metaFormat.getOwnerId()] = metaFormat;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    protected void setData(byte[] data) {
        this.data = data;
    }

    protected byte[] getData() {
        return data;
    }

    protected byte[] getDataBlock(int sequenceNumber) {
        // Gaps left by setDataBlock return null; a number at or past the block count throws
        // IndexOutOfBoundsException.
        return dataBlocks.get(sequenceNumber);
    }

    protected ItemMap getOrCreateGroup(int group) {
        ItemMap groupItems = groups[group];
        if (groupItems == null) {
            groups[group] = groupItems = new ItemMap(group);
        }
        return groupItems;
    }

    protected void removeTag(short tagId, int group) {
        ItemMap groupItems = groups[group];
        if (groupItems != null) {
            groupItems.removeItem(tagId);
        }
    }

    protected boolean hasData() {
        return data != null;
    }

    protected int getDataBlockCount() {
        return dataBlocks.size();
    }

    protected ItemMap getGroup(int group) {
        return Tag.isValidGroupId(group) ? groups[group] : null;
    }

    protected void setCurrentGroup(int group) {
        this.currentGroup = group;
    }

    protected boolean hasDataBlocks() {
        return dataBlocks.size() != 0;
    }

    protected ByteOrder getByteOrder() {
        return byteOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && o instanceof ImageMetadata) {
                ImageMetadata metaObject = (ImageMetadata) o;
                // ByteOrder has only two shared constants, so comparing with == is enough.
                if (metaObject.byteOrder == this.byteOrder && metaObject.dataBlocks.size() ==
                        this.dataBlocks.size() && Arrays.equals(metaObject.data, this.data)) {
                    for (int i = 0; i < this.dataBlocks.size(); i++) {
                        if (!Arrays.equals(metaObject.dataBlocks.get(i), this.dataBlocks.get(i))) {
                            return false;
                        }
                    }
                    for (int i = 0; i < 5; i++) {
                        ItemMap thisGroup = metaObject.getGroup(i);
                        ItemMap objGroup = this.getGroup(i);
                        // Slots match when both hold the same reference, including both null.
                        // Otherwise a null on one side fails, and non-null groups are compared
                        // with ItemMap.equals.
                        if (thisGroup != objGroup && (thisGroup == null || !thisGroup.equals(objGroup))) {
                            return false;
                        }
                    }
                    return true;
                }
            }

            return false;
        }
    }

    protected List<Tag> getAllTags() {
        ArrayList<Tag> tagList = new ArrayList<Tag>();
        for (ItemMap group : groups) {
            if (group != null) {
                Tag[] temp = group.getItems();
                if (temp != null) {
                    for (Tag tag : temp) {
                        tagList.add(tag);
                    }
                }
            }
        }
        // Returns null rather than an empty list when no group holds any tag.
        if (tagList.size() == 0) {
            return null;
        } else {
            return tagList;
        }
    }

    public List<Directories.Directory> getDirectories() {
        return directories;
    }
}
