/*
 * UserManager.register passes this to the sync layer, which reports completion or failure.
 */
package com.rallabex.claimit.Callbacks;

public interface RegistrationHandler {
    void registrationComplete();
    void registrationFailed();
}
