// Stand-in for Firebase's FirebaseOptions: a Firebase project's settings, of which the stand-ins need none.
package com.google.firebase;

/**
 * Empty here, unlike Firebase's, which holds the project's API key and IDs and has a Builder.
 */
public final class FirebaseOptions {
}
