// Stand-in for Firebase Realtime Database: a path in the in-memory tree that can be read and written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        this(database, join(List.of(), path));
    }

    private DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** The path may hold several keys split by '/'. */
    public DatabaseReference child(String path) {
        // Keys are not checked here; Firebase throws on keys holding '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, join(this.path, path));
    }

    /** A new child under a fresh key that sorts after every key pushed before it; nothing is written yet. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    @Override
    public String getKey() {
        return super.getKey();
    }

    /** Stores the value (an object by its public getters and fields, nulls left out); null removes the node. */
    public Task<Void> setValue(Object value) {
        database.write(path, Mapper.toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
