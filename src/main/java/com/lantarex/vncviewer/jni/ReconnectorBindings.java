package com.lantarex.vncviewer.jni;

/**
 This class provides the implementation of automatically reconnecting VNC connections.
 </p>
 Whenever a connection is lost due to network problems, this class will asynchronously
 attempt the reconnect until either the max number of retries is reached or the
 connection is restored. It will also inform the user interface about the current
 reconnection progress.
 */
public final class ReconnectorBindings {

  /**
   * Called once per connection made after the factory is set.
   */
  public interface DlgFactory {

    /**
     A Reconnection dialog reports the progress of automatic reconnection
     to the user, and provides a Cancel button that will stop it, or abort
     it.
     </p>
     After Close() is called, the dialog may have been deleted by its parent,
     so no further calls must be made to its virtual methods.
     */
    ReconnectDlg createReconnectDlg(SessionBindings.Session session);
  }

  public interface ReconnectDlg {

    /**
     Makes the dialog box visible.
     </p>
     This must be called before the first call to DoEvents().  It is not
     needed again if the dialog is concealed with Hide() and then redisplayed.
     The vncviewer resolver parameter is passed in so that the dialog can
     optionally display one of the labels associated with this connection.
     */
    void show(String reserved, String resolver);

    /**
     Conceals the dialog, but does NOT delete it.  Show() can be called to
     redisplay the dialog after it has been hidden.
     */
    void hide();

    /**
     Destroys the dialog.  No other methods should be called after calling
     Close().  Note that this is necessary rather than destroying the dialog
     in the destructor.
     */
    void close();
  }

  private ReconnectorBindings() {
  }

  /**
   Sets the factory used to create automatic reconnection notification dialogs.
   </p>
   The new factory is used to create dialogs when connections are made after
   SetDlgFactory() has been called, so it should be set as early as possible
   during initialization.  The factory's object must still exist when Quit()
   is called.
   */
  public static native void setDlgFactory(DlgFactory factory);
}
