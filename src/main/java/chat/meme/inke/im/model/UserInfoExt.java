package chat.meme.inke.im.model;

import java.io.Serializable;

/**
 * Profile fields of an IM user, stored as JSON in the IM user record's extension.
 */
public class UserInfoExt implements Serializable {
    public long uid;
    public String nickName;
    public String portraitUrl;
    public String description;
    public String birthday;
    public int level;
    public int performLevel;
    public int gender;
    public int userRole;
    public int noble;
    public int isAdmin;
}
