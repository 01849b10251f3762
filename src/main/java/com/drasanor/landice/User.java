package com.drasanor.landice;

/**
 * The current user, shared through App. The user's data itself is kept by PersonDBHandler.
 */
public class User {

}
