package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseReference, which can't be had here: a slash-separated path in
 * the in-memory tree of FirebaseDatabase.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        database.setValue(path, value);
    }

    //answers at once with what is stored at this path
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.getValue(path)));
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }
}
