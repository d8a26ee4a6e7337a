package ly.img.android.pesdk.backend.exif;

/**
 * One EXIF tag: its id, the group (IFD) it belongs to and its value in the text form that
 * android.media.ExifInterface reads and writes. Several components are separated by commas.
 */
public class Tag {
    private final short tagId;
    private final int groupId;
    private int ownerId;
    private final String value;

    Tag(short tagId, int groupId, String value) {
        this.tagId = tagId;
        this.groupId = groupId;
        this.ownerId = groupId;
        this.value = value;
    }

    /**
     * Groups are 0 IFD0, 1 IFD1, 2 EXIF, 3 GPS and 4 interoperability.
     */
    public static boolean isValidGroupId(int groupId) {
        return groupId >= 0 && groupId < 5;
    }

    public short getTagId() {
        return tagId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    String getValue() {
        return value;
    }

    /**
     * The component at index as an int; a rational gives its quotient, truncated.
     */
    public int getInt(int index) {
        String component = value.split(",")[index].trim();
        int slash = component.indexOf('/');
        if (slash >= 0) {
            return (int) (Double.parseDouble(component.substring(0, slash)) / Double.parseDouble(component.substring(slash + 1)));
        }
        return (int) Double.parseDouble(component);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tag)) return false;
        Tag tag = (Tag) o;
        return tagId == tag.tagId && groupId == tag.groupId && value.equals(tag.value);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * tagId + groupId) + value.hashCode();
    }
}
