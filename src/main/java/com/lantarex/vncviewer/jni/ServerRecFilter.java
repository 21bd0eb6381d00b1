/*
 * Immutable record of an id, a name and a Restriction. A list of these is passed to the directory
 * callback as its top level.
 */
package com.lantarex.vncviewer.jni;

public final class ServerRecFilter {

  public final String id;
  public final String name;
  public final Restriction restriction;

  public ServerRecFilter(String id_, String name_, Restriction restriction_) {
    this.id = id_;
    this.name = name_;
    this.restriction = restriction_;
  }

  public enum Restriction
  {
    NONE,
    UNKNOWN,
    R2FA
  }

}
