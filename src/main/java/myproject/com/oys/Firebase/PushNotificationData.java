/*
 * Holds a notification's icon, id, title, text and sound, all fixed by the constructor; only id,
 * title and text can be read back.
 */
package myproject.com.oys.Firebase;

/**
 * The parts of a push message that the notification shows.
 */
public class PushNotificationData {
    private String icon;
    private int id;
    private String title;
    private String textMessage;
    private String sound;

    public PushNotificationData(String icon, int id, String title, String textMessage, String sound) {
        this.icon = icon;
        this.id = id;
        this.title = title;
        this.textMessage = textMessage;
        this.sound = sound;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTextMessage() {
        return textMessage;
    }
}
