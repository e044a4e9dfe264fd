/*
 * Lets the user edit a profile signature and hands the saved text back to the caller. The opener
 * builds the launch intent with newIntent, which carries the current signature. onCreate prefills
 * the field from that extra, and a text watcher keeps a "n/50" counter and the colour of the
 * toolbar's save text in step with the input. Saving rejects text that SensitiveWordManager flags;
 * otherwise it returns the text both as an activity result and as a SignatureChangedEvent on the
 * default EventBus. Back returns RESULT_CANCELED. onResume opens the soft keyboard on the field.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.manager.SensitiveWordManager;
import chat.meme.inke.utils.TextViewUtils;

import org.greenrobot.eventbus.EventBus;

public class EditSignatureActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.signature_eidt)
    EditText signatureEidt;
    @BindView(R.id.signature_lenght)
    TextView signatureLenghtTv;
    /**
     * Not bound by ButterKnife: looked up inside the toolbar in onCreate, so it is null until
     * then.
     */
    TextView toolbarRightText;

    private static final String OLD_SIGNATURE_EXTRA = "old_signature";
    public static final String NEW_SIGNATURE_EXTRA = "new_signature";


    /**
     * Posted on the default EventBus when a signature is saved, so listeners get the new text even
     * if they did not start this screen for a result. It is an inner class, so each instance keeps
     * a reference to the activity that created it.
     */
    public class SignatureChangedEvent {
        public String signature;

        public SignatureChangedEvent(String sig) {
            signature = sig;
        }
    }


    /**
     * The extra read back in onCreate; a null or empty signature opens the screen with a blank
     * field and a "0/50" counter.
     */
    public static Intent newIntent(Context context, String signature) {
        Intent intent = new Intent(context, EditSignatureActivity.class);
        intent.putExtra(OLD_SIGNATURE_EXTRA, signature);
        return intent;
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_signature);
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.signature));

        // toolbar_right_text is looked up inside the toolbar after setupToolbar, and it starts in
        // the lowest-contrast colour, which marks an empty signature.
        toolbarRightText = (TextView) toolbar.findViewById(R.id.toolbar_right_text);
        toolbarRightText.setText(R.string.save);
        toolbarRightText.setTextColor(getResources().getColor(R.color.new_text_lowest_color));
        toolbarRightText.setVisibility(View.VISIBLE);
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is read at tap time, so whatever is in the field, including an empty
                // string, is what gets checked and returned.
                String sig = signatureEidt.getText().toString();

                // On flagged text the screen stays open, with no result set and no event posted,
                // so the user can edit and try again.
                if (SensitiveWordManager.getInstance().containsSensitive(sig)) {
                    Toast.makeText(EditSignatureActivity.this, R.string.bad_nick, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(NEW_SIGNATURE_EXTRA, sig);
                // The result is set before finish() so the caller receives RESULT_OK with the
                // new_signature extra.
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new SignatureChangedEvent(sig));
                finish();
            }
        });


        // The watcher is registered before the prefill below, so setText on the old signature also
        // runs afterTextChanged and sets the counter and save colour for it.
        signatureEidt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three bands by length. 0 gives "0/50" and the dim save text. 1 to 49 gives, for
                // 12 characters, "12/50" with the save text highlighted. 50 or more always shows
                // "50/50", with the counter itself in the highlight colour as well.
                if (s.length() <= 0) {
                    TextViewUtils.setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_text_sub_color), "0/50");
                    toolbarRightText.setTextColor(getResources().getColor(R.color.new_text_lowest_color));
                } else if (s.length() <50) {
                    TextViewUtils.setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_text_sub_color), s.length() + "/50");
                    toolbarRightText.setTextColor(getResources().getColor(R.color.new_main_embellishment_color));
                } else {
                    TextViewUtils.setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_main_embellishment_color), "50/50");
                    toolbarRightText.setTextColor(getResources().getColor(R.color.new_main_embellishment_color));
                }
            }
        });

        String old_signature = getIntent().getStringExtra(OLD_SIGNATURE_EXTRA);

        // An empty extra never triggers the watcher, since setText is not called, so the counter
        // and save colour are set here by hand.
        if (TextUtils.isEmpty(old_signature)){
            TextViewUtils.setTextAndColor(signatureLenghtTv, getResources().getColor(R.color.new_text_sub_color), "0/50");
            toolbarRightText.setTextColor(getResources().getColor(R.color.new_text_lowest_color));
        } else {
            signatureEidt.setText(old_signature);
            // Puts the cursor after the prefilled text, but no further than index 50.
            signatureEidt.setSelection(Math.min(50,old_signature.length()));
        }


        signatureEidt.requestFocus();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Showing the keyboard is posted 100 ms after resume rather than called at once; the
        // boolean that showSoftInput returns is only logged.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    signatureEidt.requestFocus();
                    boolean isOpen = imm.showSoftInput(signatureEidt, InputMethodManager.SHOW_IMPLICIT);
                    Logger2.d("showSoftInput : %b", isOpen);
                }
            }
        },100);
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default back handling finishes the activity, so
        // the caller sees no new_signature extra.
        setResult(RESULT_CANCELED);
        super.onBackPressed();

    }
}
