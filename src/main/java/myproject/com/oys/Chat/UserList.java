/*
 * Keeps a single ChatUser in a public static field, reachable without an instance.
 */
package myproject.com.oys.Chat;

public class UserList {
    public static ChatUser user;
}
