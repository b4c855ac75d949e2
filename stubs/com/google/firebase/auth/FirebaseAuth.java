/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth, which Maven Central does not serve: the sign-in
 * screens only name its type.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
}
