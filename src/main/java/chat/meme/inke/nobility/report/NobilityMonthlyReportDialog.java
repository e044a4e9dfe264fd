/*
 * Shows a stored monthly noble report in a dialog. loadContent marks the report shown and saves it
 * in the background, fills the title with the user's nickname and the report text, then asks the
 * server for current noble info to fill last month's points and the current noble name. setReport
 * must run before the dialog loads its content, which the static show method ensures. The two link
 * views close the dialog and open the privacy settings or the noble detail screen.
 */
package chat.meme.inke.nobility.report;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseDialog;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.nobility.model.NobleParams;
import chat.meme.inke.nobility.model.NobleRankInfo;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;

public class NobilityMonthlyReportDialog extends BaseDialog {
    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.content_view)
    TextView contentView;
    @BindView(R.id.last_wealth_view)
    TextView lastWealthView;
    @BindView(R.id.identity_view)
    TextView identityView;
    @BindView(R.id.noble_setting_link_view)
    TextView nobleSettingLinkView;
    @BindView(R.id.noble_detail_link_view)
    TextView nobleDetailLinkView;
    private NobilityReport report;

    /**
     * Must be called before loadContent, which reads the report without a null check.
     */
    public void setReport(NobilityReport report) {
        this.report = report;
    }

    @Override
    protected void onInitState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_nobility_monthly_report;
    }

    @Override
    protected void loadContent() {
        underlineLinks();

        // The report is marked shown and saved before the network request, so it counts as shown
        // even if that request fails.
        report.shown = true;
        report.async().save();

        titleView.setText(getString(R.string.noble_month_dear, PersonalInfoHandler.getUserInfo().getNickName()));
        contentView.setText(report.content);

        // The subscriber delivers an untyped object, so onNext casts it and passes it to the typed
        // handler below.
        FpnnClient.getNobleInfo(new NobleParams(), new SimpleSubscriber(null) {
            @Override
            public void onNext(Object o) {
                handleNobleInfo((ObjectReturn) o);
            }

            public void handleNobleInfo(ObjectReturn<NobleRankInfo> objectReturn) {
                super.onNext(objectReturn);

                // A missing result or missing rank info leaves the last-wealth and identity texts
                // as the layout set them.
                if (objectReturn == null) return;

                NobleRankInfo info = objectReturn.getReturnObject(NobleRankInfo.class);
                if (info == null) return;

                // The settings link becomes visible only for this rank value; for other ranks its
                // visibility is left unchanged.
                if (info.curRank == 3) {
                    nobleSettingLinkView.setVisibility(View.VISIBLE);
                }

                // The points value is turned into a string by concatenation before it is
                // formatted.
                lastWealthView.setText(getString(R.string.noble_month_lastmonth, "" + info.pointsLastMonth));
                identityView.setText(getString(R.string.noble_month_currentmonth, NobilityUtil.getNobleName(getContext(), info.curRank)));
            }
        });
    }

    /**
     * setFlags replaces the paint's whole flag set with the underline flag alone.
     */
    private void underlineLinks() {
        if (nobleSettingLinkView.getPaint() != null) {
            nobleSettingLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        if (nobleDetailLinkView.getPaint() != null) {
            nobleDetailLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    protected void setCancelOnOutsideTouch() {
        setCanceledOnTouchOutside(true);
    }

    @OnClick(R.id.close_view)
    void onCloseClick() {
        // Dismisses even if the host's state has already been saved.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.noble_setting_link_view)
    void onNobleSettingLinkClick() {
        // The dialog is dismissed first and then the privacy screen is started from its context.
        dismissAllowingStateLoss();
        NoblePrivacyActivity.start(getContext());
    }

    @OnClick(R.id.noble_detail_link_view)
    void onNobleDetailLinkClick() {
        dismissAllowingStateLoss();
        startActivity(new Intent(getContext(), NobilityDetailActivity.class));
    }

    /**
     * Attaches the report before showing, as loadContent requires.
     */
    public static void show(FragmentActivity activity, NobilityReport report) {
        NobilityMonthlyReportDialog dialog = new NobilityMonthlyReportDialog();
        dialog.setReport(report);
        dialog.showIn(activity);
    }
}
