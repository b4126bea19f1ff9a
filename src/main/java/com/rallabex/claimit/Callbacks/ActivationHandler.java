/*
 * UserManager.activate reports an activation's result through success or failure.
 */
package com.rallabex.claimit.Callbacks;

public interface ActivationHandler {
    void success();
    void failure();
}
