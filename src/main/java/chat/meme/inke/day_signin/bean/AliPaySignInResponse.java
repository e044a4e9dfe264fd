package chat.meme.inke.day_signin.bean;

/**
 * Alipay sign-in pay answer; read as the ParamsResponse it is.
 */
public class AliPaySignInResponse extends ParamsResponse {
}
