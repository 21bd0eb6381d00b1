/*
 * Checkbox handler for one label row: it reads the box's new checked state, adds or removes the
 * row's label key in the fragment's labelStore, then refreshes the fragment's views.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class LabelClickListener
  implements View.OnClickListener
{
  final LabelViewHolder holder;
  final LabelsAdapter adapter;
  
  LabelClickListener(LabelViewHolder holder, LabelsAdapter adapter) {
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view)
  {
    // labelId is null until bind has run, and then the click changes nothing.
    if (holder.labelId != null)
    {
      if (holder.checkBox.isChecked())
      {
        holder.adapter.fragment.labelStore.addLabel(holder.labelId);
        holder.adapter.fragment.refreshViews();
      }
      else
      {
        holder.adapter.fragment.labelStore.removeLabel(holder.labelId);
        holder.adapter.fragment.refreshViews();
      }
    } 
  }
}
