// Stands in for libvncviewer's keysym table behind SymbolBindings.unicodeToKeysym, by the X11
// rules: Latin-1 characters are their own keysyms, control characters map to the function
// keysyms (Return, Tab, BackSpace, Escape, Delete), other characters to 0x01000000 + code point.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SymbolBindings.class)
public class ShadowSymbolBindings {

  @Implementation
  protected static int unicodeToKeysym(int unicode) {
    if ((unicode >= 0x20 && unicode <= 0x7e) || (unicode >= 0xa0 && unicode <= 0xff)) {
      return unicode;
    }
    switch (unicode) {
      case '\n':
      case '\r':
        return SymbolBindings.XK_Return;
      case '\t':
        return SymbolBindings.XK_Tab;
      case '\b':
        return SymbolBindings.XK_BackSpace;
      case 0x1b:
        return SymbolBindings.XK_Escape;
      case 0x7f:
        return SymbolBindings.XK_Delete;
      default:
        break;
    }
    // no keysym for other control characters, surrogates, non-characters
    if (unicode < 0x20 || (unicode >= 0x80 && unicode < 0xa0)
        || (unicode >= 0xd800 && unicode <= 0xdfff) || (unicode >= 0xfdd0 && unicode <= 0xfdef)
        || (unicode & 0xfffe) == 0xfffe || unicode > 0x10ffff) {
      return 0;
    }
    return 0x01000000 | unicode;
  }
}
