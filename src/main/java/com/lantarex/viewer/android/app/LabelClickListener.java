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

  /**
   * The checkbox has already flipped state when this runs, so isChecked gives the new choice: add
   * when checked, remove when unchecked.
   */
  @Override
  public final void onClick(View view)
  {
    // Skips taps on a holder that has not been bound yet.
    if (holder.labelId != null)
    {
      if (holder.checkBox.isChecked())
      {
        LabelsAdapter adapter = holder.adapter;
        String labelId = holder.labelId;
        adapter.fragment.labelStore.addLabel(labelId);
        adapter.fragment.refreshViews();
      }
      else
      {
        LabelsAdapter adapter = holder.adapter;
        String labelId = holder.labelId;
        adapter.fragment.labelStore.removeLabel(labelId);
        adapter.fragment.refreshViews();
      }
    } 
  }
}
