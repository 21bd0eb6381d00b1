/*
 * Callback that ViewHeirarchyWalker invokes once for each view it reaches, the root included.
 */
package com.lantarex.viewer.android.utility;

import android.view.View;

public interface ViewHeirarchyVisitor {

    void visitView(View view);
}
