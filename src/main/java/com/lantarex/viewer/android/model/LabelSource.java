package com.lantarex.viewer.android.model;

import android.content.Context;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.ui.EmptyStateHelper;

import java.util.ArrayList;

/**
 * Label instance that encapsulates the attributes of a label, which could
 * be a root-level label or a nested label.
 */
public final class LabelSource extends ConnectionSource {

  ///////////////////////////////////////////////////////////////////////////
  // Private Fields
  ///////////////////////////////////////////////////////////////////////////

  /**
   * List of child labels.
   */
  private ArrayList children;

  private int depth;
  private String fullPath;
  private String parentPath;

  ///////////////////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Creates a new instance.
   * @param name the label name
   * @param parentPath the parent ID
   * @param id the ID of this label
   * @param parentName the full name of the parent
   * @param depth the depth of the label
   * @param children the list of children of this label
   */
  public LabelSource(
    String name, String parentPath, String id, String parentName,
    int depth, ArrayList children) {
    super(name, id);

    this.children = children;
    this.parentPath = parentPath;
    this.depth = depth;

    // parentName must not be null. An empty parent gives a root label whose path is its own name;
    // otherwise, for example, "Work" and "Servers" give "Work/Servers".
    if (parentName.length() > 0) {
      this.fullPath = parentName + "/" + name;
      return;
    }

    this.fullPath = name;
  }

  /**
   * Returns the list of children under the label.
   * @return a list of children of the label
   */
  public final ArrayList getChildren() {
    return children;
  }

  @Override
  public final boolean hasItems() {
    // A null child list is treated the same as an empty one.
    return children != null ? (children.size() > 0) : false;
  }

  /**
   * Returns the id of the parent.
   * @return the id of the parent
   */
  public final String getParentPath() {
    return parentPath;
  }

  /**
   * Returns the label name prefixed with the names of its ancestors.
   * @return the full path of the label
   */
  public final String getFullPath() {
    return fullPath;
  }

  /**
   * Returns the depth of the label in the label tree.
   * @return the label depth
   */
  public final int getDepth() {
    return depth;
  }

  /**
   * Labels use their id as the source key, unlike the default empty key.
   */
  public final String getSourceKey() {
    return this.id;
  }

  public final void bindView(Context context, EmptyStateHelper emptyState) {
    emptyState.setGraphic(
        R.id.image_placeholder_no_connections,
        R.drawable.no_connections_logo);
    emptyState.getTitleView().setText(
        context.getString(R.string.status_no_connections_label_title));
    emptyState.getSubtitleView().setText(
        context.getString(R.string.status_no_connections_label_subtitle));
    emptyState.setSearching(false);
  }

  @Override
  public final String getTypeName(Context context) {
    return context.getString(R.string.VALUE_CONNECTION_LABEL);
  }
}
