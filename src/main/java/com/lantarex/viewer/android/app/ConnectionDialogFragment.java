/*
 * Lets the user tick labels from a SourceRepository, keeping the chosen ones in labelStore. The
 * repository supplies the rows that LabelsAdapter draws in the RecyclerView, and each row's
 * checkbox writes back to labelStore. setLabels can come before or after onCreateView, and the
 * adapter is bound by whichever of the two finds the other's data ready. While resumed, the
 * fragment is a repository listener and redraws on onLabelsChanged; onPause stops this. labelStore
 * must be set before the first refresh, because refreshViews reads it.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.model.SourceListener;
import com.lantarex.viewer.android.model.SourceRepository;
import com.lantarex.viewer.android.utility.Util;

import java.util.UUID;

public final class ConnectionDialogFragment extends BaseDialogFragment implements ConfirmationCallback, SourceListener
{
  public static String TAG = "LabelsSelectorFragment";
  /**
   * Static, so the value is made once when the class loads and every instance shares it;
   * RemoveAllClickListener passes it with the clear-all confirmation.
   */
  public static final String instanceId = UUID.randomUUID().toString();
  private Toolbar toolbar;
  private LinearLayoutManager layoutManager;
  android.support.v7.widget.RecyclerView recyclerView;
  private LabelsAdapter adapter;
  private Button removeAllButton;
  ServerEntry labelStore;
  
  private boolean started = false;

  private SourceRepository labels;

  public final void setLabels(SourceRepository labels)
  {
    this.labels = labels;
    // recyclerView is null until onCreateView runs, so before that the binding is left to
    // onCreateView.
    if (recyclerView != null)
    {
      bindAdapter();
    }
    // registerListener does nothing until onResume has set started, so an early call here is harmless and
    // onResume repeats it.
    registerListener();
  }

  public final void setLabelStore(ServerEntry labelStore)
  {
    this.labelStore = labelStore;
  }

  private void bindAdapter()
  {
    adapter = new LabelsAdapter(this, labels);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_labels_selector, container, false);
    toolbar = (Toolbar)view.findViewById(R.id.labels_toolbar);
    toolbar.setNavigationOnClickListener(new BackClickListener(this));
    toolbar.setTitle(R.string.label_pick_labels_title);
    recyclerView = (RecyclerView)view.findViewById(R.id.labels_selector_recycler_view);
    layoutManager = new Util.LLManagerAutoMeasureOff(getContext());
    recyclerView.setLayoutManager(layoutManager);
    removeAllButton = (Button)view.findViewById(R.id.remove_all_labels_button);
    removeAllButton.setOnClickListener(new RemoveAllClickListener(this));
    // Binds here only when setLabels came first; otherwise setLabels binds once recyclerView
    // exists.
    if (labels != null)
    {
      bindAdapter();
    }
    return view;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    started = true;
    registerListener();
  }

  /**
   * Runs from both setLabels and onResume. Whichever comes second does the registration, so
   * refreshViews never runs before the views are inflated.
   */
  private void registerListener()
  {
    if ((started) && (labels != null))
    {
      labels.addListener(this);
      refreshViews();
    }
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    // Clearing started makes a setLabels call made while paused skip registration until the next
    // onResume.
    started = false;
    if (labels != null)
    {
      labels.removeListener(this);
    }
  }

  final void refreshViews()
  {
    // The remove-all button is enabled only while labelStore holds at least one label, and
    // notifyDataSetChanged rebinds every row so each checkbox matches labelStore again.
    removeAllButton.setEnabled(labelStore.hasLabels());
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public final void onLabelsChanged(SourceRepository repository)
  {
    refreshViews();
  }

  @Override
  public final void onConfirmed(String storedMessage)
  {
    // storedMessage is ignored; any confirmation empties labelStore and redraws the list and
    // button.
    labelStore.clearLabels();
    refreshViews();
  }

  @Override
  public final void onCanceled(String storedMessage)
  {
  }

  @Override
  public final void onTeamsLoaded(SourceRepository repository)
  {
  }

  @Override
  public final void onLoadingChanged(boolean orgsChanged)
  {
  }

  @Override
  public final void onSelectionChanged(SourceRepository repository)
  {
  }

  @Override
  public final void onViewedStateChanged(SourceRepository repository)
  {
  }
}
