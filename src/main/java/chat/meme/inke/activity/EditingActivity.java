/*
 * Shows the signed-in user's profile for editing and sends each change to the server. Each
 * editable row opens a text dialog, a single-choice list, a date picker or EditSignatureActivity.
 * The chosen value is packed into an UpdateUserParams and sent by updateUserInfo, whose success
 * handler asks PersonalInfoHandler to fetch the user info again; when a UserInfoEvent with new
 * info arrives, userInfo is replaced and the views are redrawn. A horizontal picture list is
 * backed by PicAdapter, whose rows mirror ProfilePicManager's list plus an optional leading "add"
 * row, so positions are shifted by one whenever that row is present. Upload progress returns
 * through uploadFinishListener, and the portrait goes through PortraitPicker, whose crop result is
 * shown and then uploaded through StreamService.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.alert.AlertItem;
import chat.meme.infrastructure.ui.alert.AlertListAdapter;
import chat.meme.inke.adapter.CustomItemTouchHelperCallback;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.manager.SensitiveWordManager;
import chat.meme.inke.moments.ImageSliderActivity;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.moments.publish.MomentsPhotoPicker;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.ProfilePic;
import chat.meme.inke.profile.ProfilePicManager;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.schema.Relationship;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PortraitPicker;
import chat.meme.inke.view.MemeToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.log.Logger2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements PortraitPicker.CropCallback so the portrait picker can hand back the cropped image
 * through onComplete once onActivityResult has forwarded the picker's result to it.
 */
