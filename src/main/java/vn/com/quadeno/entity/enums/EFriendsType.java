/*
 * Maps each friend-list kind to a fixed string. toString returns that string, and equalsName
 * matches against it, giving false for null.
 */
package vn.com.quadeno.entity.enums;

public enum EFriendsType {
    APP_USERS("user_used_app"),
    APP_NON_USERS("user_not_used_app"),
    ALL_FRIENDS("all_friends_social");

    private final String name;

    EFriendsType(String name) {
        this.name = name;
    }

    public boolean equalsName(String otherName) {
        return (otherName == null) ? false : name.equals(otherName);
    }

    @Override
    public String toString() {
        return name;
    }

}
