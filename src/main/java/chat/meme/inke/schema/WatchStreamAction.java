package chat.meme.inke.schema;

/**
 * What a viewer or the streamer does with a stream, as reported to the server.
 */
public enum WatchStreamAction {
    ACTION_WATCH("watch"),
    ACTION_START("start"),
    ACTION_PAUSE("pause"),
    ACTION_RESUME("resume"),
    ACTION_LEAVE("leave"),
    ACTION_FINISH("finish");

    private final String description;

    WatchStreamAction(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
