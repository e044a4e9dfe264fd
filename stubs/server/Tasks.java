/*
 * Part of the server stand-in (see StubServer): the daily check-in and the wish tasks.
 *
 * Check-in (CFG, the session in X-MeMe-Session): GET /rest/sign/display answers DaySignInBean {data
 * {userSignPrizeInfoList: the seven days' prizes [{id, name, type, count, day, sign}],
 * currentSignInfo {sign, canBuy, runningDays, uday, remain, useqId}}}; GET /rest/sign/do signs today
 * in (IsSignInBean {data {signCode 0, anchorId, vCurrencyLimit, currentSignInfo}}) and gives the
 * day's prize: a wish prize (type 1) adds to the user's wishes (State.moveWishes, apart from the
 * coins), an experience prize (type 2) is only listed; the fourth
 * day lists the paid check-in's pack (type 5, see PaidCheckIn), bought apart (canBuy). A day is
 * signed once: a second sign-in that day is refused with errorCode 2000709. runningDays counts the
 * days signed in a row up to today (or yesterday before today's sign-in); uday is the day of the
 * seven-day cycle that today's sign-in gives.
 *
 * Wish tasks: GET /bundles/configs/activities/{id} answers WishTaskConfigListResponse {data {version,
 * list {tasks: [{taskId, type, title, action, list: [{goalId, goal, reward, content}]}]}}}; FPNN
 * getTaskState answers WishTaskAwardResponse {code, availableTasks, limit, list: [{taskId, action,
 * value, maxValue, states}]}: what the user did today (gifts sent, today's check-in, moments
 * published) against each goal, a state per goal (0 not done, 2 done and its reward waiting, 3 taken);
 * getTaskAward {taskId, goalId} gives a done goal's reward in wishes, once (code 1 when not done or
 * taken), and answers the states.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Tasks implements Area {
    /** IsSignInBean.SIGN_IN_CODE: today is signed already. */
    static final int ALREADY_SIGNED = 2000709;
    static final int CYCLE = 7;
    /** Each day of the cycle: type (1 wishes, 2 experience, 5 the paid check-in's pack), name, count. */
    private static final Object[][] PRIZES = {
            {1, "wish", 10}, {2, "exp", 20}, {1, "wish", 20}, {5, "pack", 0},
            {1, "wish", 30}, {2, "exp", 60}, {1, "wish", 100},
    };
    static final int TASK_GIFTS = 1;
    static final int TASK_SIGN_IN = 2;
    static final int TASK_MOMENT = 3;
    /** taskId, type (1 top, 2 bottom), action, title, goals {goalId, target, reward in wishes}. */
    private static final Object[][] TASKS = {
            {TASK_GIFTS, 1, 1, "Send gifts", new int[][]{{1, 1, 10}, {2, 10, 50}}},
            {TASK_SIGN_IN, 2, 1, "Check in", new int[][]{{1, 1, 5}}},
            {TASK_MOMENT, 2, 1, "Share a moment", new int[][]{{1, 1, 5}}},
    };

    private final State state;
    /** The paid check-in, whose pack the cycle offers (set by StubServer). */
    PaidCheckIn paid;
    /** uid to the days signed. */
    private final Map<Long, TreeSet<LocalDate>> signed = new HashMap<>();
    /** uid to "day taskId goalId" of the rewards taken. */
    private final Map<Long, Set<String>> taken = new HashMap<>();

    Tasks(State state) {
        this.state = state;
    }

    // ---- check-in ----

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) {
        if (!method.equals("GET")) {
            return null;
        }
        if (path.startsWith("/bundles/configs/activities/")) {
            return StubServer.Reply.json(ok(taskConfig()));
        }
        if (!path.equals("/rest/sign/display") && !path.equals("/rest/sign/do")) {
            return null;
        }
        if (session == null) {
            throw new State.Fault(State.ERROR_INVALID_TOKEN, "invalid token");
        }
        long uid = session.uid;
        if (path.equals("/rest/sign/display")) {
            JsonObject data = new JsonObject();
            JsonObject current = current(uid);
            int uday = current.get("uday").getAsInt();
            boolean today = current.get("sign").getAsBoolean();
            JsonArray prizes = new JsonArray();
            for (int day = 1; day <= CYCLE; day++) {
                JsonObject prize = (int) PRIZES[day - 1][0] == 5 ? paid.pack(day) : new JsonObject();
                if (!prize.has("type")) {
                    prize.addProperty("id", day);
                    prize.addProperty("name", (String) PRIZES[day - 1][1]);
                    prize.addProperty("type", (int) PRIZES[day - 1][0]);
                    prize.addProperty("count", String.valueOf(PRIZES[day - 1][2]));
                    prize.addProperty("day", day);
                }
                prize.addProperty("sign", day < uday || (day == uday && today));
                prizes.add(prize);
            }
            data.add("userSignPrizeInfoList", prizes);
            data.add("currentSignInfo", current);
            return StubServer.Reply.json(ok(data));
        }
        LocalDate today = today();
        synchronized (this) {
            TreeSet<LocalDate> days = signed.computeIfAbsent(uid, id -> new TreeSet<>());
            if (days.contains(today)) {
                JsonObject json = new JsonObject();
                json.addProperty("errorCode", ALREADY_SIGNED);
                json.addProperty("message", "signed in today already");
                return StubServer.Reply.json(json);
            }
            days.add(today);
        }
        JsonObject current = current(uid);
        Object[] prize = PRIZES[current.get("uday").getAsInt() - 1];
        if ((int) prize[0] == 1) {
            state.moveWishes(uid, (int) prize[2], "check-in");
        }
        JsonObject data = new JsonObject();
        data.addProperty("signCode", 0);
        data.addProperty("anchorId", 0);
        data.addProperty("vCurrencyLimit", 0);
        data.add("currentSignInfo", current);
        return StubServer.Reply.json(ok(data));
    }

    /** The first day of the user's current seven-day cycle (today when no run is on). */
    synchronized String cycleStart(long uid) {
        TreeSet<LocalDate> days = signed.getOrDefault(uid, new TreeSet<>());
        LocalDate today = today();
        boolean signedToday = days.contains(today);
        int running = 0;
        for (LocalDate day = signedToday ? today : today.minusDays(1); days.contains(day); day = day.minusDays(1)) {
            running++;
        }
        return today.minusDays(signedToday ? (running - 1) % CYCLE : running % CYCLE).toString();
    }

    /** Signs today in without the day's prize (the paid check-in gives its pack instead). */
    synchronized void signToday(long uid) {
        signed.computeIfAbsent(uid, id -> new TreeSet<>()).add(today());
    }

    /** CurrentSignInBean of the user today. */
    private synchronized JsonObject current(long uid) {
        TreeSet<LocalDate> days = signed.getOrDefault(uid, new TreeSet<>());
        LocalDate today = today();
        boolean signedToday = days.contains(today);
        int running = 0;
        for (LocalDate day = signedToday ? today : today.minusDays(1); days.contains(day); day = day.minusDays(1)) {
            running++;
        }
        // Today's place in the cycle: the day after the run so far, or the run's last day once signed.
        int uday = signedToday ? (running - 1) % CYCLE + 1 : running % CYCLE + 1;
        JsonObject json = new JsonObject();
        json.addProperty("sign", signedToday);
        json.addProperty("canBuy", paid != null && paid.canBuy(uid));
        json.addProperty("runningDays", running);
        json.addProperty("uday", uday);
        json.addProperty("remain", 0);
        json.addProperty("useqId", days.size());
        return json;
    }

    // ---- wish tasks ----

    @Override
    public boolean servesFpnn(String name) {
        return name.equals("getTaskState") || name.equals("getTaskAward");
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long uid = session.uid;
        int code = 0;
        if (name.equals("getTaskAward")) {
            code = award(uid, (int) StubServer.number(p, "taskId"), (int) StubServer.number(p, "goalId"));
        }
        JsonObject json = taskStates(uid);
        json.addProperty("code", code);
        return UserGate.result(session, json);
    }

    private int award(long uid, int taskId, int goalId) {
        for (Object[] task : TASKS) {
            if ((int) task[0] != taskId) {
                continue;
            }
            int done = done(uid, taskId);
            for (int[] goal : (int[][]) task[4]) {
                if (goal[0] == goalId && done >= goal[1]) {
                    synchronized (this) {
                        if (!taken.computeIfAbsent(uid, id -> new HashSet<>()).add(today() + " " + taskId + " " + goalId)) {
                            return 1;
                        }
                    }
                    state.moveWishes(uid, goal[2], "task award");
                    return 0;
                }
            }
        }
        return 1;
    }

    private JsonObject taskStates(long uid) {
        JsonArray list = new JsonArray();
        int available = 0;
        for (Object[] task : TASKS) {
            int taskId = (int) task[0];
            int done = done(uid, taskId);
            int[][] goals = (int[][]) task[4];
            JsonArray states = new JsonArray();
            for (int[] goal : goals) {
                int s = done < goal[1] ? 0 : isTaken(uid, taskId, goal[0]) ? 3 : 2;
                if (s == 2) {
                    available++;
                }
                states.add(s);
            }
            JsonObject json = new JsonObject();
            json.addProperty("taskId", taskId);
            json.addProperty("action", (int) task[2]);
            json.addProperty("value", done);
            json.addProperty("maxValue", goals[goals.length - 1][1]);
            json.add("states", states);
            list.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("availableTasks", available);
        json.addProperty("limit", 0);
        json.add("list", list);
        return json;
    }

    private synchronized boolean isTaken(long uid, int taskId, int goalId) {
        return taken.getOrDefault(uid, new HashSet<>()).contains(today() + " " + taskId + " " + goalId);
    }

    /** What the user did today toward the task. */
    private int done(long uid, int taskId) {
        LocalDate today = today();
        int count = 0;
        switch (taskId) {
            case TASK_GIFTS:
                for (State.Gift gift : state.gifts()) {
                    if (gift.sender == uid && day(gift.time / 1000).equals(today)) {
                        count += gift.count;
                    }
                }
                return count;
            case TASK_SIGN_IN:
                synchronized (this) {
                    return signed.getOrDefault(uid, new TreeSet<>()).contains(today) ? 1 : 0;
                }
            default:
                for (State.Moment moment : state.moments(uid, null)) {
                    if (day(moment.ctime).equals(today)) {
                        count++;
                    }
                }
                return count;
        }
    }

    private static JsonObject taskConfig() {
        JsonArray tasks = new JsonArray();
        for (Object[] task : TASKS) {
            JsonArray goals = new JsonArray();
            for (int[] goal : (int[][]) task[4]) {
                JsonObject json = new JsonObject();
                json.addProperty("goalId", goal[0]);
                json.addProperty("goal", String.valueOf(goal[1]));
                json.addProperty("reward", String.valueOf(goal[2]));
                json.addProperty("content", task[3] + ": " + goal[1] + " today, " + goal[2] + " wishes");
                goals.add(json);
            }
            JsonObject json = new JsonObject();
            json.addProperty("taskId", (int) task[0]);
            json.addProperty("type", (int) task[1]);
            json.addProperty("title", (String) task[3]);
            json.addProperty("action", (int) task[2]);
            json.add("list", goals);
            tasks.add(json);
        }
        JsonObject list = new JsonObject();
        list.add("tasks", tasks);
        JsonObject data = new JsonObject();
        data.addProperty("version", 1);
        data.add("list", list);
        return data;
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        json.add("data", data);
        return json;
    }
}
