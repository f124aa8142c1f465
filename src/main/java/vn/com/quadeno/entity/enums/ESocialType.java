/*
 * Tags each social network with a fixed string. toString returns the string, and equalsName
 * compares against it, with null giving false.
 */
package vn.com.quadeno.entity.enums;

public enum ESocialType {
    ZALO("zalo_social"),
    LINE("line_social");
    private final String name;

    ESocialType(String name) {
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
