/*
 * Screen where the signed-in user types another user's numeric uid as an invitation code, sees
 * whether they already have an inviter, and sees their revival card count. Setup requests the
 * invitation state and the card count for the current uid, and an anonymous SimpleSubscriber
 * applies each reply on the main thread. Confirming parses the code, rejects a self-invite, gets
 * an adid string through LogPointUtil and posts the invite with addRevivalCardDebris. The
 * answerCode in the reply picks a toast and a trace event, and only code 0 reloads the invitation
 * state. All labels come from LocaleStrings.
 */
package chat.meme.inke.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.moments.model.AnswerResponse;
import chat.meme.inke.moments.model.DebrisResponse;
import chat.meme.inke.moments.model.InviteInfo;
import chat.meme.inke.moments.model.InviteParams;
import chat.meme.inke.moments.model.UserIdParams;
import chat.meme.inke.moments.model.UserUidParams;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import app.log.Logger2;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HQInviteFragment extends BaseFragment {
  @BindView(R.id.card_num_n) TextView cardNumHintView;
  @BindView(R.id.enter_code_edt) EditText codeEdt;
  @BindView(R.id.comfirm) Button comfirmBtn;
  @BindView(R.id.notice) TextView noticeTv;
  @BindView(R.id.propait) MeMeDraweeView mMeMeDraweeView;
  @BindView(R.id.time_and_nick) TextView timeAndNick;
  @BindView(R.id.card_num) TextView card_num;
  /**
   * This id comes from a different R class than the other views, so the layout must contain a view
   * with that id.
   */
  @BindView(com.helpshift.R.id.title) TextView titleView;
  @BindView(R.id.des_title) TextView desTitleView;
  @BindView(R.id.des_content) TextView desContentView;
  @BindView(R.id.des_content_two) TextView desContentTwoView;
  @BindView(R.id.des_step_one) TextView desStepOneView;
  @BindView(R.id.des_step_two) TextView desStepTwoView;
  @BindView(R.id.des_step_three) TextView desStepThreeView;
  @BindView(R.id.des_step_four) TextView desStepFourView;
  @BindView(R.id.invite) TextView inviteView;

  /**
   * The arguments bundle is left empty; only the title is passed, through setTitle.
   */
  public static HQInviteFragment newInstance(String title) {
    Bundle args = new Bundle();
    HQInviteFragment fragment = new HQInviteFragment();
    fragment.setArguments(args);
    fragment.setTitle(title);
    return fragment;
  }

  /**
   * Both requests use the current user's uid and do not depend on each other, so either may finish
   * first, and each updates only its own views.
   */
  @Override protected void initState(StateHolder holder, @Nullable Bundle savedInstanceState) {
    loadInvitationState(PersonalInfoHandler.getUserInfo().getUid());
    loadRevivalCardCount(PersonalInfoHandler.getUserInfo().getUid());
  }

  /**
   * Every label and hint is set here from LocaleStrings, so changing a text means changing the
   * resource looked up here.
   */
  @Override protected void initViews() {
    titleView.setText(LocaleStrings.getString(R.string.hq_invitationcode));
    comfirmBtn.setText(LocaleStrings.getString(R.string.confirm));
    noticeTv.setText(LocaleStrings.getString(R.string.hq_other));
    desTitleView.setText(LocaleStrings.getString(R.string.hq_introduction));
    desContentView.setText(LocaleStrings.getString(R.string.hq_introduction_text));
    desContentTwoView.setText(LocaleStrings.getString(R.string.hq_howto));
    desStepOneView.setText(LocaleStrings.getString(R.string.hq_step1));
    desStepTwoView.setText(LocaleStrings.getString(R.string.hq_step2));
    desStepThreeView.setText(LocaleStrings.getString(R.string.hq_step3));
    desStepFourView.setText(LocaleStrings.getString(R.string.hq_step4));
    cardNumHintView.setText(LocaleStrings.getString(R.string.hq_cardbutton));
    inviteView.setText(LocaleStrings.getString(R.string.hq_invite));
    codeEdt.setHint(LocaleStrings.getString(R.string.hq_input));
  }

  @Override protected void onRefresh() {

  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_hq_invite;
  }

  /**
   * Any parse failure, such as empty input, non-digit characters or a value past the long range,
   * shows the hq_invite2 toast and sends nothing. For example, "12a" is rejected, while "123"
   * sends toUid 123.
   */
  @OnClick(R.id.comfirm) public void comfirm() {
    long toUid;
    try {
      toUid = Long.parseLong(codeEdt.getText().toString());
    } catch (Exception ex) {
      MemeToast.makeText(getContext(), LocaleStrings.getString(R.string.hq_invite2), Toast.LENGTH_LONG).show();
      return;
    }
    sendInvite(PersonalInfoHandler.getUserInfo().getUid(), toUid);
  }

  @OnClick(R.id.invite) public void invite() {
    ShareUtil.shareInviteLink(getActivity());
  }

  /**
   * A self-invite is rejected with the hq_invite3 toast before any network work. Otherwise the
   * request is built inside the getAdid callback, because the adid is only available there.
   */
  private void sendInvite(final long fromUid, final long toUid) {
    if (fromUid == toUid) {
      new MemeToast(getContext(), LocaleStrings.getString(R.string.hq_invite3)).show();
      return;
    }
    LogPointUtil.getAdid(new LogPointUtil.getAdidCallback() {
      @Override public void run(String adidStr) {
        // An empty adid is replaced with LogPointUtil.getWifiMac() before it goes into
        // InviteParams.
        if (TextUtils.isEmpty(adidStr)){
          //adid为空
          adidStr = LogPointUtil.getWifiMac();
        };
        SimpleSubscriber<ObjectReturn<AnswerResponse>> subscriber = new SimpleSubscriber<ObjectReturn<AnswerResponse>>(null) {
          @Override
          public void onNext(ObjectReturn<AnswerResponse> o) {
            handleResponse(o);
          }

          public void handleResponse(ObjectReturn<AnswerResponse> o) {
            // Runs SimpleSubscriber.onNext from this helper so the base handling still happens. A
            // null AnswerResponse skips every branch and shows nothing.
            super.onNext(o);
            AnswerResponse answerResponse = o.getReturnObject(AnswerResponse.class);
            if (answerResponse != null) {
              // What each answerCode does: 0 reloads the invitation view and traces result "1"; 2
              // and 5 show their own error toasts; 1, 3 and 4 trace result "2" with the code, then
              // show hq_invite2; any other code returns with no toast and no trace.
              switch (answerResponse.answerCode) {
                case 0://更新界面
                  // Reloading the state lets updateInvitationView switch to the invited layout
                  // once the server reports an inviter.
                  loadInvitationState(fromUid);
                  TraceUtils.traceCustomEventWithItems(
                          "invite_enter_click",
                          0l,
                          0l,
                          toUid + "",
                          "",
                          0l,
                          "1",
                          "",
                          "",
                          "", "", "", "", "", "",
                          "", "",
                          0, 0, 0,
                          0, 0);
                  return;
                // Case 1 has no break and falls into case 3. The answerCode checks inside each
                // case keep a code-1 reply from also sending the code-3 trace. Example: code 1
                // sends one trace with "1", skips the code-3 trace, breaks, and reaches the
                // generic toast.
                case 1:
                  if (answerResponse.answerCode == 1) {
                    TraceUtils.traceCustomEventWithItems(
                            "invite_enter_click",
                            0l,
                            0l,
                            toUid + "",
                            "",
                            0l,
                            "2",
                            "1",
                            "",
                            "", "", "", "", "", "",
                            "", "",
                            0, 0, 0,
                            0, 0);
                  }
                case 3:
                  if (answerResponse.answerCode == 3) {
                    TraceUtils.traceCustomEventWithItems(
                            "invite_enter_click",
                            0l,
                            0l,
                            toUid + "",
                            "",
                            0l,
                            "2",
                            "3",
                            "",
                            "", "", "", "", "", "",
                            "", "",
                            0, 0, 0,
                            0, 0);
                  }
                  break;
                case 2:
                  new MemeToast(HQInviteFragment.this.getContext(), LocaleStrings.getString(R.string.hq_device_invite_error)).show();
                  TraceUtils.traceCustomEventWithItems(
                          "invite_enter_click",
                          0l,
                          0l,
                          toUid + "",
                          "",
                          0l,
                          "2",
                          "2",
                          "",
                          "", "", "", "", "", "",
                          "", "",
                          0, 0, 0,
                          0, 0);
                  return;
                case 4:
                  // Code 4 only breaks here; its trace is sent after the switch, followed by the
                  // shared toast.
                  break;
                case 5:
                  new MemeToast(HQInviteFragment.this.getContext(), LocaleStrings.getString(R.string.hq_uid_invite_error)).show();
                  TraceUtils.traceCustomEventWithItems(
                          "invite_enter_click",
                          0l,
                          0l,
                          toUid + "",
                          "",
                          0l,
                          "2",
                          "5",
                          "",
                          "", "", "", "", "", "",
                          "", "",
                          0, 0, 0,
                          0, 0);
                  return;
                // Unknown codes end the handler with no feedback, so a new server code needs its
                // own case here.
                default:
                  return;
              }
              // codes 1, 3 and 4 end up here with the generic failure toast
              if (answerResponse.answerCode == 4) {
                TraceUtils.traceCustomEventWithItems(
                        "invite_enter_click",
                        0l,
                        0l,
                        toUid + "",
                        "",
                        0l,
                        "2",
                        "4",
                        "",
                        "", "", "", "", "", "",
                        "", "",
                        0, 0, 0,
                        0, 0);
              }
              new MemeToast(HQInviteFragment.this.getContext(), LocaleStrings.getString(R.string.hq_invite2)).show();
            }
          }

          @Override
          public void onError(Throwable t) {
            // Request failures are only logged; the user sees no toast.
            super.onError(t);
            Logger2.e(t);
          }
        };
        // The request runs on the io scheduler and the subscriber runs on the main thread, which
        // the toasts and view updates need.
        FpnnSecureRequest<InviteParams> params = new FpnnSecureRequest<>(new InviteParams(fromUid, toUid,adidStr));
        FpnnClient.getInstance().addRevivalCardDebris(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
      }
    });

  }

  //请求邀请信息
  public void loadInvitationState(long uid) {
    SimpleSubscriber<ObjectReturn<InviteInfo>> simpleSubscriber = new SimpleSubscriber<ObjectReturn<InviteInfo>>(null) {
      @Override
      public void onNext(ObjectReturn<InviteInfo> o) {
        handleResponse(o);
      }

      public void handleResponse(ObjectReturn<InviteInfo> o) {
        super.onNext(o);
        InviteInfo info = o.getReturnObject(InviteInfo.class);
        // A null InviteInfo is passed on and ignored by updateInvitationView, so the view keeps
        // its current state.
        updateInvitationView(info);
      }

      @Override
      public void onError(Throwable t) {
        super.onError(t);
        Logger2.e(t);
      }
    };
    final FpnnSecureRequest<UserIdParams> request = new FpnnSecureRequest<>(new UserIdParams(uid));
    FpnnClient.getInstance().
        getInvitationState(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(simpleSubscriber);
  }

  //请求复活卡数目
  public void loadRevivalCardCount(long uid) {
    SimpleSubscriber<ObjectReturn<DebrisResponse>> simpleSubscriber = new SimpleSubscriber<ObjectReturn<DebrisResponse>>(null) {
      @Override
      public void onNext(ObjectReturn<DebrisResponse> o) {
        handleResponse(o);
      }

      public void handleResponse(ObjectReturn<DebrisResponse> o) {
        super.onNext(o);
        DebrisResponse debrisResponse = o.getReturnObject(DebrisResponse.class);
        if (debrisResponse != null) {
          // The count is shown as a plain decimal string, for example number 3 becomes "3". A null
          // response leaves the previous text in place.
          card_num.setText("" + debrisResponse.number);
        }
      }

      @Override
      public void onError(Throwable t) {
        super.onError(t);
        Logger2.e(t);
      }
    };
    final FpnnSecureRequest<UserUidParams> request = new FpnnSecureRequest<>(new UserUidParams(uid));
    FpnnClient.getInstance().
        getRevivalCard(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(simpleSubscriber);
  }

  /**
   * Picks between two layouts. A positive toUid counts as having an inviter: the portrait and the
   * invited text are shown and the code entry is hidden. Zero or a negative value shows the entry
   * controls instead.
   */
  private void updateInvitationView(InviteInfo info) {
    if (info == null) {
      return;
    }
    if (info.toUid > 0) {
      //有邀请人，只显示邀请的人的头像和时间
      mMeMeDraweeView.setVisibility(View.VISIBLE);
      timeAndNick.setVisibility(View.VISIBLE);
      ImageLoader.with(mMeMeDraweeView).load(info.portrait);
      // The text is a fixed localized string; no field of info is shown in it.
      timeAndNick.setText(LocaleStrings.getString(R.string.hq_invitedtext));
      //隐藏输入邀请码相关的
      codeEdt.setVisibility(View.GONE);
      comfirmBtn.setVisibility(View.GONE);
      noticeTv.setVisibility(View.GONE);
    } else {
      //没有邀请人，显示输入框等
      codeEdt.setVisibility(View.VISIBLE);
      comfirmBtn.setVisibility(View.VISIBLE);
      noticeTv.setVisibility(View.VISIBLE);
      mMeMeDraweeView.setVisibility(View.GONE);
      timeAndNick.setVisibility(View.GONE);
    }
  }
}
