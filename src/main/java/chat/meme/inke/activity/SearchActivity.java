/*
 * Provides user search together with a grid of recommended accounts to follow. On the main thread,
 * each text change sets currentKeyword and posts the text to a background HandlerThread. There the
 * handler shows the loading state and calls FpnnClient.searchUsers. Replies are posted back to the
 * main thread and shown only while their keyword still equals currentKeyword. Recommendations
 * reload on every resume. They are shown only when the server returns at least
 * MIN_RECOMMEND_COUNT, capped at MAX_RECOMMEND_SHOWN, and with the user's own uid left out.
 * updateViewState picks among progress, results, recommendations and the empty state.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.SearchRecommendFollowsAdapter;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.FollowRecommendManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import com.fenvonor.meme.common.ui.DividerDecoration;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class SearchActivity extends BaseFollowActivity
{

	@BindView(R.id.listview) RecyclerView recyclerView;
	@BindView(R.id.search_empty_state) View search_empty_state;
	@BindView(R.id.progress_bar) View progress_bar;

	private UserListAdapter userListAdapter;
	@BindView(R.id.iv_check) TextView iv_check;
	@BindView(R.id.et_search) EditText et_search;

	@BindView(R.id.recommend_performers) View recommend_performers;
	@BindView(R.id.recommend_recyclerview) RecyclerView recommend_recyclerview;
	private SearchRecommendFollowsAdapter recommendAdapter;

	/**
	 * Holds the full list from the last successful recommendation reply, before self-filtering or
	 * the cap; showMore passes it on.
	 */
	private List<RecommendFollowersResponse.RecommendFollowersData> recommendList;
	//推荐主播少于此数时不显示推荐
	public static final int MIN_RECOMMEND_COUNT = 6;
	//在此界面最多显示9个主播
	public static final int MAX_RECOMMEND_SHOWN = 9;

	/**
	 * Created and started in onCreate and quit in onDestroy; mHandler runs on its looper, so
	 * handleMessage runs off the main thread.
	 */
	private HandlerThread searchThread;
	private Handler mHandler;
	private static final int MSG_SEARCH = 1000;
	private SearchParams searchParams = null;
	/**
	 * Written only by the text watcher on the main thread, and read from the search thread and
	 * reply callbacks to drop stale results.
	 */
	private String currentKeyword;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending search messages are removed before the looper quits, so no queued search starts
		// while the activity is being destroyed.
		mHandler.removeCallbacksAndMessages(null);
		searchThread.quit();
	}

	@OnClick(R.id.iv_check)
	public void clickClose() {
		// If there is text, it is cleared instead of finishing, and the text watcher then sees
		// empty text and clears the results.
		if (et_search.getText().length() == 0) {
			finish();
		}
		else {
			et_search.setText(null);
		}
	}

	@OnClick(R.id.tv_show_more_msg)
	public void showMore() {
		// Any exception, such as a ClassCastException when the list's runtime type is not
		// Serializable, is caught, and the click then does nothing.
		try {
			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, SearchRecommendActivity.class);
			// Before any recommendation reply arrives, recommendList is null and the extra carries
			// null.
			intent.putExtra(SearchRecommendActivity.class.getSimpleName(), (Serializable) recommendList);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@OnClick(R.id.refresh_page)
	public void refreshPage() {
		loadRecommendFollows();
	}

	/**
	 * Calls follow when the base toggleUid returns false and unfollow when it returns true, then
	 * hands the base result back to the caller.
	 */
	private FollowRecommendManager followFilter = new FollowRecommendManager() {
		@Override
		public boolean toggleUid(long uid) {
			boolean uid1 = super.toggleUid(uid);
			if (!uid1) {
				PersonalInfoHandler.follow(uid, null,"recommend",null);
			} else {
				PersonalInfoHandler.unfollow(uid, null,null);
			}
			return uid1;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Recommendations reload on every resume, including the first one right after onCreate, so
		// returning from another screen refreshes the grid.
		loadRecommendFollows();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// One SearchParams is built per activity and reused for every search, and only its keyword
		// changes between requests.
		searchParams = new SearchParams(LoginSession.getUid());
		ButterKnife.bind(this);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		int item_recommend_follows_width = (int) getResources().getDimension(R.dimen.item_recommend_follows_width);
		// The left padding comes from ScreenUtils.getItemGap using the item width and the three
		// columns of the grid.
		int recommendLeftGap = ScreenUtils.getItemGap(item_recommend_follows_width,3);
		recommend_recyclerview.setPadding(recommendLeftGap, 0, 0, 0);
		recommend_recyclerview.setLayoutManager(gridLayoutManager);
		recommendAdapter = new SearchRecommendFollowsAdapter(SearchActivity.this, followFilter, true);
		recommend_recyclerview.setAdapter(recommendAdapter);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(getAdapter());
		DividerDecoration dividerDecoration = DividerDecoration.builder(this)
				.dividerColor(getResources().getColor(R.color.new_cutting_line_color))
				.backgroundColor(getResources().getColor(R.color.new_main_color))
				.height(1)
				.leftMargin(15)
				.drawLastDivider(false)
				.build();
		recyclerView.addItemDecoration(dividerDecoration);

		// Runs before the text watcher is added, so clearing the field here starts no search.
		et_search.setText(null);
		searchParams.setReturnType(SearchResultType.TYPE_FULL);
		// The thread must be started before getLooper is called on the next statement.
		searchThread = new HandlerThread(SearchActivity.class.getSimpleName());
		searchThread.start();

		mHandler = new Handler(searchThread.getLooper())
		{
			String keyword;

			// Kept but never passed to a search; each search below creates its own subscriber
			private SimpleSubscriber<ObjectReturn<UserCardList>> searchSubscriber = new SimpleSubscriber(SearchActivity.this)
			{
				@Override
				public void onNext(Object obj)
				{
					super.onNext(obj);

					if (!isCurrentKeyword())
					{
						return;
					}

					ObjectReturn<UserCardList> objectReturn = (ObjectReturn<UserCardList>) obj;
					List<UserCard> userCards = objectReturn.getReturnObject(UserCardList.class).getCards();
					Timber.d("searchUsers sucess (%s) result = %s", objectReturn.getReturnObject(UserCardList.class).toString(), userCards.toString());

					StreamingApplication.mainHandler.post(new Runnable()
					{
						public void run()
						{
							showSearchResults(userCards);
						}
					});
				}

				@Override
				public void onError(Throwable throwable)
				{
					super.onError(throwable);

					if (!isCurrentKeyword())
					{
						return;
					}

					StreamingApplication.mainHandler.post(new Runnable()
					{
						public void run()
						{
							showSearchResults(Collections.<UserCard>emptyList());
						}
					});
				}
			};

			@Override
			public void handleMessage(Message msg)
			{
				// Messages that arrive while the activity is finishing are ignored.
				if (isFinishing())
				{
					return;
				}
				try
				{
					// keyword is a single field overwritten by each message. isCurrentKeyword
					// compares it with currentKeyword, which the main thread writes. Each search
					// keeps its own keyword, so replies for an older keyword are dropped.
					keyword = msg.obj.toString();
					final String requestKeyword = keyword;

					// If the user typed again after this message was queued, keyword and
					// currentKeyword differ and no request is sent. For example, the message "ab"
					// is skipped when currentKeyword is already "abc".
					if (!isCurrentKeyword())
					{
						return;
					}

					if (TextUtils.isEmpty(keyword))
					{
						// UI updates are posted to the main thread because this handler runs on
						// the search thread.
						StreamingApplication.mainHandler.post(new Runnable()
						{
							public void run()
							{

								updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
							}
						});
						return;
					}

					// searchParams is changed here on the search thread, and each new message
					// overwrites the keyword.
					searchParams.setKeyword(keyword);

					StreamingApplication.mainHandler.post(new Runnable()
					{
						public void run()
						{

							updateViewState(true, userListAdapter != null && userListAdapter.getItemCount() > 0);
						}
					});

                    // The loading state is shown before this check, so the offline path must
                    // revert it as well as showing the toast.
                    if (!NetworkUtils.isNetworkConnected()) {
						StreamingApplication.mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(StreamingApplication.getInstance() == null)  return;
								new MemeToast(StreamingApplication.getInstance(),
										StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
								updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
							}
						});
						return;
                    }

					FpnnClient.searchUsers(SearchActivity.this, null, null, null, searchParams, new SimpleSubscriber(SearchActivity.this)
					{
						@Override
						public void onNext(Object obj)
						{
							super.onNext(obj);

							// Both checks are needed: keyword may already belong to a newer
							// message, and requestKeyword ties the reply to this request. For
							// example, a reply for "ab" that arrives after "abc" was typed is
							// dropped.
							if (!isCurrentKeyword() || !TextUtils.equals(requestKeyword, currentKeyword))
							{
								return;
							}

							ObjectReturn<UserCardList> objectReturn = (ObjectReturn<UserCardList>) obj;
							List<UserCard> userCards = objectReturn.getReturnObject(UserCardList.class).getCards();
							Timber.d("searchUsers sucess (%s) result = %s", objectReturn.getReturnObject(UserCardList.class).toString(), userCards.toString());

							StreamingApplication.mainHandler.post(new Runnable()
							{
								public void run()
								{
									// Checked again on the main thread because currentKeyword can
									// change between the post and the run.
									if (TextUtils.equals(requestKeyword, currentKeyword))
										showSearchResults(userCards);
								}
							});
						}

						@Override
						public void onError(Throwable throwable)
						{
							super.onError(throwable);

							// A failed search shows an empty list, which leads to recommendations
							// or the empty state in updateViewState.
							if (!isCurrentKeyword() || !TextUtils.equals(requestKeyword, currentKeyword))
							{
								return;
							}

							StreamingApplication.mainHandler.post(new Runnable()
							{
								public void run()
								{
									if (TextUtils.equals(requestKeyword, currentKeyword))
										showSearchResults(Collections.<UserCard>emptyList());
								}
							});
						}
					});

				}
				catch (Throwable t)
				{
					Timber.e(t);
				}
			}

			@MainThread
			void showSearchResults(List<UserCard> userCards)
			{
				if (isFinishing() || !isCurrentKeyword())
				{
					return;
				}
				showUsers(userCards);
			}

			boolean isCurrentKeyword()
			{
				if (isFinishing())
				{
					return false;
				}

				// TextUtils.equals treats two nulls as equal and a null and a non-null value as
				// different.
				return TextUtils.equals(keyword, currentKeyword);
			}

		};

		et_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (isFinishing())
				{
					return;
				}

				String newKeyword = et_search.getText().toString();
				boolean isEmpty = TextUtils.isEmpty(newKeyword);
				currentKeyword = newKeyword;

				// Only queued searches that have not yet run are cancelled; a request already sent
				// is filtered later by its keyword checks.
				mHandler.removeMessages(MSG_SEARCH);

				if (!isEmpty && newKeyword.length() > 0)
				{
					Message msg = mHandler.obtainMessage(MSG_SEARCH);
					msg.obj = currentKeyword;
					mHandler.sendMessage(msg);
				}
				else
				{
					// Empty text clears the list at once on the main thread, without going through
					// the search thread.
					clearSearchResults();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable edt)
			{

			}
		});

		if (LocaleUtils.isEnglish())
		{
			iv_check.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	@Override
	protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter()
	{
		// Created on first call; onCreate calls getAdapter when wiring recyclerView, so the
		// adapter exists before any search result arrives.
		if (userListAdapter == null)
		{
			userListAdapter = new UserListAdapter(this, "FollowAtSearchResult");
			userListAdapter.setCardLayout(false);
		}

		return userListAdapter;
	}

	protected void showUsers(List<UserCard> cards)
	{
		if (userListAdapter != null)
		{
			userListAdapter.replaceCards(cards, true);

			// hasData is computed after the replacement, so an empty result falls through to
			// recommendations or the empty state.
			updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
		}

	}

	protected void clearSearchResults()
	{
		if (userListAdapter != null)
		{
			userListAdapter.replaceCards(null, true);

			updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
		}
	}

	@Override
	public String getTargetUid()
	{
		return "search";
	}
	
	//加载中显示进度条；否则有搜索结果时显示结果列表，无结果但有推荐时显示推荐列表，都为空时显示空状态
	protected void updateViewState(boolean loading, boolean hasData)
	{
		if(loading)
		{
			progress_bar.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			search_empty_state.setVisibility(View.GONE);
			recommend_performers.setVisibility(View.GONE);
		}
		else if (hasData)
		{
			progress_bar.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			search_empty_state.setVisibility(View.GONE);
			recommend_performers.setVisibility(View.GONE);
		}
		else
		{
			// SearchLiveControlActivity always gets the empty state here and never the
			// recommendation grid.
			if(recommendAdapter == null || recommendAdapter.getItemCount() <= 0 || this instanceof SearchLiveControlActivity)
			{
				progress_bar.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				search_empty_state.setVisibility(View.VISIBLE);
				recommend_performers.setVisibility(View.GONE);
			}
			else
			{
				progress_bar.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				search_empty_state.setVisibility(View.GONE);
				recommend_performers.setVisibility(View.VISIBLE);
			}
		}
	}

	private void loadRecommendFollows()
	{
		SimpleSubscriber<RecommendFollowersResponse> recommendResponseSubscription = new SimpleSubscriber(this){
			@Override
			public void onNext(Object o) {
				// onNext does not call super itself; handleRecommendResponse calls super.onNext
				// first.
				handleRecommendResponse((RecommendFollowersResponse) o);
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				// On failure the view state is still refreshed, so the current results,
				// recommendations or empty state stay consistent with the adapters.
				updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
			}

			void handleRecommendResponse(RecommendFollowersResponse response) {
				super.onNext(response);
				long selfUid = LoginSession.getUid();
				// A non-zero error code or an empty list changes neither adapter, and only the
				// view state is refreshed.
				if(response.getErrorCode() == 0 && response.getmData() != null && response.getmData().list != null && response.getmData().list.size() > 0)
				{
					List<RecommendFollowersResponse.RecommendFollowersData> recommendList = response.getmData().list;
					if (recommendList == null) {
						return;
					}
					SearchActivity.this.recommendList = recommendList;

					//getList且列表返回个数 < MIN_RECOMMEND_COUNT ,不显示
					if (recommendList.size() < MIN_RECOMMEND_COUNT) {
						followFilter.setRecommendList(null);
						recommendAdapter.setPerformers(null);
					}
					//getList且列表返回个数 > = MIN_RECOMMEND_COUNT ,显示
					else {
						// Own uid is skipped and at most nine items are taken. For example, 12
						// items with self at index 2 yield indices 0, 1 and 3 to 9. Six items that
						// include self pass the minimum check yet show five.
						List<RecommendFollowersResponse.RecommendFollowersData> peopleList = new LinkedList<>();
						int number = 0;
						for (RecommendFollowersResponse.RecommendFollowersData item : recommendList) {
							if (number >= MAX_RECOMMEND_SHOWN) break;
							if (item.getUid() != selfUid) {
								// These same objects also sit in recommendList, so the followed
								// flag is reset there too.
								item.setFollowed(false);
								peopleList.add(item);
								number++;
							}
						}
						followFilter.setRecommendList(peopleList);
						recommendAdapter.setPerformers(peopleList);
					}
				}
				updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
			}
		};
		// Fetches on the io scheduler and delivers to the subscriber on the main thread.
		ConfigClient.getInstance().getRecommendSearchFollowers(false)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(recommendResponseSubscription);

	}

}
