/*
 * Holds the result of a social login as plain string properties, each with a getter and a setter.
 * It is the value that LoginSocialListener.onSuccess receives, and it extends SocialModel so it
 * can pass where that base type is expected. Nothing here links loginType to the enum strings or
 * checks any field.
 */
package vn.com.quadeno.entity.social;

public class LoginInfo extends SocialModel {
    /**
     * Every field starts as null until its setter runs; setters store the value exactly as given,
     * with no trimming or validation.
     */
    private String socialID, urlAvatar, socialDisplayName, accessToken, oAuthCode, userID;
    private String loginType;

    public String getAccessToken() {

        return accessToken;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getSocialDisplayName() {
        return socialDisplayName;
    }

    public String getSocialID() {
        return socialID;
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public String getUserID() {
        return userID;
    }

    public String getoAuthCode() {
        return oAuthCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setSocialDisplayName(String socialDisplayName) {
        this.socialDisplayName = socialDisplayName;
    }

    public void setSocialID(String socialID) {
        this.socialID = socialID;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setoAuthCode(String oAuthCode) {
        this.oAuthCode = oAuthCode;
    }
}
