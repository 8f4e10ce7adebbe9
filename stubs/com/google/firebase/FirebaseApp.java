// Stand-in for Firebase's FirebaseApp: named app instances held in the process; each has a FirebaseAuth of its own.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static final Map<String, FirebaseApp> apps = new HashMap<>();
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    /** The default app, made on first use. */
    public static synchronized FirebaseApp getInstance() {
        // Firebase throws here when no default app was initialized; this stub makes one instead.
        if (!apps.containsKey("[DEFAULT]")) apps.put("[DEFAULT]", new FirebaseApp(new FirebaseOptions()));
        return apps.get("[DEFAULT]");
    }

    public static synchronized FirebaseApp getInstance(String name) {
        if (!apps.containsKey(name)) throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        return apps.get(name);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (apps.containsKey(name)) throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        FirebaseApp app = new FirebaseApp(options);
        apps.put(name, app);
        return app;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
