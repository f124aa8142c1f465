/*
 * Public-field holder for an invitation: recipients in a StringBuffer, plus the message text.
 */
package vn.com.quadeno.entity.social;

public class ZaloInvitationModel extends SocialModel {
    public StringBuffer to;
    public String messageContext;

}
