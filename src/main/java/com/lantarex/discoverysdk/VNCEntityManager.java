/*
 * Hooks an entity uses to admit requests, deregister itself, and reach its discoverer.
 */
package com.lantarex.discoverysdk;

interface VNCEntityManager
{
    boolean requestStarted();
    void requestFinished();
    void removeEntity(VNCEntityImpl entity);
    VNCDiscoverer getDiscoverer();
}
