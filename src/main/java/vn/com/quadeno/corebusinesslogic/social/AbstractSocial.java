package vn.com.quadeno.corebusinesslogic.social;

import android.app.Activity;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.SocialModel;

/**
 * The social features a network offers the game: friends, invitations, messages and feed shares.
 */
public abstract class AbstractSocial {

	public abstract void ZaloFriendsList(Activity activity, EFriendsType eFriendsType, SocialTaskCompleted listener)
			throws Exception;

	public abstract void inviteFriends(Activity activity, EHandleType eHandleType, SocialModel socialInfo,
			SocialTaskCompleted listener) throws Exception;

	public abstract void sendMessages(Activity activity, EHandleType eHandleType, SocialModel socialInfo,
			SocialTaskCompleted listener) throws Exception;

	public abstract void shareFeed(Activity activity, EHandleType eHandleType, SocialModel socialInfo,
			SocialTaskCompleted listener) throws Exception;
}
