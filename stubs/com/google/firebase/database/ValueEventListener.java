package com.google.firebase.database;

/**
 * Stand-in for Firebase's ValueEventListener, which can't be had here.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
