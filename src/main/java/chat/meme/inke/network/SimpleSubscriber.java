/*
 * Turns a failed request into an ErrorStatus, logs it, and reports it to an optional
 * RumMonitor.RumObject and NetRequestRecord. For token or ban codes it also ends the login
 * session, and it finishes by calling the receiveErrorStatus hook. onNext only reports success to
 * the same two trackers, which must be set before events arrive or their reports are skipped. The
 * Context is held weakly, so the subscriber does not keep it alive.
 */
package chat.meme.inke.network;

import android.content.Context;

import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.network.response.NetRequestRecord;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogAgent;

import java.lang.ref.WeakReference;

import app.log.Logger2;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class SimpleSubscriber<T> extends Subscriber<T> {

    public static final int STATUS_INVALID_TOKEN = 100002;
    public static final int STATUS_USER_KICKED_OUT = 100014;
    public static final int STATUS_USER_BANNED = 100021;

    public static final int STATUS_LIVE_FINISHED = 100018;

    /**
     * Held weakly: contextRef.get() returns null once the Context has been collected, and that
     * null is what LoginSession.kickOut then receives.
     */
    private WeakReference<Context> contextRef;
    private RumMonitor.RumObject rumObject;
    private NetRequestRecord netRequestRecord;
    /**
     * Assigned at the start of each onError and left for subclasses to read; null until the first
     * error.
     */
    protected ErrorStatus errorStatus;

    public SimpleSubscriber(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setRumObject(RumMonitor.RumObject rumObject) {
        this.rumObject = rumObject;
    }

    public void setNetRequestRecord(NetRequestRecord record){
        netRequestRecord = record;
    }

    @Override
    public void onError(Throwable e) {
        // getErrorStatus never returns null, so the getCode and toString calls below need no null
        // check.
        errorStatus = getErrorStatus(e);
        Logger2.e(" onError %s get error %s, status = %s, code = %d", rumObject != null ? rumObject.getServiceName() : "",e.getMessage(), errorStatus.toString(), errorStatus.getCode());
        Logger2.tag("").e(e);
        if (rumObject != null) {
            rumObject.onFailed(errorStatus.toString());
        }
        // An invalid token logs and ends the session. A ban does the same and also posts an
        // ErrorEvent on the default EventBus, so other components can react.
        switch (errorStatus.getCode()) {
            case STATUS_INVALID_TOKEN:
                LogAgent.getInstance().logWithStack("KickOut", "Server error: STATUS_INVALID_TOKEN");
                LoginSession.kickOut(contextRef.get());
                break;
            case STATUS_USER_KICKED_OUT:
                break;
            case STATUS_USER_BANNED:
                LogAgent.getInstance().logWithStack("KickOut", "Server error: STATUS_USER_BANNED");
                LoginSession.kickOut(contextRef.get());
                EventBus.getDefault().post(new Events.ErrorEvent(errorStatus));
                break;
        }

        if(netRequestRecord != null){
            // FPNN records get the code, message and throwable; Java records get only the
            // throwable. In both cases the record is sent here.
            if(netRequestRecord.isFpnn()){
                netRequestRecord.responseFailed(errorStatus.getCode(), errorStatus.getErrorMessage(), e);
            }else{
                netRequestRecord.responseError(e);
            }
            netRequestRecord.send();
        }

        receiveErrorStatus(errorStatus);
    }

    @Override
    public void onCompleted() {


    }

    @Override
    public void onNext(T t) {
        // The reported size is the length of t.toString(), so a 120-character string reports 120;
        // a null t reports nothing.
        if(rumObject != null){
            if (t != null) {
                rumObject.onSuccess(t.toString().length());
            }
        }

        if(netRequestRecord != null){
            // Only JavaBaseResponse values update and send the record, with the error code
            // narrowed to int; other types leave it unsent.
            if(t instanceof JavaBaseResponse){
                JavaBaseResponse response = (JavaBaseResponse) t;
                netRequestRecord.responseFailed((int) response.getErrorCode(), response.getMessage());
                netRequestRecord.send();
            }
        }
    }

    /**
     * Parses an HttpException's error body as JSON. If reading or parsing throws or yields null,
     * it falls back to the HTTP code and message, so a 500 with an unreadable body becomes code
     * 500. Any other throwable, or null, gets a fresh ErrorStatus.
     */
    protected ErrorStatus getErrorStatus(Throwable e) {

        ErrorStatus errorStatus = null;

        if (e != null && e instanceof HttpException) {

            HttpException exception = (HttpException) e;
            Response<?> innerResponse = exception.response();

            String string = null;
            try {
                string = innerResponse.errorBody().string();
                errorStatus = JsonUtils.fromJson(string, ErrorStatus.class);
            } catch (Throwable e1) {
                Logger2.d("get exception from %s call -> %s", rumObject != null ? rumObject.getServiceName() : "", string);
                e1.printStackTrace();
            }

            if (errorStatus == null) {
                try {
                    errorStatus = new ErrorStatus();
                    errorStatus.setCode(exception.code());
                    errorStatus.setErrorMessage(exception.message());
                } catch (Exception innerException) {
                }
            }
        }

        if (errorStatus == null) {
            errorStatus = new ErrorStatus();
        }

        Logger2.d("getErrorStatus serviceresponse %s ", errorStatus.toString());
        return errorStatus;
    }

    public void receiveErrorStatus(ErrorStatus status) {
        // Hook for subclasses, called at the end of onError
    }
}
