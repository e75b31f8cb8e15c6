/*
 * Holds the string constant LIST_OF_ALL_ADMINS in a shared interface.
 */
package myproject.com.oys.Chat;

public interface TheConstants {
    String LIST_OF_ALL_ADMINS="LISTOFALLADMINS";
}
