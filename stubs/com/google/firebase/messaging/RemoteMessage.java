// Stand-in for Firebase Messaging: a push message, with its notification part and its data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(Notification notification, Map<String, String> data) {
        this.notification = notification;
        this.data = data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * May return null here; the library instead returns an empty map for a message without data.
     */
    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String icon, title, body, sound;

        public Notification(String icon, String title, String body, String sound) {
            this.icon = icon;
            this.title = title;
            this.body = body;
            this.sound = sound;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }
    }
}
