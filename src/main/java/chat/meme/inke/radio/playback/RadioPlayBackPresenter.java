/*
 * Sends the three radio playback requests through FpnnClient and turns each reply or error into
 * one call on the registered callback. Each subscriber reads callBack when the result arrives and
 * skips the call if it is null, so results that arrive before setPBackCallBack or after it is set
 * to null are dropped. Nothing is cached between requests.
 */
package chat.meme.inke.radio.playback;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.radio.playback.bean.StreamInfoParams;
import chat.meme.inke.radio.playback.bean.StreamIdsParams;
import chat.meme.inke.radio.playback.bean.StreamListParams;
import chat.meme.inke.radio.playback.bean.StreamListResponse;

public class RadioPlayBackPresenter implements RadioPBackConstract.IPresenter {

  RadioPBackConstract.IRadioPBackCallBack callBack;

  @Override
  public void getRadioPlayBack(StreamListParams params, boolean isRefresh) {
    FpnnClient.getRadioPlayBack(params, new SimpleSubscriber(null) {
      @Override
      public void onNext(Object o) {
        super.onNext(o);
        // The raw result is cast to the typed wrapper and unwrapped; a null return object is
        // passed on, and the fragment ignores it.
        ObjectReturn<StreamListResponse> response = (ObjectReturn<StreamListResponse>) o;
        StreamListResponse returnObject = response.getReturnObject(StreamListResponse.class);
        if (callBack != null) {
          // isRefresh is passed through so the fragment knows which spinner to stop and whether to
          // replace the items or append to them.
          callBack.callBackRadioList(returnObject, isRefresh);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (callBack != null) {
          callBack.callBackRadioListFail(isRefresh);
        }
      }
    });
  }

  @Override
  public void removePlayBack(StreamIdsParams params) {
    FpnnClient.removePlayBack(params, new SimpleSubscriber(null) {

      @Override
      public void onNext(Object o) {
        super.onNext(o);
        ObjectReturn<CodeFpnnResponse> response = (ObjectReturn<CodeFpnnResponse>) o;
        CodeFpnnResponse returnObject = response.getReturnObject(CodeFpnnResponse.class);
        if (callBack != null) {
          // Only a reply code of 0 counts as success, and a transport error reports false, so the
          // fragment leaves manage mode in both cases.
          callBack.callBackRemove(returnObject.code == 0);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (callBack != null) {
          callBack.callBackRemove(false);
        }
      }
    });
  }

  @Override
  public void radioPlayBack(StreamInfoParams params) {
    FpnnClient.radioPlayBack(params, new SimpleSubscriber(null) {
      @Override
      public void onNext(Object o) {
        super.onNext(o);
        ObjectReturn<CodeFpnnResponse> response = (ObjectReturn<CodeFpnnResponse>) o;
        CodeFpnnResponse returnObject = response.getReturnObject(CodeFpnnResponse.class);
        if (callBack != null) {
          // Reply codes and error-status codes reach callBackPlay unchanged, where 0 means playing
          // and 100014 or 100010 show a message.
          callBack.callBackPlay(returnObject.code);
        }
      }

      @Override
      public void receiveErrorStatus(ErrorStatus errorStatus) {
        super.receiveErrorStatus(errorStatus);
        if (callBack != null) {
          callBack.callBackPlay(errorStatus.code);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (callBack != null) {
          // -1 matches none of the fragment's known codes, so it only clears the playing state.
          callBack.callBackPlay(-1);
        }
      }
    });
  }

  @Override
  public void setPBackCallBack(RadioPBackConstract.IRadioPBackCallBack callBack) {
    this.callBack = callBack;
  }

}
