/*
 * Callback pair for a login: a LoginInfo on success, or a message on failure.
 */
package vn.com.quadeno.entity.social;

public interface LoginSocialListener {
    void onSuccess(LoginInfo info);
    void onFailure(String message);
}
