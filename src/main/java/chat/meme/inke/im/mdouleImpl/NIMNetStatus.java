package chat.meme.inke.im.mdouleImpl;

import chat.meme.inke.im.model.INetStatus;

import com.netease.nimlib.sdk.StatusCode;

public class NIMNetStatus extends INetStatus<StatusCode> {

    public NIMNetStatus(StatusCode code) {
        super(code);
    }

    @Override
    public int getTypeValue() {
        return getType().getValue();
    }

    @Override
    public boolean isUnavailable() {
        return getType() == StatusCode.NET_BROKEN || getType() == StatusCode.UNLOGIN;
    }
}
