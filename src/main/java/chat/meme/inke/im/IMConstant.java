/*
 * Collects the constants shared by the IM code: a log tag, message type and status codes, server
 * and error codes, activity request codes, string keys for picture selection and local message
 * data, and paging and level values. None of it has behavior. Every int and String here is a
 * compile-time constant, so code that uses one gets the value copied in and must be recompiled
 * when the value changes.
 */
package chat.meme.inke.im;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IMConstant {
    public static final String TAG = "MEME-IM";


    // 以下是消息体的type定义
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgTypeConstant {
    }

    public static final int MSG_TYPE_CUSTOM = 10;
    public static final int MSG_TYPE_NOTIFY = 11;

    /**
     * Like MsgTypeConstant, this annotation has SOURCE retention, so the compiler discards it and
     * nothing can read it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgUiTypeConstant {
    }

    /**
     * A message status is one of these three values; zero is also the default of an unset int
     * field, so a new ImMessage starts as pending.
     */
    public static final int STATUS_PENDING = 0; //默认状态 待处理
    public static final int STATUS_SUCCESS = 1; //成功状态
    public static final int STATUS_FAILED = 2; //失败状态

    public static final int CODE_SERVER_LIMIT = 10000;

    /**
     * The two request codes differ, so a result for picking an image can be told apart from one
     * for the camera.
     */
    public static final int REQUEST_PICK_IMAGE = 1001; //选择图片的requestCode
    public static final int REQUEST_CAMERA = 1002; //调起摄像头的requestCode

    public static final int CODE_PERMISSION_DENIED = 7101;
    public static final String SELECTED_BITMAP_PATH_KEY = "selectedBitmapPath";
    public static final String DISPLAY_BITMAP_PATH_KEY = "displayBitmapPath";

    public static final String SEND_ORIGIN_PIC_KEY = "send_origin_pic";
    public static final String SEND_PICTURE_DATA_KEY = "send_picture_data";

    //是否允许不选择图片
    public static final String CAN_SELECT_NO_PIC_KEY = "can_select_no_pic";

    //是否自动设置选择框disable状态
    public static final String DISPLAY_CHECK_BOX_TO_DISABLE_KEY = "display_check_box_to_disable";

    //云信消息总是返回发送失败
    public static final String NE_MESSAGE_ALWAYS_FAILED_KEY = "kNEMessageAlwaysFailed";

    //被对方屏蔽的提示
    public static final String CUSTOM_BLOCKED_NOTICE_TYPE_KEY = "CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE";
    public static final String CUSTOM_LOCAL_UID_KEY = "CUSTOM_MESSAGE_LOCAL_TYPE_UID";

    //用户账号类型
    public static final String USER_TYPE_KEY = "userType";
    //云信消息类型
    public static final String MESSAGE_SUB_TYPE_KEY = "kMessageSubType";

    // 消息撤回，或者过期
    public static final int ERROR_CODE_RECALLED = 8001;
    public static final int ERROR_CODE_EXPIRED = 8002;

    /**
     * 301 is the HTTP status code for a permanent redirect.
     */
    public static final int RESPONSE_CODE_REDIRECT = 301;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SILENT = 1;

    public static final int ERROR_CODE_NOT_LOGGED_IN = 6001;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int LIMIT_PAGE_SIZE = 100;

    /**
     * The levels run from one to eight in steps of one, so each constant equals its place in that
     * order.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_SIX = 6;
    public static final int LEVEL_SEVEN = 7;
    public static final int LEVEL_EIGHT = 8;

    public static final int DEFAULT_TIMEOUT = 1000;

    public static final String CONFIG_HASH_PRIMARY = "YOUR_CONFIG_KEY_PRIMARY";
    public static final String CONFIG_HASH_SECONDARY = "YOUR_CONFIG_KEY_SECONDARY";

    public static final String NEARBY_GREET_SCENE = "nearby_greet";
}
