/*
 * Pairs a presenter that grabs a package by id and region with a callback that receives either the
 * result or an error.
 */
package chat.meme.inke.operate_activity.redpackege.listener;

import chat.meme.inke.operate_activity.cere2018_2.CereGrapResp;

public interface GrabRedPackageConstract {
  interface IPresenter {
    void onGrabRedPackage(String packageId, String region);
    void setGrabRedPackageCallBack(IGrabRedCallBack callBack);
  }

  interface IGrabRedCallBack {
    void updateGrapResult(CereGrapResp grapResult);
    void onError();
  }
}
