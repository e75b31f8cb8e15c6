/*
 * Static fields shared across the whole process; each write replaces the value for every reader.
 */
package myproject.com.oys.Chat;

public class Conversation {

    public static String sender,message,user,time,Date;
}
