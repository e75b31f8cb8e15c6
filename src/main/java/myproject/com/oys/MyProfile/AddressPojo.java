package myproject.com.oys.MyProfile;

/**
 * One saved address: its row id in the googleplace table and its text.
 */
public class AddressPojo {
    private int id;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
