/*
 * Wraps a single mutable PK enabled flag.
 */
package chat.meme.inke.pk;

public class PKSettings
{
    public static class PKSetting {

        public PKSetting(boolean pkSetting) {
            this.enabled = pkSetting;
        }

        public boolean enabled;

    }


}
