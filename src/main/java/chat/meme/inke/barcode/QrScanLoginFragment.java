/*
 * Confirmation screen shown after a login QR code is scanned. The code arrives in the fragment
 * arguments under "qrcode", written by createArguments and read back in initState. The confirm
 * button sends it through ConfigClient.qrcodeLogin on an IO thread and handles the reply on the
 * main thread: it closes the screen on success and shows a toast otherwise. The cancel button just
 * closes the screen.
 */
package chat.meme.inke.barcode;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.view.MemeToast;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class QrScanLoginFragment extends BaseFragment {
    private String qrCode;
    /**
     * The key must match the one initState reads.
     */
    public static Bundle createArguments(String qrCode) {
        Bundle bundle = new Bundle();
        bundle.putString("qrcode", qrCode);
        return bundle;
    }
    @Override
    protected void initState(StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
        // Starts as "" so missing arguments still leave a string. If arguments exist but lack the
        // key, getString returns null and qrCode becomes null.
        qrCode = "";
        if (getArguments() != null) {
            qrCode = getArguments().getString("qrcode");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qr_scan_succeed;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
    }

    @Override
    protected void onRefresh() {

    }

    @OnClick(R.id.confirm_login)
    void onConfirmLoginClick() {
        // Sends the scanned code as-is, whether it is empty or null.
        // Released when the fragment is destroyed (event 2), so no reply reaches a destroyed fragment.
        bindingEvent(ConfigClient.getInstance().qrcodeLogin(QrcodeLoginParams.fromQrCode(qrCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JavaBaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request arrives here instead of onNext and shows the
                        // generic error message.
                        Timber.e(e, "Qrcode login");
                        MemeToast.makeShortResText(getContext(), R.string.qrcode_login_unknow_error).show();
                    }

                    @Override
                    public void onNext(JavaBaseResponse response) {
                        // The error code is narrowed to int for the switch. 0 closes the screen,
                        // 400002 shows the scan-failed message, 400004 the expired message, and
                        // any other code the generic error.
                        int error = (int) response.getErrorCode();
                        switch (error) {
                            case 0:
                                finish();
                                break;
                            case 400002:
                                MemeToast.makeShortResText(getContext(), R.string.qr_code_scan_faild).show();
                                break;
                            case 400004:
                                MemeToast.makeShortResText(getContext(), R.string.qrcode_expired).show();
                                break;
                            default:
                                MemeToast.makeShortResText(getContext(), R.string.qrcode_login_unknow_error).show();
                        }

                    }
                }), 2);
    }

    @OnClick(R.id.cancel_login)
    void onCancelLoginClick() {
        finish();
    }
}
