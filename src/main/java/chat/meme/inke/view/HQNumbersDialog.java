/*
 * Shows a dialog with two pages of numbers for one stream, under a title, a subtitle and a tab
 * indicator. Each page is an HQNumberDialogFragment given the stream's uid, stream id and a type.
 * setUpPages builds both fragments, links the indicator to the pager and selects the first page.
 * Both fragments share numberDialogListener. A result passed through it updates the money title,
 * the round subtitle and the eliminated page's title, and may lock or unlock swiping and the
 * second tab depending on the result's type.
 */
package chat.meme.inke.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseDialog;
import chat.meme.inke.bean.response.HQNumberResp;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.fragment.HQNumberDialogFragment;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HQNumbersDialog extends BaseDialog {
    /**
     * These values serve both as the fragments' type argument and as the values compared with a
     * result's type field.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALT = 1;
    public static final int TYPE_EXTRA = 2;
    @BindView(R.id.meme_indicator)
    MeMeMagicIndicator meMeMagicIndicator;
    @BindView(R.id.hq_view_pager)
    HQViewPager viewPager;
    @BindView(R.id.hq_title)
    TextView hq_title;
    @BindView(R.id.hq_second_title)
    TextView hq_second_title;
    private StreamFeed streamFeed;
    HQNumberDialogFragment normalFragment;
    HQNumberDialogFragment eliminatedFragment;
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * The feed must be non-null, since createArguments reads its uid and stream id. The lint
     * suppression covers a fragment constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    public HQNumbersDialog(@NonNull StreamFeed streamFeed) {
        this.streamFeed = streamFeed;
    }

    private Bundle createArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putLong("uid", streamFeed.getUid());
        bundle.putLong("streamid", streamFeed.getStreamId());
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    protected void setUpPages() {
        // This TYPE_DEFAULT fragment owns the title that onSetData rewrites with the eliminated
        // count.
        eliminatedFragment = new HQNumberDialogFragment();
        eliminatedFragment.setArguments(createArguments(TYPE_DEFAULT));
        eliminatedFragment.setNumberDialogListener(numberDialogListener);

        normalFragment = new HQNumberDialogFragment();
        normalFragment.setArguments(createArguments(TYPE_ALT));
        normalFragment.setNumberDialogListener(numberDialogListener);


        // Insertion order sets page positions. The TYPE_ALT fragment is page 0 and is shown first;
        // the TYPE_DEFAULT fragment is page 1, the tab that TYPE_EXTRA disables.
        fragments.add(normalFragment);
        fragments.add(eliminatedFragment);

        NumberPagerAdapter adapter = new NumberPagerAdapter(getChildFragmentManager());

        meMeMagicIndicator.setupWithViewPager(viewPager);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.number_close)
    public void clickClose() {
        dismiss();
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onDataReady() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_hq_numbers;
    }

    @Override
    protected int getBackgroundColor() {
        return 0;
    }

    public interface OnNumberDialogListener {
        void onSetData(HQNumberResp.DataBean dataBean, int type);
    }

    public OnNumberDialogListener numberDialogListener = new OnNumberDialogListener() {
        @Override
        public void onSetData(HQNumberResp.DataBean dataBean, int type) {
            // A null result is ignored, and an empty money string leaves the previous title in
            // place.
            if (dataBean == null) return;
            if (!TextUtils.isEmpty(dataBean.money)) {
                hq_title.setText(dataBean.money);
            }
            // Only a report tagged TYPE_DEFAULT renames that page. For example, outotals 12 gives
            // the localized text plus " 12", while zero or a negative count gives " 0".
            if (type == TYPE_DEFAULT) {
                eliminatedFragment.setTitle(LocaleStrings.getString(R.string.hq_eliminated) + (dataBean.outotals > 0 ? " " + dataBean.outotals : " 0"));
            }
            // Shown as sequence over sum, e.g. "3/12"; a sum of zero leaves the subtitle
            // unchanged.
            if (dataBean.hqSum > 0) {
                hq_second_title.setText(dataBean.hqSeq + "/" + dataBean.hqSum);
            }
            // Adapter observers are notified after the page title may have changed, since
            // getPageTitle reads the title from the fragment.
            viewPager.getAdapter().notifyDataSetChanged();
            // This branch checks the result's own type, not the type parameter. TYPE_EXTRA
            // disables tab 1, locks swiping and replaces the subtitle just set with the start
            // text. TYPE_ALT re-enables the tab and swiping, and any other type leaves them as
            // they are.
            if (dataBean.type == HQNumbersDialog.TYPE_EXTRA) {
                meMeMagicIndicator.setTitleEnable(false, 1, viewPager);
                viewPager.setCanScroll(false);
                hq_second_title.setText(LocaleStrings.getString(R.string.hq_start));
            } else if (dataBean.type == HQNumbersDialog.TYPE_ALT) {
                meMeMagicIndicator.setTitleEnable(true, 1, viewPager);
                viewPager.setCanScroll(true);
            }
        }
    };

    /**
     * Serves the fixed fragments list. Titles are read from the fragments each time they are asked
     * for, so they follow later title changes.
     */
    public class NumberPagerAdapter extends FragmentPagerAdapter {
        public NumberPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getFragmentTitle(position);
        }

        public String getFragmentTitle(int position) {
            return ((HQNumberDialogFragment) fragments.get(position)).getTitle();
        }

    }
}
