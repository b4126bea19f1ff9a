/*
 * Reports a love update: the resulting count on success, otherwise failure.
 */
package com.rallabex.claimit.Callbacks;

public interface LoveUpdateHandler {
    void success(int count);
    void failure();
}
