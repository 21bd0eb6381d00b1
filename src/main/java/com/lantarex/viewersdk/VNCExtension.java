package com.lantarex.viewersdk;

/**
 * Interface to represent VNC extension.
 *
 * Currently it does not provide any methods and it is used as placeholder.
 */
public interface VNCExtension
{
}
