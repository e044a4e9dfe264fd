/*
 * A plain mutable holder for one Instagram account's fields.
 */
package chat.meme.inke._3rdlogin.oauth;

public class InstagramUser {

	public String id;
	
	public String username;
	
	public String fullName;
	
	public String profilePic;
	
	public String accessToken;
}
