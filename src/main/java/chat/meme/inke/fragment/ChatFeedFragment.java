/*
 * A chat-feed variant of the latest feed that reads the "chat" cache key.
 */
package chat.meme.inke.fragment;

import android.os.Bundle;

public class ChatFeedFragment extends LatestFeedFragment {

    public static ChatFeedFragment newChatFeedInstance(String title) {
        ChatFeedFragment fragment = new ChatFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        // Set on the instance, not in the arguments bundle; onViewCreated reads it to choose the
        // cache key.
        fragment.fromChatFeed = true;
        return fragment;
    }

}
