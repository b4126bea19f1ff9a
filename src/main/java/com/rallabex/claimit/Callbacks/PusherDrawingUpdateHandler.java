/*
 * PusherManager calls updated after DrawingRecord has applied each drawings event.
 */
package com.rallabex.claimit.Callbacks;

public interface PusherDrawingUpdateHandler {
    void updated();
}
