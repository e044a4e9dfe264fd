package chat.meme.inke.bean.response;

/**
 * A user's roles, answer of service/getUserRoles.
 */
public class UserRoles extends FpnnResponse {
}
