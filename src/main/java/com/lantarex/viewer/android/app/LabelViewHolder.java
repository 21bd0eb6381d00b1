/*
 * Holds one CheckBox row; the click listener is attached once, and each bind sets the text and
 * checked state and records the label's source key.
 */
package com.lantarex.viewer.android.app;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.lantarex.viewer.android.model.LabelSource;

public final class LabelViewHolder extends RecyclerView.ViewHolder
{
  final LabelsAdapter adapter;
  protected CheckBox checkBox;
  String labelId;
  
  public LabelViewHolder(LabelsAdapter adapter, CheckBox checkBox)
  {
    super(checkBox);
    this.adapter = adapter;
    this.checkBox = checkBox;
    this.checkBox.setOnClickListener(new LabelClickListener(this, adapter));
  }
  
  final void bind(LabelSource label, boolean checked)
  {
    this.checkBox.setText(label.getFullPath());
    this.checkBox.setChecked(checked);
    // Holders are reused for other positions, so the key is replaced on every bind to keep clicks
    // aimed at the row now shown.
    labelId = label.getSourceKey();
  }
}
