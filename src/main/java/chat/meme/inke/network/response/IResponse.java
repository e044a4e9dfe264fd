/*
 * Callbacks for success data, a server failure code and message, or a thrown error.
 */
package chat.meme.inke.network.response;

public interface IResponse<MODEL> {

  void onResponseSucceed(MODEL data);
  void onResponseFailed(long code, String msg);
  void onRequestError(Throwable throwable);
}
