/*
 * Wraps an inflated layout holding a single TextView; setNick sets its text and size together.
 */
package chat.meme.inke.nobility.live_room.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import chat.meme.china.R;

public class NobilityNickNameView extends FrameLayout {

    TextView nickView;

    public NobilityNickNameView(@NonNull Context context) {
        super(context);
        initView();
    }

    public NobilityNickNameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_nobility_nick, this, true);
        nickView = (TextView) findViewById(R.id.view_nobility_nick_view);
    }

    /**
     * The size is applied in dp rather than sp, so the system font-scale setting does not change
     * it.
     */
    public void setNick(String nick,int size){
        nickView.setText(nick);
        nickView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
    }

}
