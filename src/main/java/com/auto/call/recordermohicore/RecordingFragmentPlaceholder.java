/*
 * Inflates the details layout, then calls back into RecordingDetailsActivity so the activity wires
 * up views only after they exist. findView lets the activity look those views up inside this
 * fragment's view.
 */
package com.auto.call.recordermohicore;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.auto.call.recordermohi.R;

/**
 * The details screen's body: contact photo, play controls and the action list. The activity
 * finishes its setup once these views exist.
 */
public class RecordingFragmentPlaceholder extends ListFragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment manager adds the view to the container itself.
    return inflater.inflate(R.layout.recording_details, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    ((RecordingDetailsActivity) getActivity()).setupViews();
  }

  public View findView(int id)
  {
    return getView().findViewById(id);
  }
}
