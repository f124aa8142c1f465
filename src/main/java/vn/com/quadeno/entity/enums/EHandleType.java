/*
 * Pairs each of two handling modes with a fixed string. equalsName compares against that string,
 * returning false on null, and toString yields it.
 */
package vn.com.quadeno.entity.enums;

public enum EHandleType {
    UI("handle_social_feature_with_ui"),
    API("handle_social_feature_with_api");

    private final String name;

    EHandleType(String name) {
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
