/*
 * Callbacks for an entity's value changes and for its disappearance.
 */
package com.lantarex.discoverysdk;

public interface VNCEntityListener
{
    void changed(VNCEntity entity, String key);
    void disappeared(VNCEntity entity);
}
