/*
 * Native code builds a message box through the registered factory and hands the answer back
 * through msgBoxResult with the same token.
 */
package com.lantarex.vncviewer.jni;

public final class MsgBoxBindings {

  public interface MsgBox {
    /**
     * Buttons use the low four bits, icons the next four and the default button 0x100. So MB_YESNO
     * | MB_ICONWARNING | MB_DEFBUTTON2 gives 0x134.
     */
    int MB_OK = 0x0,
        MB_OKCANCEL = 0x1,
        MB_YESNO = 0x4,
        MB_CUSTOM = 0x8,
        MB_ICONERROR = 0x10,
        MB_ICONQUESTION = 0x20,
        MB_ICONWARNING = 0x30,
        MB_ICONINFORMATION = 0x40,
        MB_DEFBUTTON1 = 0x0,
        MB_DEFBUTTON2 = 0x100;

    void close();
  }

  public interface MsgBoxFactory {
    MsgBox createMsgBox(SessionBindings.Session session, long token, String title,
        int buttons, String message);
  }

  private MsgBoxBindings() {
  }

  public static native void setMsgBoxFactory(MsgBoxFactory factory);

  public static native void msgBoxResult(long token, boolean ok);
}
