package chat.meme.inke;

/**
 * 系统权限常量类
 */
public final class PermissionConstants {
    
    /**
     * 推送相关权限
     */
    public static final class PushPermissions {
        /** 接收消息权限 */
        public static final String PERMISSION_RECEIVE_MSG = "chat.meme.china.permission.RECEIVE_MSG";
        /** 个推服务权限 */
        public static final String PERMISSION_GETUI_SERVICE = "getui.permission.GetuiService.chat.meme.china";
        /** 小米推送接收权限 */
        public static final String PERMISSION_MIPUSH_RECEIVE = "chat.meme.china.permission.MIPUSH_RECEIVE";
        /** C2D消息权限 */
        public static final String PERMISSION_C2D_MESSAGE = "chat.meme.china.permission.C2D_MESSAGE";
    }
}
