// Stands in for libvncviewer's label tree behind LabelBindings: the labels are those of the
// server records in the address book, their ids "/"-separated paths ("Work/Servers" is the label
// Servers under Work); a label's name is the last part of its path.
package com.lantarex.vncviewer.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(LabelBindings.class)
public class ShadowLabelBindings {

  @Implementation
  protected static String[] getChildLabels(String primaryLabel) {
    String prefix = primaryLabel == null ? "" : primaryLabel + "/";
    ArrayList<String> children = new ArrayList<>();
    for (String label : ShadowSyncMgrBindings.allLabels()) {
      if (label.startsWith(prefix) && label.indexOf('/', prefix.length()) < 0) {
        children.add(label);
      }
    }
    return children.toArray(new String[0]);
  }

  @Implementation
  protected static String getFriendlyName(String label) {
    return label.substring(label.lastIndexOf('/') + 1);
  }
}
