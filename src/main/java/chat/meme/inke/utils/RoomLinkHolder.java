/*
 * Holds one bind data value for the room link in a public static field shared across the app.
 */
package chat.meme.inke.utils;

import chat.meme.inke.link.share.BindResponse;

public class RoomLinkHolder {
    public static BindResponse.BindData roomLink;
}
