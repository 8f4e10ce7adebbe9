// Stand-in for Firebase Realtime Database: the callback that receives a path's data on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /**
     * Never called by these stubs, since no read here fails.
     */
    void onCancelled(DatabaseError error);
}
