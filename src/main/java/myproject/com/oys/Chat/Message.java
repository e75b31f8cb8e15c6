/*
 * Value for one chat message: a status code, its text, who sent it and a millisecond timestamp.
 * There are no setters, and AdapterForPreviousChat reads isSenderAdmin directly as a field.
 */
package myproject.com.oys.Chat;

public class Message {
    String Status;
    String Title;
    boolean isSenderAdmin;
    long TimeStamp;

    public Message(String status, String title, boolean isSenderAdmin, long timeStamp) {
        Status = status;
        Title = title;
        this.isSenderAdmin = isSenderAdmin;
        TimeStamp = timeStamp;
    }

    public String getStatus() {
        return Status;
    }

    public String getTitle() {
        return Title;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }
}
