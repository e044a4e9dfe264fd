/*
 * Loads a fixed wish-task config through SettingsHandler, builds a WishTaskManager and gives it a
 * parsed list of task states. It checks the top and bottom lists the manager hands to its
 * listener. For the class, a system property points the manager's config requests at a local stub
 * server; it is set before any manager exists and cleared afterwards.
 */
package chat.meme.inke.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.WishTaskBottomInfo;
import chat.meme.inke.bean.WishTaskTopInfo;
import chat.meme.inke.bean.response.WishTaskAwardResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.china.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

// Wish tasks: the wish-task sheet lists each goal of the top task with its target, reward and
// state, and the bottom tasks with their progress; bottom tasks of action 2 are not listed.
@RunWith(RobolectricTestRunner.class)
public class WishTaskListTest {

    /**
     * Task 1 is type 1 with two goals, 10 and 11. Tasks 2 and 3 are type 2 and differ only in
     * action, 1 and 2, which decides whether they are listed.
     */
    private static final String CONFIG = "{\"errorCode\":0,\"data\":{\"version\":3,\"list\":{\"tasks\":["
            + "{\"taskId\":1,\"type\":1,\"title\":\"Daily wish\",\"list\":["
            + "{\"goalId\":10,\"goal\":\"10 hearts\",\"reward\":\"5 beans\"},"
            + "{\"goalId\":11,\"goal\":\"50 hearts\",\"reward\":\"30 beans\"}]},"
            + "{\"taskId\":2,\"type\":2,\"title\":\"Watch\",\"action\":1,\"list\":[{\"goalId\":20,\"content\":\"Watch 3 lives\"}]},"
            + "{\"taskId\":3,\"type\":2,\"title\":\"Share\",\"action\":2,\"list\":[{\"goalId\":30,\"content\":\"Share a live\"}]}]}}}";

    /**
     * States line up with goals by position: task 1's [2,0] gives goal 10 state 2, which the test
     * expects to equal STATE_CAN_GET. Task 2 has progress 1 of maxValue 3.
     */
    private static final String STATES = "{\"list\":["
            + "{\"taskId\":1,\"states\":[2,0]},"
            + "{\"taskId\":2,\"value\":1,\"maxValue\":3,\"states\":[1]},"
            + "{\"taskId\":3,\"states\":[0]}]}";

    private static StubServer server;
    private WishTaskManager manager;

    // The manager also asks the config server for a newer config: the server stand-in answers.
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(FlavorConfig.CONFIG_SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(FlavorConfig.CONFIG_SERVER_PROPERTY);
        server.stop();
    }

    @After
    public void stop() {
        // The null check is needed because nothingIsListedWithoutAConfig never builds a manager.
        if (manager != null) {
            manager.stopPolling();
        }
    }

    @Test
    public void goalsAndTasksAreListedFromTheCachedConfig() {
        SettingsHandler.setWishTaskConfig(CONFIG);
        // The config is stored before the manager is built, so the manager finds it as its cached
        // config.
        manager = new WishTaskManager(null, null);
        final List<WishTaskTopInfo> top = new ArrayList<>();
        final List<WishTaskBottomInfo> bottom = new ArrayList<>();
        manager.setDataListener(new WishTaskManager.onDataListener() {
            @Override
            public void onGetBottomWishTask(List<WishTaskBottomInfo> list) {
                bottom.addAll(list);
            }

            @Override
            public void onGetTopWishTask(List<WishTaskTopInfo> list) {
                // The top list is cleared before it is filled, so if the listener fires more than
                // once only the last list counts. The bottom list only appends, so a second call
                // would add duplicates and break the size check.
                top.clear();
                top.addAll(list);
            }
        });

        // The assertions run right after this call, so the listener must have been called before
        // it returns.
        manager.packageTaskData(JsonUtils.fromJson(STATES, WishTaskAwardResponse.class).getList());

        assertEquals(2, top.size());
        assertEquals("50 hearts", top.get(1).getTarget());
        assertEquals("5 beans", top.get(0).getReward());
        assertEquals(WishTaskManager.STATE_CAN_GET, top.get(0).getStatus());
        assertEquals(StreamingApplication.getInstance().getString(R.string.wish_task_status_can_get),
                top.get(0).getStatusStr());
        // Goal ids come from the config by position: the second goal of task 1 is 11.
        assertEquals(11, top.get(1).getGoalId());

        // Of the two type-2 tasks, only the action-1 watch task survives, so exactly one bottom
        // row is expected.
        assertEquals("the share task (action 2) is left out", 1, bottom.size());
        WishTaskBottomInfo watch = bottom.get(0);
        assertEquals("Watch 3 lives", watch.getDescription());
        assertEquals(3, watch.taskState.maxValue);
        assertEquals(2, watch.getTaskId());
        assertEquals(20, watch.getGoalId());
    }

    @Test
    public void nothingIsListedWithoutAConfig() {
        // An empty stored config makes loadOldConfig return null instead of a parsed config.
        SettingsHandler.setWishTaskConfig("");
        assertNull(WishTaskManager.loadOldConfig());
    }
}
