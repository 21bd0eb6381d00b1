package com.lantarex.viewer.android.app;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.LabelSource;
import com.lantarex.viewer.android.model.SourceRepository;

/**
 * Shows one checkbox per label in the repository. A box is checked when the fragment's labelStore
 * holds that label's source key.
 */
public final class LabelsAdapter extends RecyclerView.Adapter
{
  final ConnectionDialogFragment fragment;

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    LabelViewHolder holder = (LabelViewHolder) viewHolder;
    // The position indexes getAllLabels directly, so the list must keep its order and size between
    // getItemCount and binding.
    LabelSource label = (LabelSource)this.labels.getAllLabels().get(position);
    // Membership is checked by getSourceKey, the same key the holder keeps for toggling.
    holder.bind(label, fragment.labelStore.containsLabel(label.getSourceKey()));
  }

  private SourceRepository labels;

  public LabelsAdapter(ConnectionDialogFragment fragment, SourceRepository labels) {
    this.fragment = fragment;
    this.labels = labels;
  }

  @Override
  public final int getItemCount()
  {
    return labels.getAllLabels().size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index)
  {
    // Inflated without attaching, because RecyclerView adds the view itself.
    CheckBox checkbox = (CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.labels_item_cell, fragment.recyclerView, false);
    return new LabelViewHolder(this, checkbox);
  }
}
