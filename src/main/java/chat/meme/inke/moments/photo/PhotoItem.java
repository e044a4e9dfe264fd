/*
 * Holds one photo or album entry: its path, folder, display name and photo count, with setters
 * that return the item so calls can be chained.
 */
package chat.meme.inke.moments.photo;

public class PhotoItem {
    private String path;
    private String folder;
    private String name;
    private int count;


    public String getPath() {
        return path;
    }

    public PhotoItem setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Derives the name from the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; a path
     * with no slash keeps the old name, and a null path throws. A later setName overrides the
     * derived name.
     */
    public PhotoItem setPath(String path) {
        this.path = path;
        int start = this.path.lastIndexOf("/");
        if (start >= 0) {
            this.name = this.path.substring(start + 1);
        }

        return this;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * For an album entry, the directory path its photos start with ("" for all photos); it is the
     * value PhotoManager.currentFolder takes when the album is picked.
     */
    public String getFolderPrefix() {
        return path;
    }

    public PhotoItem setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public PhotoItem setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items with the same non-null path are equal; an item whose path is null falls back
        // to identity comparison.
        if (obj instanceof PhotoItem && this.path != null) {
            return this.path.equals(((PhotoItem) obj).getPath());
        }

        return super.equals(obj);
    }
}
