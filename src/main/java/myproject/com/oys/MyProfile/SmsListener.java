/*
 * Callback that receives the body text of one SMS message.
 */
package myproject.com.oys.MyProfile;

public interface SmsListener {

    void messageReceived(String messageText);
}
