/*
 * Shows chat topics in a three-column grid and tracks which topic is selected. loadTopics must
 * come first: it builds the adapter and asks the presenter for the topic config. The presenter is
 * given this view as its listener. Results arrive in bindTopicList, which turns the JSON content
 * into items, sizes the grid and requests room info. bindChatRoomInfo then selects the room's
 * topic. A tap goes to the presenter as a topic change, and the outcome comes back in
 * changeTopicResult. Every selection is passed on to the OnGetTopicListener set from outside.
 */
package chat.meme.inke.groupchat.ui;

import app.log.Logger2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.groupchat.model.KeyValue;
import chat.meme.inke.groupchat.presenter.GroupChatTopicPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopicListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatTopicView extends FrameLayout implements IGroupChatTopicListener.IGroupChatTopicViewListener {
    @BindView(R.id.group_chat_style_recyclerview)
    RecyclerView chatStyleView;
    GroupStyleAdapter styleAdapter;
    IGroupChatTopicListener.ITopicListener presenter;
    GroupChatTopView.OnGetTopicListener topicListener;
    /**
     * When true, the first cell is a "no topic" choice: tapping it reports null instead of
     * changing the topic.
     */
    boolean hasNoTopicOption;
    /**
     * When true, a room whose topic is 0 takes the nonzero topic id stored in settings instead.
     */
    boolean applySettingsTopic;

    public void setOnGetTopicListener(GroupChatTopView.OnGetTopicListener listener) {
        this.topicListener = listener;
    }

    public GroupChatTopicView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GroupChatTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupChatTopicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all constructors. The layout is inflated into this frame before binding so the
     * recycler view can be found, and the presenter exists before loadTopics needs it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_style, this, true);
        ButterKnife.bind(this);

        this.presenter = new GroupChatTopicPresenter(getContext(), this);
    }

    /**
     * Must run before any presenter callback, because those callbacks use styleAdapter without a
     * null check. Each call replaces the adapter, which drops any earlier items and selection.
     */
    public void loadTopics(String topic, boolean hasNone, boolean applySettings, FetchConfigRequest.ConfigKind kind) {
        this.hasNoTopicOption = hasNone;
        this.applySettingsTopic = applySettings;

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        chatStyleView.setLayoutManager(manager);
        styleAdapter = new GroupStyleAdapter(hasNone);
        chatStyleView.setAdapter(styleAdapter);
        styleAdapter.setOnTopicClickListener(topicClickListener);

        this.presenter.getChatTopic(topic, kind);
    }

    /**
     * Returns the height last set by setViewHeight, or the layout's own value before topics
     * arrive.
     */
    public int getViewHeight() {
        return chatStyleView.getLayoutParams().height;
    }

    /**
     * Example: 3 rows give 3 × 44dp + 12dp = 144dp. Only the layout params change, so the new
     * height takes effect on the next layout pass.
     */
    private void setViewHeight(int rowCount) {
        int itemHeight = UIUtil.dip2px(getContext(), 44.0);
        int padding = UIUtil.dip2px(getContext(), 12.0);
        int height = itemHeight * rowCount + padding;

        chatStyleView.getLayoutParams().height = height;
    }

    public void setSelectTopic(int selectTopic) {
        if (styleAdapter == null) return;

        styleAdapter.setSelectedKey(selectTopic);
        styleAdapter.notifyDataSetChanged();
    }

    public long getSelectTopicId() {
        // 0 also stands for "nothing selected" before loadTopics has run.
        return (styleAdapter == null) ? 0 : styleAdapter.getSelectedKey();
    }

    public int getSelectTopicPosition() {
        return (styleAdapter == null) ? 0 : styleAdapter.getSelectedPosition();
    }

    private OnTopicClickListener topicClickListener = new OnTopicClickListener() {
        @Override
        public void onTopicClick(int position) {
            // Position 0 is special. With the none option it reports a null topic and keeps the
            // current selection; without it, a tap there does nothing. Any other position is sent
            // to the presenter as a change request.
            if (position == 0) {
                if (hasNoTopicOption && topicListener != null) {
                    topicListener.onGetTopic(null);
                }
            } else {
                presenter.changeTopic(position);
            }
        }
    };

    @Override
    public void bindTopicList(FetchConfigResponse resp) {
        Logger2.d("fetchconfig: " + JsonUtils.toJson(resp));
        // A null response leaves the grid empty and requests no room info.
        if (resp == null) return;

        try {
            List<KeyValue> list = new ArrayList<>();
            // The content is read as a flat JSON object, and each key with its value read as a
            // string becomes one KeyValue.
            JSONObject jsonObject = new JSONObject(resp.getContent());
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                list.add(new KeyValue(key, jsonObject.getString(key)));
            }

            // three topics per grid row
            int rowCount = list.size() / 3;
            // Ceiling division: 7 topics give 2 full rows plus 1 left over, so 3 rows; 6 topics
            // give exactly 2.
            if (list.size() % 3 != 0) {
                rowCount++;
            }
            setViewHeight(rowCount);

            styleAdapter.setItems(list);
            // Room info is requested only after the items are set, so the key chosen in
            // bindChatRoomInfo can be found in the adapter.
            presenter.getChatRoomInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the topic for a key without changing the selection.
     */
    public void notifyTopicSelected(int key) {
        if (topicListener != null && styleAdapter != null) {
            topicListener.onGetTopic(styleAdapter.findByKey(key));
        }
    }

    @Override
    public void changeTopicResult(CodeFpnnResponse resp, int newKey) {
        // Only code 0 updates the selection and notifies the listener; any other result leaves the
        // previous topic selected.
        if (resp != null && resp.code == 0) {
            styleAdapter.setSelectedKey(newKey);
            styleAdapter.notifyDataSetChanged();
            if (topicListener != null) {
                topicListener.onGetTopic(styleAdapter.findByKey(newKey));
            }
        }
    }

    @Override
    public void bindChatRoomInfo(ChatRoomResp resp) {
        if (resp != null) {
            int key = resp.topic;
            // Example: a room topic of 0, a settings id of 5 and applySettingsTopic true give key
            // 5. A room topic of 3 stays 3.
            if (SettingsHandler.getGroupChatTopicId() != 0 && resp.topic == 0 && applySettingsTopic) {
                key = SettingsHandler.getGroupChatTopicId();
            }

            styleAdapter.setSelectedKey(key);
            styleAdapter.notifyDataSetChanged();
            if (topicListener != null) {
                topicListener.onGetTopic(styleAdapter.findByKey(key));
            }
        }
    }

    /**
     * position is the adapter position, where 0 is the first cell.
     */
    public interface OnTopicClickListener {
        void onTopicClick(int position);
    }
}
