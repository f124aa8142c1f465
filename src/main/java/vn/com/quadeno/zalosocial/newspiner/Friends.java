package vn.com.quadeno.zalosocial.newspiner;

/**
 * One Zalo friend in a pick list: name, id, avatar URL and whether the user checked it.
 */
public class Friends {
    private String name;
    private String uID;
    private String avatar;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
