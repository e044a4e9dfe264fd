/*
 * Stand-in for the app's two servers: the JSON shapes of the app's response beans (UserInfo,
 * UserCard, StreamFeed, UserMoment, UserComment, RecommendFollowersData), with their Gson field
 * names, made from the in-memory state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Views {
    private Views() {
    }

    /** Where a live's video is pushed and played: the stream port (Casting.STREAM_PORT); no media is carried. */
    static String streamUrl(long streamId) {
        return "rtmp://127.0.0.1:" + Casting.STREAM_PORT + "/live/" + streamId;
    }

    static JsonObject userInfo(State state, State.User user, State.Live live) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("nickName", user.nickName);
        json.addProperty("portraitUrl", user.portraitUrl);
        json.addProperty("coverUrl", user.portraitUrl);
        json.addProperty("audience", live == null ? 0 : live.viewers.size());
        json.addProperty("location", live == null ? "" : live.location);
        levels(json, user, live);
        json.addProperty("description", user.description);
        json.addProperty("birthday", user.birthday);
        json.addProperty("gender", user.gender);
        json.addProperty("tickets", user.tickets);
        // The income: every ticket received, those of gifts not paid in coins (from the givers' bags or
        // in wishes) apart, and HQ winnings.
        json.addProperty("accumulatedMBeans", user.tickets);
        long fromBags = 0;
        for (State.Gift gift : state.gifts()) {
            fromBags += gift.receiver == user.uid && !gift.paid ? gift.coins : 0;
        }
        json.addProperty("accumulatedVDiamonds", fromBags);
        json.addProperty("remainedHQMBeans", user.hqPrize);
        json.addProperty("spends", user.spends);
        json.addProperty("hometown", user.hometown);
        json.addProperty("profession", user.profession);
        json.addProperty("followed", user.following.size());
        json.addProperty("followers", user.fans.size());
        json.addProperty("relationship", user.relationship);
        json.addProperty("streamId", live == null ? 0 : live.streamId);
        json.addProperty("newLiveRoomType", live == null ? 0 : live.roomType);
        json.addProperty("balance", user.balance);
        json.addProperty("vDiamonds", user.wishes);
        json.addProperty("ctime", user.ctime);
        json.addProperty("country", user.country);
        json.addProperty("region", user.country);
        json.addProperty("nickname_updated", user.nicknameUpdated);
        json.addProperty("cover_updated", user.coverUpdated);
        // UserInfo keeps the photo wall as a string holding a JSON array.
        json.addProperty("photoList", user.photoList.toString());
        // Membership (see Membership): the role, and each kind's days left once it was ever bought.
        json.addProperty("userRole", userRole(user));
        long now = System.currentTimeMillis() / 1000;
        if (user.vipEnd > 0) {
            json.addProperty("vipRemainDays", Math.max(0, (user.vipEnd - now + Membership.DAY_SECONDS - 1) / Membership.DAY_SECONDS));
            json.addProperty("vipBeginTime", user.vipBegin);
            json.addProperty("vipEndTime", user.vipEnd);
        }
        if (user.svipEnd > 0) {
            json.addProperty("svipRemainDays", Math.max(0, (user.svipEnd - now + Membership.DAY_SECONDS - 1) / Membership.DAY_SECONDS));
            json.addProperty("svipBeginTime", user.svipBegin);
            json.addProperty("svipEndTime", user.svipEnd);
        }
        json.addProperty("invisible", user.invisible);
        json.addProperty("noble", Membership.nobleRank(state, user.uid));
        Guards.Guard guard = Guards.current(user);
        json.addProperty("guardUid", guard == null ? 0 : guard.guardUid);
        return json;
    }

    /** A user's level (from the coins spent). */
    static long level(State.User user) {
        return State.levelOf(State.experience(user));
    }

    /** UserInfo's levels: the user's (coins spent) and the host's (tickets and time on air), with their bounds. */
    static void levels(JsonObject json, State.User user, State.Live live) {
        long experience = State.experience(user);
        long level = State.levelOf(experience);
        json.addProperty("level", level);
        json.addProperty("experiences", experience);
        json.addProperty("experiencesForCurrentLevel", State.levelFloor(level));
        json.addProperty("experiencesForNextLevel", State.levelFloor(level + 1));
        long perform = State.performExperience(user, live);
        long performLevel = State.levelOf(perform);
        json.addProperty("perform_level", performLevel);
        json.addProperty("perform_experiences", perform);
        json.addProperty("performExpForCurrentLevel", State.levelFloor(performLevel));
        json.addProperty("performExpForNextLevel", State.levelFloor(performLevel + 1));
    }

    /** UserInfo.userRole: 1 VIP, 2 SVIP, 3 both, 0 neither (VipViewHelper). */
    static int userRole(State.User user) {
        long now = System.currentTimeMillis() / 1000;
        return (user.vipEnd > now ? 1 : 0) + (user.svipEnd > now ? 2 : 0);
    }

    static JsonObject userCard(State.User user, State.Live live) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("nickName", user.nickName);
        json.addProperty("portraitUrl", user.portraitUrl);
        json.addProperty("coverUrl", user.portraitUrl);
        json.addProperty("location", live == null ? "" : live.location);
        json.addProperty("audience", live == null ? 0 : live.viewers.size());
        json.addProperty("streamUrl", live == null ? "" : streamUrl(live.streamId));
        json.addProperty("gender", user.gender);
        json.addProperty("hometown", user.hometown);
        json.addProperty("level", level(user));
        json.addProperty("desc", user.description);
        return json;
    }

    static JsonObject streamFeed(State.Live live, State.User host) {
        JsonObject json = new JsonObject();
        json.addProperty("isAlive", live.isAlive());
        json.addProperty("uid", live.uid);
        json.addProperty("streamId", live.streamId);
        json.addProperty("title", live.title);
        json.addProperty("nickName", host.nickName);
        json.addProperty("location", live.location);
        json.addProperty("portraitUrl", host.portraitUrl);
        json.addProperty("coverUrl", host.portraitUrl);
        json.addProperty("streamUrl", streamUrl(live.streamId));
        json.addProperty("gender", host.gender);
        json.addProperty("level", level(host));
        json.addProperty("score", live.viewers.size());
        json.addProperty("description", host.description);
        json.addProperty("newLiveRoomType", live.roomType);
        // Milliseconds on air (the radio feed shows duration / 1000 as seconds).
        json.addProperty("duration", System.currentTimeMillis() - live.startTime);
        return json;
    }

    static JsonObject moment(State.Moment moment, State.User author, long viewerUid, boolean onAir) {
        JsonObject json = new JsonObject();
        json.addProperty("momentId", moment.momentId);
        json.addProperty("uid", moment.uid);
        json.addProperty("content", moment.content);
        JsonArray photos = new JsonArray();
        for (String url : moment.photoUrls) {
            photos.add(url);
        }
        json.add("photoUrls", photos);
        json.addProperty("location", moment.location);
        json.addProperty("ctime", moment.ctime);
        json.addProperty("likeCount", moment.likes.size());
        json.addProperty("commentCount", moment.comments.size());
        json.addProperty("isLiked", moment.likes.contains(viewerUid) ? 1 : 0);
        json.addProperty("nickName", author.nickName);
        json.addProperty("portraitUrl", author.portraitUrl);
        json.addProperty("coverUrl", author.portraitUrl);
        json.addProperty("gender", author.gender);
        json.addProperty("level", level(author));
        json.addProperty("onAir", onAir ? 1 : 0);
        return json;
    }

    static JsonObject comment(State.Comment comment, State.User author, State.User to) {
        JsonObject json = new JsonObject();
        json.addProperty("commentId", comment.commentId);
        json.addProperty("uid", comment.uid);
        json.addProperty("nickName", author.nickName);
        json.addProperty("portraitUrl", author.portraitUrl);
        json.addProperty("coverUrl", author.portraitUrl);
        json.addProperty("gender", author.gender);
        json.addProperty("level", level(author));
        json.addProperty("toUid", comment.toUid);
        json.addProperty("toNickName", to == null ? "" : to.nickName);
        json.addProperty("content", comment.content);
        json.addProperty("ctime", comment.ctime);
        return json;
    }

    static JsonObject recommended(State.User user, boolean followed, boolean online) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("gender", user.gender);
        json.addProperty("avatar", user.portraitUrl);
        json.addProperty("nick", user.nickName);
        json.addProperty("level", level(user));
        json.addProperty("score", user.fans.size());
        json.addProperty("followed", followed);
        json.addProperty("description", user.description);
        json.addProperty("hometown", user.hometown);
        json.addProperty("online", online);
        return json;
    }
}
