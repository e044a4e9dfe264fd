package chat.meme.inke.schema;

/**
 * The image format of an upload, named by its file extension.
 */
public enum BitmapFormat {
    FORMAT_JPEG("jpg");

    private final String extension;

    BitmapFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
