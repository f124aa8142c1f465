package com.ralravel.zalo.zalosdk.oauth;

/**
 * One successful sign-in as Authenticator hands it to OAuthCompleteListener.
 */
public class OauthResponse {
	private long uId;
	private String oauthCode;
	private LoginChannel channel;
	private String socialId;
	private boolean isRegister;
	private String facebookAccessToken;
	private long facebookExpireTime;

	public OauthResponse() {
	}

	public OauthResponse(long uId, String oauthCode, LoginChannel channel) {
		this.uId = uId;
		this.oauthCode = oauthCode;
		this.channel = channel;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getOauthCode() {
		return oauthCode;
	}

	public void setOauthCode(String oauthCode) {
		this.oauthCode = oauthCode;
	}

	public LoginChannel getChannel() {
		return channel;
	}

	public void setChannel(LoginChannel channel) {
		this.channel = channel;
	}

	public String getSocialId() {
		return socialId;
	}

	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}

	public long getFacebookExpireTime() {
		return facebookExpireTime;
	}

	public void setFacebookExpireTime(long facebookExpireTime) {
		this.facebookExpireTime = facebookExpireTime;
	}
}
