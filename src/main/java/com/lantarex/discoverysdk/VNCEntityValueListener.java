/*
 * Extends the entity callbacks with replies to asynchronous fetches and posts; note error and
 * value swap order.
 */
package com.lantarex.discoverysdk;

public interface VNCEntityValueListener extends VNCEntityListener
{
    void fetchValueResponse(VNCEntity entity, int requestID, String key,
                            int error, String value);
    void postValueOutcome(VNCEntity entity, int requestID, String key,
                          String value, int error);
}
