package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError, which can't be had here. The in-memory database never
 * fails, so none is ever made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
