/*
 * Part of the server stand-in (see StubServer): the photo album (PhotoAlbumActivity,
 * PhotoAlbumManager). CFG POST /rest/photos (multipart, part "file") adds a picture to the
 * session user's album and answers OperatePhotoResponse {data: PhotoAlbumInfo {uid, pid, url, upvote,
 * ctime}}; the picture is served at /photo/<id> (State.savePhoto). GET /rest/photos?uid&pid&limit
 * answers GetPhotoListResponse {data {total, list, next, end}}: the user's photos, newest first,
 * from pid on (pid 0 or less: from the newest), next being the pid the next page starts at.
 * POST /rest/photos/{pid}/upvote (PhotoUpVoteParams): the app sends the net taps of its batch
 * (PhotoAlbumActivity.onClickUpvote) under ownerUid, so a positive one makes the session user an
 * upvoter, a negative one takes the upvote back; each user counts once. POST /rest/photos/{pid}/report
 * keeps each user's report once (one's own photo is not reported). POST /rest/photos/{pid}/delete and
 * DELETE /rest/photos/{pid} remove a photo of the session user's own.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PhotoAlbum implements Area {
    static final int DEFAULT_PAGE = 20;

    static final class Photo {
        final long pid;
        final long uid;
        final String url;
        final long ctime = System.currentTimeMillis() / 1000;
        final Set<Long> upvoters = new LinkedHashSet<>();
        final Set<Long> reporters = new LinkedHashSet<>();

        Photo(long pid, long uid, String url) {
            this.pid = pid;
            this.uid = uid;
            this.url = url;
        }
    }

    private final State state;
    private final String baseUrl;
    private final Map<Long, Photo> photos = new LinkedHashMap<>();
    private long nextPid = 1;

    PhotoAlbum(State state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) {
        if (!path.equals("/rest/photos") && !path.startsWith("/rest/photos/")) {
            return null;
        }
        if (session == null) {
            return StubServer.Reply.error(403, State.ERROR_INVALID_PARAMS, "no session");
        }
        if (path.equals("/rest/photos")) {
            if (method.equals("GET")) {
                long uid = StubServer.parseLong(query.get("uid"));
                return StubServer.Reply.json(Controls.ok(page(uid > 0 ? uid : session.uid,
                        StubServer.parseLong(query.get("pid")), StubServer.parseLong(query.get("limit")))));
            }
            if (method.equals("POST")) {
                byte[] picture = part(body, "file");
                long photoId = state.savePhoto(picture, picture != null && picture.length > 1
                        && (picture[0] & 0xff) == 0x89 ? "png" : "jpeg");
                Photo photo;
                synchronized (this) {
                    photo = new Photo(nextPid++, session.uid, baseUrl + "/photo/" + photoId);
                    photos.put(photo.pid, photo);
                }
                return StubServer.Reply.json(Controls.ok(json(photo)));
            }
            return null;
        }
        String[] parts = path.substring("/rest/photos/".length()).split("/");
        long pid = StubServer.parseLong(parts[0]);
        String action = parts.length > 1 ? parts[1] : method.equals("DELETE") ? "delete" : "";
        synchronized (this) {
            Photo photo = photos.get(pid);
            if (photo == null) {
                return StubServer.Reply.error(404, State.ERROR_INVALID_PARAMS, "no photo " + pid);
            }
            switch (action) {
                case "upvote": {
                    long taps = StubServer.number(StubServer.parseObject(body), "ownerUid");
                    if (taps > 0) {
                        photo.upvoters.add(session.uid);
                    } else if (taps < 0) {
                        photo.upvoters.remove(session.uid);
                    }
                    return StubServer.Reply.json(Controls.ok(json(photo)));
                }
                case "report":
                    if (photo.uid == session.uid) {
                        return StubServer.Reply.error(403, State.ERROR_INVALID_PARAMS, "one's own photo");
                    }
                    photo.reporters.add(session.uid);
                    return StubServer.Reply.json(Controls.ok(new JsonObject()));
                case "delete":
                    if (photo.uid != session.uid) {
                        return StubServer.Reply.error(403, State.ERROR_INVALID_PARAMS, "not the owner of photo " + pid);
                    }
                    photos.remove(pid);
                    return StubServer.Reply.json(Controls.ok(new JsonObject()));
                default:
                    return null;
            }
        }
    }

    private synchronized JsonObject page(long uid, long from, long limit) {
        state.user(uid);
        List<Photo> all = new ArrayList<>();
        for (Photo photo : photos.values()) {
            if (photo.uid == uid) {
                all.add(0, photo);
            }
        }
        int start = 0;
        while (from > 0 && start < all.size() && all.get(start).pid > from) {
            start++;
        }
        int end = (int) Math.min(all.size(), start + (limit > 0 ? limit : DEFAULT_PAGE));
        JsonArray list = new JsonArray();
        for (Photo photo : all.subList(start, end)) {
            list.add(json(photo));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", list);
        data.addProperty("next", end < all.size() ? all.get(end).pid : -1);
        data.addProperty("end", end >= all.size());
        return data;
    }

    private static JsonObject json(Photo photo) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", photo.uid);
        json.addProperty("pid", photo.pid);
        json.addProperty("url", photo.url);
        json.addProperty("upvote", photo.upvoters.size());
        json.addProperty("ctime", photo.ctime);
        return json;
    }

    /** The content of a multipart body's part (the body comes as ISO-8859-1 text, one char a byte). */
    static byte[] part(String body, String name) {
        if (body == null || !body.startsWith("--")) {
            return null;
        }
        String boundary = "\r\n" + body.substring(0, body.indexOf("\r\n"));
        int at = 0;
        while ((at = body.indexOf("Content-Disposition:", at)) >= 0) {
            int headersEnd = body.indexOf("\r\n\r\n", at);
            if (headersEnd < 0) {
                return null;
            }
            String headers = body.substring(at, headersEnd);
            int end = body.indexOf(boundary, headersEnd);
            if (headers.contains("name=\"" + name + "\"") && end > 0) {
                return body.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = headersEnd;
        }
        return null;
    }
}
