// Stand-in for the Firebase Realtime Database client: the in-memory tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
}
