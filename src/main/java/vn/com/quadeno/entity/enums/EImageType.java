/*
 * Gives each image source a fixed string, which toString returns, so SCREENSHOT_CAPTURE prints as
 * image_from_capture_screen. equalsName tests equality, and null gives false.
 */
package vn.com.quadeno.entity.enums;

public enum EImageType {
    SCREENSHOT_CAPTURE("image_from_capture_screen"),
    LOCAL_STORAGE("image_from_local_storage");
    private final String name;

    EImageType(String name) {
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
