/*
 * Plain holder for a user's id, name and email, with public mutable fields and no validation.
 */
package myproject.com.oys.Chat;

public class ChatUser {
    public String userId;
    public String userName;
    public String useremail;

    public ChatUser(String userId, String userName, String useremail) {
        this.userId = userId;
        this.userName = userName;
        this.useremail = useremail;
    }
}
