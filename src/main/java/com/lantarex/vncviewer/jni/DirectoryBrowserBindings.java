package com.lantarex.vncviewer.jni;

import java.util.List;

public final class DirectoryBrowserBindings
{

  public interface Callback
  {
    /**
     * Passes the whole new top level of the directory, the teams, not a change list.
     */
    void directoryChanged(List<ServerRecFilter> topLevel);
    void directoryEntryGone(String id);
    void directorySearchCoveredChanged(boolean covered);
  }

  private DirectoryBrowserBindings()
  {
  }

}
