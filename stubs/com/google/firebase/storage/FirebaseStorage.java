// Stand-in for Firebase Storage: files kept under the app's files folder, in storage/<path>.
package com.google.firebase.storage;

public class FirebaseStorage {
    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        // A new instance on each call, where Firebase returns one per app.
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
