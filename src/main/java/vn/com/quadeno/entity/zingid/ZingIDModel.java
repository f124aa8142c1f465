/*
 * Plain holder for a user name and password, both public fields.
 */
package vn.com.quadeno.entity.zingid;

public class ZingIDModel {
    public String userName;
    public String passWord;
}
