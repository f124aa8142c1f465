/*
 * Public-field holder for a feed post, with no recipient field.
 */
package vn.com.quadeno.entity.social;

public class ZaloShareFeedModel extends SocialModel {
    public String messageContext;
    public String title;
    public String description;
    public String urlImage;
    public String urlShare;
}
