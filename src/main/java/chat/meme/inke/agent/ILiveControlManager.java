package chat.meme.inke.agent;

import chat.meme.inke.bean.response.UserCard;

import java.util.List;

/**
 * Room agents (admins) of the current live room, as the room views and dialogs read and change them.
 */
public interface ILiveControlManager {

    boolean isAgent(long userId);

    List<UserCard> getAgents();

    void addAgent(UserCard userCard);

    void removeAgent(long uid);
}
