/*
 * Public-field holder for a message: recipients, text, title, description, and image and share
 * URLs.
 */
package vn.com.quadeno.entity.social;

public class ZaloSendMessageModel extends SocialModel {
    public StringBuffer to;
    public String messageContext;
    public String title;
    public String urlImage;
    public String description;
    public String urlShare;
}
