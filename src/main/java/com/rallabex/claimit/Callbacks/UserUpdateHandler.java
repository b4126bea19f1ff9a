/*
 * UserManager's update methods hand this to the sync layer for each account change.
 */
package com.rallabex.claimit.Callbacks;

public interface UserUpdateHandler {
    void updateSuccess();
    void updateFailed();
}
