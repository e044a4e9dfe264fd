/*
 * Splits each JavaBaseResponse three ways: successes go to the subclass's processResponseSucceed,
 * server failures to onResponseFailed, and stream errors to onRequestError. When built with a
 * service name, a Java NetRequestRecord is also sent for failures and errors, but not for
 * successes.
 */
package chat.meme.inke.network.response;

import chat.meme.inke.bean.response.JavaBaseResponse;

import rx.Subscriber;

public abstract class BaseSubscriber<T extends JavaBaseResponse, M> extends Subscriber<T>
    implements IResponse<M> {

  private NetRequestRecord netRequestRecord;

  public BaseSubscriber() {

  }

  public BaseSubscriber(String serviceName) {
    netRequestRecord = NetRequestRecord.asJava()
        .methodName(serviceName);
  }

  @Override
  public void onNext(T response) {
    // A null response goes through onError, so it counts as a request error, not a server failure.
    if (response == null) {
      onError(new NullPointerException("Response data is null"));
    } else {

      if (response.isSuccess()) {
        processResponseSucceed(response);
      } else {
        onResponseFailed(response.getErrorCode(), response.getMessage());
        if(netRequestRecord != null){
          netRequestRecord.responseFailed(response.getErrorCode(), response.getMessage()).send();
        }
      }

    }
  }

  @Override public void onError(Throwable e) {
    onRequestError(e);
    if(netRequestRecord != null){
      netRequestRecord.responseError(e).send();
    }

  }

  @Override
  public void onCompleted() {

  }

  protected abstract void processResponseSucceed(T response);
}
