/*
 * Holds one string key and its string value, both set by the constructor.
 */
package chat.meme.inke.groupchat.model;

public class KeyValue {

    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
