/*
 * Empty abstract base that LoginInfo and the Zalo models extend; it declares no members.
 */
package vn.com.quadeno.entity.social;

public abstract class SocialModel {

}
