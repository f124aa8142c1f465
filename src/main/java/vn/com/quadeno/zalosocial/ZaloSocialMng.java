/*
 * Forwards each Zalo social operation (friends list, invites, messages, feed share) to its own
 * handler singleton, passing every argument through unchanged. ZaloShareFeeds.start checks the
 * call stack and throws unless the frame calling it is this class's shareFeed.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;

import vn.com.quadeno.corebusinesslogic.social.AbstractSocial;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.SocialModel;

public class ZaloSocialMng extends AbstractSocial
{
    private static ZaloSocialMng helper;

    public static ZaloSocialMng getInstance(){
        if(helper == null){
            helper = new ZaloSocialMng();
        }
        return helper;
    }

    @Override
    public void ZaloFriendsList(Activity activity, EFriendsType eFriendsType, SocialTaskCompleted listener) throws Exception {
        ZaloFriendsList.getInstance().request(activity, eFriendsType, listener);
    }

    @Override
    public void inviteFriends(Activity activity,EHandleType eHandleType, SocialModel socialInfo, SocialTaskCompleted listener) throws Exception {
        ZaloInviteFriends.getInstance().start(activity, eHandleType, socialInfo, listener);
    }

    @Override
    public void sendMessages(Activity activity, EHandleType eHandleType, SocialModel socialInfo, SocialTaskCompleted listener) throws Exception {
        ZaloSendMessages.getInstance().start(activity, eHandleType, socialInfo, listener);
    }

    @Override
    public void shareFeed(Activity activity, EHandleType eHandleType, SocialModel socialInfo, SocialTaskCompleted listener) throws Exception {
        // Keep this call direct: wrapping it in another method or lambda shifts the stack frame
        // that ZaloShareFeeds.start checks and makes start throw.
        ZaloShareFeeds.getInstance().start(activity, eHandleType, socialInfo,listener);
    }
}