public class EditingActivity extends BaseActivity implements PortraitPicker.CropCallback {
    /**
     * Upper bound used when counting picture rows: it sets how many photos the picker may still
     * offer and whether a deleted row brings back the add row.
     */
    private static final int MAX_PIC_COUNT = 9;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.choose_pic)
    RecyclerView picListView;
    @BindView(R.id.user_portrait)
    MeMeDraweeView portraitView;
    @BindView(R.id.user_nickname)
    TextView nickname;
    @BindView(R.id.user_id)
    TextView userId;
    @BindView(R.id.user_signature)
    TextView userSignature;
    @BindView(R.id.user_relationship)
    TextView relationship;
    @BindView(R.id.user_gender)
    ImageView genderView;
    @BindView(R.id.user_gender_text)
    TextView genderViewText;
    @BindColor(R.color.cyan)
    int cyan;
    @BindView(R.id.user_age)
    TextView userAge;
    @BindView(R.id.user_hometown)
    TextView hometown;
    @BindView(R.id.user_profession)
    TextView profession;

    /**
     * Loaded in onCreate and replaced by onUserInfoChanged; refreshUserInfoViews, the dialog
     * preselections and the signature editor all read it, so it must be set before onStart runs.
     */
    private UserInfo userInfo;
    /**
     * Lets onActivityResult tell the signature editor's result apart from results meant for the
     * portrait picker and the photo picker.
     */
    public static final int REQUEST_CODE_SIGNATURE = 1001;
    /**
     * Recreated each time showBirthdayDialog runs, so it only ever holds the most recent birthday
     * picker.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Created in initPicList; handlePickResult matches its camera and album request codes, and
     * onDestroy clears it.
     */
    private MomentsPhotoPicker photoPicker;
    private PicAdapter picAdapter;
    /**
     * Created in onCreate; receives activity and permission results and reports the crop back to
     * this activity.
     */
    private PortraitPicker portraitPicker;

    /**
     * Names the profile field a dialog or update targets; showEditDialog only sets a title,
     * prefill and length filter for nickname, hometown and profession.
     */
    public enum EDIT_TYPE {
        TYPE_NICKNAME,
        TYPE_SIGNATURE,
        TYPE_HOMETOWN,
        TYPE_PROFESSION,
        TYPE_RELATIONSHIP,
        TYPE_GENDER,
        TYPE_BIRTHDAY,
    }


    /**
     * Views are bound before setupToolbar and before any view is touched, and userInfo is loaded
     * here so the refresh in onStart has data to draw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editting);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.edit_profile));
        userInfo = PersonalInfoHandler.getUserInfo();
        portraitPicker = new PortraitPicker(this, getString(R.string.portrait_select));
        // Also registers the upload listener with ProfilePicManager, which onDestroy removes
        // again.
        initPicList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow closes the screen instead of navigating up through the parent
        // activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redrawing on every start means that returning from the signature editor or another
        // screen shows whatever userInfo holds at that moment.
        refreshUserInfoViews();
    }

    /**
     * Copies each displayed field of userInfo into its view and puts a placeholder string or the
     * default head image in place of missing values.
     */
    private void refreshUserInfoViews() {
        if (TextUtils.isEmpty(userInfo.getPortraitUrl())) {
            portraitView.setImageResource(R.drawable.default_head);
        } else {
            ImageLoader.with(portraitView)
                    .fallback(R.drawable.default_head)
                    .load(userInfo.getPortraitUrl());
        }
        nickname.setText(userInfo.getNickName());
        userId.setText(Long.toString(userInfo.getUid()));
        genderView.setImageResource(AppUtils.getGenderIcon(userInfo.getGender()));
        genderViewText.setText(AppUtils.getGenderString(userInfo.getGender()));
        userSignature.setText(userInfo.getDescription());

        // A non-positive age, for example when the computed years come out as 0, shows the
        // you_guess string instead of a number.
        int age = DateUtils2.getAgeYears(userInfo.getBirthday());
        if (age <= 0) {
            userAge.setText(getString(R.string.you_guess));
        } else {
            userAge.setText(Integer.toString(age));
        }
        // Any relationship value not listed, including RELATIONSHIP_SECRET, is shown as the secret
        // string.
        switch (userInfo.getRelationship()) {
            case RELATIONSHIP_SINGLE:
                relationship.setText(R.string.relation_single);
                break;
            case RELATIONSHIP_IN_RELATIONSHIP:
                relationship.setText(R.string.in_relationship);
                break;
            case RELATIONSHIP_MARRIED:
                relationship.setText(R.string.married);
                break;
            case RELATIONSHIP_HOMO:
                relationship.setText(R.string.homo);
                break;
            case RELATIONSHIP_SECRET:
            default:
                relationship.setText(R.string.secret);
                break;
        }

        // An empty hometown shows the mars string, while an empty profession below shows the
        // secret string.
        if (TextUtils.isEmpty(userInfo.getHometown())) {
            hometown.setText(R.string.mars);
        } else {
            hometown.setText(userInfo.getHometown());
        }
        if (TextUtils.isEmpty(userInfo.getProfession())) {
            profession.setText(R.string.secret);
        } else {
            profession.setText(userInfo.getProfession());
        }
    }

    /**
     * ProfilePicManager is reached through getInstance and outlives this screen, so its upload
     * listener is set to null here to stop callbacks from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoPicker != null) {
            photoPicker.clear();
        }
        ProfilePicManager.getInstance().setUploadListener(null);
    }


    /**
     * The picked image returns through onActivityResult, which hands it to portraitPicker; the
     * cropped result then arrives in onComplete.
     */
    @NonNull
    @OnClick(R.id.user_portrait)
    public void editPortrait() {
        portraitPicker.showPicker(this);
    }

    /**
     * Tapping either the id text or the copy button puts the numeric uid on the clipboard as a
     * decimal string.
     */
    @OnClick({R.id.user_id, R.id.copy_user_id})
    public void onUserIdCopyClick() {
        CommonUtils.copyToClipboard(String.valueOf(userInfo.getUid()));
        MemeToast.makeText(this, R.string.copied_toast, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    @OnClick(R.id.nickname)
    public void editNickName() {
        showEditDialog(EDIT_TYPE.TYPE_NICKNAME);
    }

    @NonNull
    @OnClick(R.id.line_edit_signature)
    public void editPersonSignature() {
        // The signature is edited in its own activity; the new text comes back under the extra key
        // new_signature and is handled in onActivityResult.
        startActivityForResult(EditSignatureActivity.newIntent(this, userInfo.getDescription()), REQUEST_CODE_SIGNATURE);
    }

    @NonNull
    @OnClick(R.id.sex)
    public void editGender() {
        showGenderDialog();
    }

    @OnClick(R.id.age)
    @NonNull
    public void editAge() {
        showBirthdayDialog();
    }

    @NonNull
    @OnClick(R.id.line_edit_relationship)
    public void editRelationship() {
        showRelationshipDialog();
    }

    @NonNull
    @OnClick(R.id.line_edit_hometown)
    public void editHometown() {
        showEditDialog(EDIT_TYPE.TYPE_HOMETOWN);

    }

    @NonNull
    @OnClick(R.id.line_edit_profession)
    public void editProfession() {
        showEditDialog(EDIT_TYPE.TYPE_PROFESSION);
    }

    /**
     * Runs the request on the io scheduler, observes it on the main thread and binds it to this
     * activity's ON_DESTROY lifecycle event; on success it fetches the user info again so the
     * refreshed values reach the screen through onUserInfoChanged.
     */
    private void updateUserInfo(UpdateUserParams updateUserParams, EDIT_TYPE type, final Object data) {
        FpnnClient.updateUserInfo(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                updateUserParams, new SimpleSubscriber<Object>(this) {
                    @Override
                    public void onNext(Object object) {
                        PersonalInfoHandler.fetchUserInfo();
                        super.onNext(object);
                    }
                });
    }

    /**
     * Builds a one-line edit dialog for the given field, prefilled with its current value, with a
     * live character counter and a colored underline.
     */
    private void showEditDialog(final EDIT_TYPE type) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_profile);

        // The nickname length limit from resources serves as both the input filter for nickname
        // and profession and the denominator of the counter for every type.
        final int maxLength = getResources().getInteger(R.integer.nickname_max_length);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText editText = (EditText) dialog.findViewById(R.id.edit_name);
        final TextView lengthView = (TextView) dialog.findViewById(R.id.nickname_lenght);
        final View lineView = dialog.findViewById(R.id._line);
        String title = "";
        String forest = "";
        switch (type) {
            case TYPE_NICKNAME:
                title = getString(R.string.nickname);
                forest = userInfo.getNickName();
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case TYPE_HOMETOWN:
                title = getString(R.string.hometown);
                // Hometown input is capped at a fixed 12 characters rather than the resource
                // limit.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                forest = userInfo.getHometown();
                break;
            case TYPE_PROFESSION:
                title = getString(R.string.profession);
                forest = userInfo.getProfession();
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
        }
        // Keeps the counter and underline in step with the text; with a limit of 20, typing 5
        // characters shows 5/20 in the accent color.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows 0/limit with the faint underline, a shorter one shows its
                // length, and a full one shows limit/limit, because the filter stops any further
                // growth.
                if (s.length() <= 0) {
                    lineView.setBackgroundColor(getResources().getColor(R.color.new_text_lowest_color));
                    String count = "0" + "/" + maxLength;
                    lengthView.setText(count);
                } else if (s.length() < maxLength) {
                    lengthView.setText(s.length() + "/" + maxLength);
                    lengthView.setTextColor(getResources().getColor(R.color.new_text_embellishment_color));
                    lineView.setBackgroundColor(getResources().getColor(R.color.new_main_embellishment_color));
                } else {
                    lengthView.setText(maxLength + "/" + maxLength);
                    lengthView.setTextColor(getResources().getColor(R.color.new_main_embellishment_color));
                    lineView.setBackgroundColor(getResources().getColor(R.color.new_main_embellishment_color));
                }
            }
        });

        // Setting a non-empty prefill fires the watcher, which draws the counter; an empty prefill
        // fires nothing, so the empty state is drawn here by hand.
        if (!TextUtils.isEmpty(forest)) {
            editText.setText(forest);
        } else {
            lineView.setBackgroundColor(getResources().getColor(R.color.new_text_lowest_color));
            String count = "0" + "/" + maxLength;
            lengthView.setText(count);
        }
        tv_title.setText(title);

        // Both buttons share this listener; the dialog is dismissed first, so every later return
        // leaves it closed whether or not a request is sent.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                dialog.dismiss();
                // button2 is the cancel button, so it closes the dialog without saving.
                if (android.R.id.button2 == id) {
                    // Do nothing
                    return;
                }
                // The text is trimmed, so a value made only of spaces becomes empty.
                String text = editText.getText().toString().trim();
                UpdateUserParams updateUserParams = new UpdateUserParams();
                switch (type) {
                    case TYPE_NICKNAME:
                        // An empty nickname is dropped without a request, and one containing a
                        // word from SensitiveWordManager shows a toast instead of being sent.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        if (SensitiveWordManager.getInstance().containsSensitive(text)) {
                            Toast.makeText(EditingActivity.this, R.string.bad_nick, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        updateUserParams.setNickname(text);
                        break;
                    case TYPE_SIGNATURE:
                        updateUserParams.setDescription(text);
                        break;
                    // Hometown and profession are sent even when empty, which lets the user clear
                    // them.
                    case TYPE_HOMETOWN:
                        updateUserParams.setHometown(text);
                        break;
                    case TYPE_PROFESSION:
                        updateUserParams.setProfession(text);
                        break;
                    // Types not listed here return without sending anything.
                    default:
                        return;
                }
                EditingActivity.this.updateUserInfo(updateUserParams, type, text);
            }
        };
        dialog.findViewById(android.R.id.button1).setOnClickListener(onClickListener);
        dialog.findViewById(android.R.id.button2).setOnClickListener(onClickListener);
        // The keyboard is requested once the dialog is on screen, when the edit field is attached
        // to a showing window.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (type == EDIT_TYPE.TYPE_HOMETOWN ||
                        type == EDIT_TYPE.TYPE_NICKNAME ||
                        type == EDIT_TYPE.TYPE_PROFESSION ||
                        type == EDIT_TYPE.TYPE_SIGNATURE) {
                    showSoftInput(editText);
                }
            }
        });
        dialog.show();
        // Focus is requested after show so the text field is the view that receives the keyboard.
        editText.requestFocus();

    }

    /**
     * Offers the five relationship labels as a single-choice list, with the current value
     * preselected, and saves the choice as soon as it is tapped.
     */
    private void showRelationshipDialog() {
        // The label order must match both switches below: index 0 single, 1 in a relationship, 2
        // married, 3 homo, 4 secret.
        final CharSequence[] labelArray = new CharSequence[]{
                getString(R.string.relation_single),
                getString(R.string.in_relationship),
                getString(R.string.married),
                getString(R.string.homo),
                getString(R.string.secret)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeDialog);
        builder.setTitle(getString(R.string.relationship));
        int checkedItem = 0;
        switch (userInfo.getRelationship()) {
            case RELATIONSHIP_SINGLE:
                checkedItem = 0;
                break;
            case RELATIONSHIP_IN_RELATIONSHIP:
                checkedItem = 1;
                break;
            case RELATIONSHIP_MARRIED:
                checkedItem = 2;
                break;
            case RELATIONSHIP_HOMO:
                checkedItem = 3;
                break;
            case RELATIONSHIP_SECRET:
            default:
                checkedItem = 4;
        }
        builder.setSingleChoiceItems(labelArray, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Relationship relationship;
                UpdateUserParams updateUserParams = new UpdateUserParams();
                // An index outside the label array closes the dialog without sending anything.
                if (which < 0 || which >= labelArray.length) {
                    dialog.dismiss();
                    return;
                }
                switch (which) {
                    case 0:
                        relationship = Relationship.RELATIONSHIP_SINGLE;
                        break;
                    case 1:
                        relationship = Relationship.RELATIONSHIP_IN_RELATIONSHIP;
                        break;
                    case 2:
                        relationship = Relationship.RELATIONSHIP_MARRIED;
                        break;
                    case 3:
                        relationship = Relationship.RELATIONSHIP_HOMO;
                        break;
                    default:
                        relationship = Relationship.RELATIONSHIP_SECRET;
                        break;
                }
                updateUserParams.setRelationship(relationship);
                // The label is updated right away, before the server replies; the next
                // UserInfoEvent redraws it from the fetched info.
                EditingActivity.this.relationship.setText(labelArray[which]);
                updateUserInfo(updateUserParams, EDIT_TYPE.TYPE_RELATIONSHIP, new Long(which));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Offers male, female and secret as a single-choice list, saves the tapped choice and updates
     * the gender icon and label at once.
     */
    private void showGenderDialog() {
        final CharSequence[] labelArray = new CharSequence[]{getString(R.string.male), getString(R.string.female), getString(R.string.secret)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeDialog);
        builder.setTitle(getString(R.string.gender));


        // A gender not matched below leaves the first entry, male, preselected.
        int checkedItem = 0;
        switch (userInfo.getGender()) {
            case GENDER_MALE:
                checkedItem = 0;
                break;
            case GENDER_FEMALE:
                checkedItem = 1;
                break;
            case GENDER_SECRET:
                checkedItem = 2;
                break;
        }

        builder.setSingleChoiceItems(labelArray, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An index that matches no case leaves gender as secret and sends no request, but
                // the icon and label are still set to secret.
                Gender gender = Gender.GENDER_SECRET;
                UpdateUserParams params = new UpdateUserParams();

                switch (which) {
                    case 0:
                        gender = Gender.GENDER_MALE;
                        params.setGender(gender);
                        updateUserInfo(params, EDIT_TYPE.TYPE_GENDER, new Long(1));
                        break;
                    case 1:
                        gender = Gender.GENDER_FEMALE;
                        params.setGender(gender);
                        updateUserInfo(params, EDIT_TYPE.TYPE_GENDER, new Long(2));
                        break;
                    case 2:
                        gender = Gender.GENDER_SECRET;
                        params.setGender(gender);
                        updateUserInfo(params, EDIT_TYPE.TYPE_GENDER, new Long(0));
                        break;
                }

                genderView.setImageResource(AppUtils.getGenderIcon(gender));
                genderViewText.setText(AppUtils.getGenderString(gender));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showBirthdayDialog() {
        // The picker opens on the stored birthday or, when none is stored, on 1990-01-01, because
        // Calendar months start at 0 for January.
        Calendar c = Calendar.getInstance();
        Date birthday = userInfo.getBirthday();

        if (birthday != null) {
            c.setTime(birthday);
        } else {
            c.set(1990, 0, 1);
        }

        datePickerDialog = new DatePickerDialog(this, R.style.MeMeDatePickerDialog, (datePicker, year, month, dayOfMonth) -> {
            // A fresh calendar starts at the current moment and set only changes year, month and
            // day, so the saved date carries the time of day at which the user confirmed.
            Calendar cl = Calendar.getInstance();
            cl.set(year, month, dayOfMonth);

            UpdateUserParams updateUserParams = new UpdateUserParams();
            Date date = cl.getTime();
            updateUserParams.setBirthday(date);
            updateUserInfo(updateUserParams, EDIT_TYPE.TYPE_BIRTHDAY, date);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }



    /**
     * Sets up the horizontal picture list with drag-to-reorder, and keeps the adapter's rows and
     * ProfilePicManager's list in the same order.
     */
    private void initPicList() {
        photoPicker  = new MomentsPhotoPicker(this);
        picAdapter = new PicAdapter(loadPicItems());
        picListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picListView.setAdapter(picAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new CustomItemTouchHelperCallback(new CustomItemTouchHelperCallback.OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Without a network connection no move is allowed and a centered toast explains
                // why.
                if (!NetworkUtils.isNetworkConnected()) {
                    new MemeToast(EditingActivity.this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                    return false;
                }
                // The add item and pictures that are uploading (1) or failed (2) cannot be a drop target
                if ((target.getAdapterPosition() == 0 && picAdapter.getDatas().get(0).isAddItem())
                        || picAdapter.getDatas().get(target.getAdapterPosition()).getUploadState() == 2
                        || picAdapter.getDatas().get(target.getAdapterPosition()).getUploadState() == 1) {
                    return false;
                }
                /** Pick up images to swap */
                Collections.swap(picAdapter.getDatas(), source.getAdapterPosition(), target.getAdapterPosition());
                // The adapter list is swapped first, then the manager is told the same swap with
                // indices adjusted for the add row.
                picAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                // With the add row at index 0, dragging from adapter position 2 to 3 swaps manager
                // pictures 1 and 2; without it, the positions are used as they are.
                int fromPos = !picAdapter.getDatas().get(0).isAddItem() ? source.getAdapterPosition() : source.getAdapterPosition() - 1;
                int toPos = !picAdapter.getDatas().get(0).isAddItem() ? target.getAdapterPosition() : target.getAdapterPosition() - 1;
                ProfilePicManager.getInstance().swapPics(fromPos, toPos);
                return true;
            }

            @Override
            public void onMoved() {
                // Called once the drag ends, so the final order is saved a single time instead of
                // on every intermediate swap.
                ProfilePicManager.getInstance().saveUploadedPics();
            }
        }));
        itemTouchHelper.attachToRecyclerView(picListView);
        // Must match the null set in onDestroy; upload callbacks reach the list only while this
        // listener is registered.
        ProfilePicManager.getInstance().setUploadListener(uploadFinishListener);

    }

    private List<ProfilePic> loadPicItems() {
        // Starts from a copy of the server photo list; when restorePicList returns false, the copy
        // is replaced with the manager's own getPicList.
        List<ProfilePic> photoList = new ArrayList<>(PersonalInfoHandler.getUserInfo().getPhotoList());
        if (!ProfilePicManager.getInstance().restorePicList(photoList)) {
            photoList.clear();
            photoList.addAll(ProfilePicManager.getInstance().getPicList());
        }
        // The add row is placed first only while the manager reports room for more pictures.
        if (!ProfilePicManager.getInstance().isFull()) {
            photoList.add(0, ProfilePic.createAddItem());
        }
        return photoList;
    }
    /**
     * Turns upload callbacks into the states stored per picture: 1 uploading, 2 failed, 3
     * finished; bind and the drag rules read these same values.
     */
    ProfilePicManager.IUploadFinishListener uploadFinishListener = new ProfilePicManager.IUploadFinishListener() {
        @Override
        public void onFinish(int taskId, String url, String imageKey) {
            uploadPicStatus(taskId, imageKey, url, 3);
        }

        @Override
        public void onUploading(int taskId) {
            uploadPicStatus(taskId, "", "", 1);
        }

        @Override
        public void onError(int taskId) {
            uploadPicStatus(taskId, "", "", 2);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new signature is shown at once and then sent; an empty or missing result changes
        // nothing.
        if (requestCode == REQUEST_CODE_SIGNATURE) {
            if (data != null) {
                String newSignature = data.getStringExtra("new_signature");
                if (!TextUtils.isEmpty(newSignature)) {
                    userSignature.setText(newSignature);
                    UpdateUserParams updateUserParams = new UpdateUserParams();
                    updateUserParams.setDescription(newSignature);
                    updateUserInfo(updateUserParams, EDIT_TYPE.TYPE_SIGNATURE, newSignature);
                }
            }
        } else {
            // Any other request code is offered to the portrait picker, which is expected to
            // ignore codes it does not own.
            portraitPicker.onActivityResult(requestCode, resultCode, data);
        }
        // Every result, the signature one included, also reaches handlePickResult, which only acts
        // on the photo picker's camera and album codes.
        handlePickResult(requestCode, resultCode, data);
    }

    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored before any request code is examined.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        List<String> list = new ArrayList<>();
        if (requestCode == photoPicker.getCameraRequestCode()) {
            if (picAdapter == null) {
                return;
            }
            // A camera shot yields one path, the file the photo picker wrote to.
            list.add(photoPicker.getPhotoPath());
        } else if (requestCode == photoPicker.getAlbumRequestCode()) {
            if (data == null) {
                return;
            }
            // An album pick yields the list of checked images carried in the result intent.
            list = PhotoChooser.getCheckedImages(data);
        }
        if (picAdapter != null && list != null && list.size() > 0) {
            // The manager adds the new local paths and returns its full list, which setDatas
            // copies with an add row in front.
            List<ProfilePic> datas = ProfilePicManager.getInstance().addLocalPaths(list);
            picAdapter.setDatas(datas);
            // If the new pictures filled the list, this removes the add row that setDatas just put
            // back.
            picAdapter.updateAddItem();
            // Starts uploads for the pictures the manager holds as pending; progress returns
            // through uploadFinishListener.
            ProfilePicManager.getInstance().uploadPendingPics();
        }
    }

    /**
     * Records the task's status, and its url and key when finished, in the manager, then redraws
     * the whole list because the row index of the task is not looked up.
     */
    private void uploadPicStatus(int integer, String imageKey, String url, int status) {
        if (picAdapter == null) {
            return;
        }
        ProfilePicManager.getInstance().updateTaskResult(integer, imageKey, url, status);
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Holds one picture cell: the image plus an overlay made of cover, retry icon and progress
     * bar, whose visibility reflects the upload state.
     */
    private class PicViewHolder extends RecyclerView.ViewHolder {
        MeMeDraweeView picImage;
        ImageView retryIcon;
        ProgressBar progressBar;
        View coverView;
        PicViewHolder(View itemView) {
            super(itemView);
            picImage = (MeMeDraweeView) itemView.findViewById(R.id.pic_item);
            retryIcon = (ImageView) itemView.findViewById(R.id.pic_retry);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pic_progress);
            coverView = itemView.findViewById(R.id.pic_cover);
        }

        void bind(final ProfilePic item) {
            // The add row is recognised by its url being the literal add and shows the plus image.
            if (item.getUrl().equals("add")) {
                ImageLoader.with(picImage).placeholder(R.drawable.default_cover)
                        .fallback(R.drawable.default_head).load(R.drawable.image_plus);
            } else if (!TextUtils.isEmpty(item.getLocalPath()) && new File(item.getLocalPath()).exists()){
                ImageLoader.with(picImage).placeholder(R.drawable.default_cover)
                        .fallback(R.drawable.default_cover)
                        .load(item.getLocalPath());
            } else {
                ImageLoader.with(picImage).placeholder(R.drawable.default_cover)
                        .fallback(R.drawable.default_cover)
                        .load(item.getUrl());
            }
            // 1: uploading, 2: upload failed
            switch (item.getUploadState()) {
                // Uploading shows the cover with a spinner, failed shows the cover with a retry
                // icon, and any other state hides the whole overlay.
                case 1:
                    coverView.setVisibility(View.VISIBLE);
                    retryIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    coverView.setVisibility(View.VISIBLE);
                    retryIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    coverView.setVisibility(View.GONE);
                    retryIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }

        void setRetryListener(View.OnClickListener onClickListener) {
            // While the spinner shows, no retry listener is set, so an uploading picture cannot be
            // retried.
            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            retryIcon.setOnClickListener(onClickListener);
            coverView.setOnClickListener(onClickListener);
        }

        void setItemListener(View.OnClickListener onClickListener) {
            // When the retry icon shows, the plain item listener is skipped, leaving a failed
            // picture with only the retry menu.
            if (retryIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            coverView.setOnClickListener(onClickListener);
            progressBar.setOnClickListener(onClickListener);
            itemView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Adapter over the picture rows; index 0 may be the add row, so indices passed to
     * ProfilePicManager are reduced by one whenever that row is present.
     */
    private class PicAdapter extends RecyclerView.Adapter<PicViewHolder> {
        private List<ProfilePic> datas;

        public PicAdapter(List<ProfilePic> datas) {
            this.datas = datas;
        }

        public List<ProfilePic> getDatas() {
            // Returns an empty list instead of null, so the drag callbacks can index it without a
            // null check.
            return datas == null ? Collections.<ProfilePic>emptyList() : datas;
        }



        /**
         * Adds or removes the leading add row after the picture count changes, then tells the view
         * what changed.
         */
        public void updateAddItem() {
            if (datas == null || datas.isEmpty()) {
                return;
            }
            // When the manager reports full, row 0 is removed on the premise that it is the add
            // row.
            if (ProfilePicManager.getInstance().isFull()) {
                datas.remove(0);
                notifyItemRemoved(0);
                return;
            }
            // A missing add row is inserted at the front and the list scrolls back to it; if it is
            // already there, the whole list is redrawn.
            if (!datas.get(0).isAddItem()) {
                datas.add(0, ProfilePic.createAddItem());
                notifyItemInserted(0);
                if (picListView != null) {
                    picListView.smoothScrollToPosition(0);
                }
                return;
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the index of the last row carrying the task id, or 0 when no row matches.
         */
        public int findPositionByTaskId(int taskId) {
            int pos = 0;
            for (int i = 0; i < datas.size(); ++i) {
                if (datas.get(i).getTaskId() == taskId) {
                    pos = i;
                }
            }
            return pos;
        }

        /**
         * Replaces the rows in place, keeping the same list object, and puts an add row first; a
         * null argument leaves the rows untouched.
         */
        public void setDatas(List<ProfilePic> datas) {
            if (datas == null) {
                return;
            }
            this.datas.clear();
            this.datas.addAll(datas);
            this.datas.add(0, ProfilePic.createAddItem());
            this.notifyDataSetChanged();
        }

        /**
         * Builds preview sources in row order without the add row, using the local path when one
         * is set and the full url otherwise, so preview indices equal row index minus one when the
         * add row leads.
         */
        private List<String> collectPreviewUrls() {
            List<String> list = new ArrayList<>();
            for (ProfilePic pic : datas) {
                if (pic.isAddItem()) {
                    continue;
                }
                if (!TextUtils.isEmpty(pic.getLocalPath())) {
                    list.add(pic.getLocalPath());
                } else {
                    list.add(pic.getFullUrl());
                }
            }
            return list;
        }

        @NonNull
        @Override
        public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PicViewHolder(LayoutInflater.from(EditingActivity.this).inflate(R.layout.item_view_pic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final PicViewHolder holder, int position) {
            // Listeners are attached on each bind because the holder decides from the current
            // overlay state which of them take effect.
            final ProfilePic item = datas.get(position);
            holder.bind(item);
            holder.setItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        new MemeToast(EditingActivity.this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                        return;
                    }
                    // Any picture row, or the add row when no photo picker exists, opens the
                    // delete, preview and cancel menu instead of the picker.
                    if (!item.isAddItem() || photoPicker == null) {
                        final int cyan = EditingActivity.this.getResources().getColor(R.color.new_text_main_color);
                        showActionMenu(
                                holder.getAdapterPosition(),
                                AlertItem.create().withContent(getString(R.string.delete))
                                        .withColor(cyan),
                                AlertItem.create().withContent(getString(R.string.image_preview))
                                        .withColor(cyan),
                                AlertItem.create().withContent(getString(R.string.cancel))
                                        .withColor(cyan));
                        return;

                    }
                    // The add row counts as one row, so with the add row plus three pictures, 9
                    // minus 4 plus 1 leaves room for 6 more photos.
                    int leftChance = MAX_PIC_COUNT - picAdapter.getDatas().size() + 1;
                    photoPicker.showPhotoSourceDialog(leftChance);
                }
            });
            // Failed pictures get a menu with a re-upload entry on top of delete, preview and
            // cancel.
            holder.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        new MemeToast(EditingActivity.this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                        return;
                    }
                    final int cyan = getResources().getColor(R.color.new_text_main_color);
                    showActionMenu(
                            holder.getAdapterPosition(),
                            AlertItem.create().withContent(getString(R.string.upload_thx))
                                    .withColor(cyan),
                            AlertItem.create().withContent(getString(R.string.delete))
                                    .withColor(cyan),
                            AlertItem.create().withContent(getString(R.string.image_preview))
                                    .withColor(cyan),
                            AlertItem.create().withContent(getString(R.string.cancel))
                                    .withColor(cyan));
                }
            });
        }

        private void showActionMenu(final int position, final AlertItem ... items) {
            // The tapped entry is recognised by comparing its label with the string resources, so
            // labels must stay distinct from one another.
            new android.app.AlertDialog.Builder(EditingActivity.this)
                    .setAdapter(AlertListAdapter.ofItems(items), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            String title = items[which].content;
                            if (TextUtils.equals(title, getString(R.string.upload_thx))) {
                                // Upload single picture
                                if (datas == null) {
                                    return;
                                }
                                // Re-uploads the picture at the adapter position; with the add row
                                // present that row holds the picture, so no shift is applied here.
                                ProfilePicManager.getInstance().uploadPic(datas.get(position));
                            } else if (TextUtils.equals(title, getString(R.string.delete))) {
                                // Delete picture
                                if (datas == null || picAdapter == null) {
                                    return;
                                }
                                // The manager index is one less than the adapter position when the
                                // add row leads; for example adapter row 3 removes manager picture
                                // 2.
                                int pos = datas.get(0).isAddItem() ? position - 1 : position;
                                ProfilePicManager.getInstance().removePic(pos);
                                datas.remove(position);
                                picAdapter.notifyItemRemoved(position);
                                // After a removal leaves room and no add row leads the list, one
                                // is inserted again at the front.
                                if (datas.size() < MAX_PIC_COUNT && !datas.get(0).isAddItem()) {
                                    datas.add(0, ProfilePic.createAddItem());
                                    picAdapter.notifyItemInserted(0);
                                }
                            } else if (TextUtils.equals(title, getString(R.string.image_preview))) {
                                // Preview photo
                                if (datas == null) {
                                    return;
                                }
                                List<String> list = new ArrayList<>(collectPreviewUrls());
                                // The slider opens on the tapped picture, shifted past the add row
                                // in the same way as in collectPreviewUrls.
                                int pos = datas.get(0).isAddItem() ? position - 1 : position;
                                ImageSliderActivity.start(EditingActivity.this, list.toArray(new String[0]), pos);
                            }
                        }
                    })
                    .show();
        }

        @Override
        public int getItemCount() {
            return datas != null ? datas.size() : 0;
        }
    }

    @Subscribe
    public void OnEventMainThread(Events.PathEvent pathEvent) {
        // Carries the result of the portrait upload: on success the uploaded path is shown,
        // otherwise a long toast reports the failure; without a threadMode EventBus delivers this
        // on the posting thread.
        if (pathEvent.flag) {
            ImageLoader.with(portraitView).fallback(R.drawable.default_head)
                    .load(pathEvent.path);
        } else {
            Toast.makeText(EditingActivity.this, getString(R.string.failed_upload_portrait), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventMainThread(Events.UriEvent uriEvent) {
        // Shows the portrait from the uri carried by the event, on the main thread.
        ImageLoader.with(portraitView).fallback(R.drawable.default_head)
                .loadUri(uriEvent.uri);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both pickers receive every permission result and are left to pick out their own request
        // codes.
        if (this.portraitPicker != null) {
            portraitPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (photoPicker != null) {
            photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(Events.UserInfoEvent event) {
        UserInfo userInfo = event.userInfo;
        // An event without user info is ignored; otherwise it becomes the new source for every
        // view and dialog on this screen.
        if (userInfo != null) {
            this.userInfo = userInfo;
            refreshUserInfoViews();
        }
    }

    @Override
    public void onComplete(Uri uri) {
        // The cropped file is shown right away, before StreamService has uploaded it from the same
        // path.
        ImageLoader.with(portraitView).fallback(R.drawable.default_head)
                .load(uri.getPath());
        StreamService.startPortraitUpload(this, uri.getPath());
    }

    @Override
    public void onError(String message) {

    }

    private void showSoftInput(EditText v) {
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The result is only logged, so a refused request leaves the keyboard hidden.
        boolean handled = manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        Logger2.d("showSoftInput : %b", handled);
    }
}
