/*
 * Loads rank lists through two request paths and feeds both into showRankResult. getTotalRankList
 * picks an Observable in createRequest from the rank type and chart type, while getNormalRankList
 * asks for one live user's ticket or diamond chart and converts each UserCard into a RankUser.
 * showRankResult rebuilds baseDataset, sends up to three leading entries to the view as the top
 * three, drops them from the list and then signals the view. baseDataset, totalCount and beans are
 * written on the main thread by these callbacks and read back by the view through the getters.
 */
package chat.meme.inke.ranks.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.ConfigService;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.FpnnService;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.ranks.RankContract;
import chat.meme.inke.ranks.model.RankUser;
import chat.meme.inke.ranks.model.RankUserResult;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class  RankPresenter implements RankContract.IPresenter<RankUser> {

    private final RankContract.IRankView<RankUser> view;

    /**
     * Holds the ranked users shown as a list. After each showRankResult run, the leading entries
     * already sent as the top three are no longer in it.
     */
    private final ArrayList<RankUser> baseDataset = new ArrayList<>();

    /**
     * Size of baseDataset taken before the top three are removed. With 10 users, this is 10 while
     * the list keeps 7.
     */
    private int totalCount;

    /**
     * Written only by getNormalRankList: accumulated diamonds for the free-coin chart, accumulated
     * beans otherwise.
     */
    private long beans;

    public RankPresenter(RankContract.IRankView<RankUser> view) {
        this.view = view;
    }

    @Override
    public void getTotalRankList(int type, ChartType chartType) {

        // Both failure callbacks skip showRankResult, so baseDataset and the top three stay as
        // they were; the view only gets a null current user and the completion signal.
        ResponseSubscriber<RankUserResult> subscriber = new ResponseSubscriber<RankUserResult>() {

            @Override
            public void onResponseSucceed(RankUserResult data) {
                handleResult(data);
            }

            @Override
            public void onResponseFailed(long code, String message) {
                handleError(null);
            }

            @Override
            public void onRequestError(Throwable error) {
                handleError(error);
            }

            private void handleError(Throwable error) {
                view.onCurrentUser(null);
                view.onBusinessSuccess();
            }

            public void handleResult(RankUserResult rankUserResult) {
                // The list may be null; showRankResult then only clears (on page 1) and reports an
                // empty top three.
                List<RankUser> firstPage = rankUserResult.list;
                RankUser originUser = rankUserResult.getUserInfo();
                showRankResult(firstPage, originUser);
            }
        };

        Observable<ResponseWrapper<RankUserResult>> observable = createRequest(type, chartType);
        // A null result means this type and chart combination has no request, for example
        // TYPE_WISH with TYPE_FREE_COIN; nothing is sent and the view gets no callback.
        if (observable != null) {
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    @Nullable
    private Observable<ResponseWrapper<RankUserResult>> createRequest(int type, ChartType chartType) {
        ConfigService configClient = ConfigClient.getInstance();
        Observable<ResponseWrapper<RankUserResult>> observable = null;
        if (type == RankContract.TYPE_WISH) {
            // Switching on a null enum throws NullPointerException, so chartType must be non-null
            // for every type except TYPE_HQ.
            switch (chartType) {
                case TYPE_DAILY:
                    observable = configClient.getDailyWish();
                    break;
                case TYPE_WEEKLY:
                    observable = configClient.getWeeklyWish();
                    break;
                case TYPE_MONTHLY:
                    observable = configClient.getMonthlyWish();
                    break;
                case TYPE_TOTAL:
                    observable = configClient.getTotalWish();
                    break;
            }
        } else if (type == RankContract.TYPE_INCOME) {
            switch (chartType) {
                case TYPE_DAILY:
                    observable = configClient.getDailyIncome();
                    break;
                case TYPE_WEEKLY:
                    observable = configClient.getWeeklyIncome();
                    break;
                case TYPE_MONTHLY:
                    observable = configClient.getMonthlyIncome();
                    break;
                case TYPE_TOTAL:
                    observable = configClient.getTotalIncome();
                    break;
            }
        } else if (type == RankContract.TYPE_HQ) {
            // chartType is ignored here; the HQ ranking always uses these fixed arguments.
            observable = configClient.getTotalHq(4, 0, 300);
        } else if (type == RankContract.TYPE_DURATION) {
            switch (chartType) {
                case TYPE_THIS_WEEK:
                    observable = configClient.getDurationThisWeek();
                    break;
                case TYPE_LAST_WEEK:
                    observable = configClient.getDurationLastWeek();
                    break;
            }
        }
        return observable;
    }

    @Override
    public void getNormalRankList(Context context, long liveUserID, ChartType chartType) {
        TickerRankRequestParams params = new TickerRankRequestParams(liveUserID);
        params.setReturnType(SearchResultType.TYPE_FULL);
        params.setChartType(chartType);
        params.setFetchCount(99);
        params.setOffset(0);

        Activity activity = ContextUtils.findActivity(context);
        // Any activity that is not a BaseActivity becomes null. This keeps the later
        // (BaseActivity) cast from throwing, because casting null always succeeds.
        if (activity == null || !(activity instanceof BaseActivity)) {
            activity = null;
        }

        // Computed before the free-coin branch below rewrites params.chartType to the total
        // description, so the flag reflects the chart that was asked for.
        final boolean isFreeCoin = ChartType.TYPE_FREE_COIN.getDescription().equals(params.chartType);
        SimpleSubscriber<ObjectReturn<UserCardList>> simpleSubscriber = new SimpleSubscriber<ObjectReturn<UserCardList>>(activity) {
            @Override
            public void onNext(ObjectReturn<UserCardList> result) {
                super.onNext(result);
                UserCardList info = result.getReturnObject(UserCardList.class);
                // A null payload reaches neither showRankResult nor the view, so no completion
                // signal is sent.
                if (info != null) {
                    beans = isFreeCoin ? info.accumulatedVDiamonds : info.getAccumulatedBeans();
                    List<UserCard> list = info.getCards();
                    // Stays null when the card list is empty or null, which showRankResult handles
                    // like an empty page.
                    List<RankUser> tempList = null;
                    if (list != null && list.size() > 0) {
                        tempList = new ArrayList<>();
                        for (UserCard card : list) {
                            RankUser item = new RankUser();
                            item.setUid(card.getUid());
                            item.setNick(card.getNickName());
                            // Stores the ordinal of the gender enum; a null gender would throw
                            // here.
                            item.setGender(card.getGender().ordinal());
                            item.setScore(card.getContributions());
                            String url = card.getCoverUrl();
                            // Falls back to the portrait when the cover URL is null or empty.
                            if (TextUtils.isEmpty(url)) {
                                url = card.getPortraitUrl();
                            }
                            item.setAvatar(url);
                            item.setLevel(card.getLevel());
                            item.setDescription(card.getDescription());
                            item.setHometown(card.getHometown());
                            item.setTotalMoney(card.totalMoney);
                            item.setCurrencySymbol(card.currencySymbol);
                            item.setDisplayTotal(card.displayTotal);
                            item.setInvisible(card.getInvisible());
                            tempList.add(item);
                        }
                    }
                    // This response carries no current-user entry, so null is passed on.
                    showRankResult(tempList, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error, the first page is cleared, an empty top three is reported and the view
                // is still told the load finished.
                showRankResult(null, null);
            }
        };
        if (isFreeCoin) {
            FpnnService service = FpnnClient.getInstance();
            // Without a client the method returns silently, and the view receives no callback.
            if (service == null) {
                return;
            }
            // The diamond chart is always requested with the total period, whatever free-coin
            // value was set above.
            params.chartType = ChartType.TYPE_TOTAL.getDescription();
            FpnnSecureRequest<TickerRankRequestParams> request = new FpnnSecureRequest<>(params);
            // subscribeOn applies to the source wherever it appears in the chain, so the call runs
            // on the io scheduler and results are delivered on the main thread.
            service.getDiamondChart(request).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(simpleSubscriber);
        } else {
            // Ties the subscription to the activity's ON_DESTROY event; activity may be null here
            // when the context had no BaseActivity.
            FpnnClient.getDetailTicketChart((BaseActivity) activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), params, simpleSubscriber);
        }
    }

    @Override
    public ArrayList<RankUser> getBaseDataset() {
        // Returns the internal list itself, so the view sees every later clear, append and
        // removal.
        return baseDataset;
    }

    @Override
    public long getBeans() {
        return beans;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Must run on the thread that owns the view, because it mutates baseDataset and calls the view
     * directly. originuser may be null.
     */
    private void showRankResult(List<RankUser> userList, @Nullable RankUser originuser) {
        if (view.getPage() <= 1) {
            baseDataset.clear();
        }
        if (userList != null) {
            baseDataset.addAll(userList);
        }
        // Any exception is only printed, so the current-user and completion callbacks below still
        // run.
        try {
            totalCount = baseDataset.size();
            List<RankUser> origintop3;
            // With 2 entries, this takes subList(0, 2), giving a top three array of length 2; with
            // 0 entries it is empty.
            if(totalCount >= 3) {
                origintop3 = baseDataset.subList(0, 3);
            }else {
                origintop3 = baseDataset.subList(0, totalCount);
            }
            int size = origintop3.size();
            // The entries are copied out because origintop3 is a view over baseDataset. Removing
            // entries below makes that view unusable, so the copy has to happen first.
            RankUser[] top3 = new RankUser[size];
            for (int i = 0; i < size; i++) {
                top3[i] = origintop3.get(i);
            }
            view.onTop3Got(top3);
            if (size > 0) {
                RankUser user = origintop3.get(0);
                // The first avatar is reported only when at least one entry exists and that entry
                // is non-null.
                if (user != null) {
                    view.onFirstAvatarChanged(user.getAvatar());
                }
            }
            // the top three are shown separately, so drop them from the list
            for (int i = 0; i < size; i++) {
                // Removes index 0 once per top-three entry. With 5 entries, 2 remain, and
                // totalCount stays 5.
                baseDataset.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block on every path, including when an exception was caught.
        view.onCurrentUser(originuser);
        view.onBusinessSuccess();
    }
}
