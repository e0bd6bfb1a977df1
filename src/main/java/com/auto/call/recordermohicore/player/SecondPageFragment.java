/*
 * Fills the player's second page from the comment store: the recording id comes from the
 * activity's intent, and its subject and note go into two text views.
 */
package com.auto.call.recordermohicore.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.CommentStore;

/**
 * Page 1: the recording's subject and comment.
 */
public class SecondPageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.player_second_page, container, false);
		// The id is -1 when the intent carries none, and the store is then asked for that id as it
		// is.
		int id = getActivity().getIntent().getIntExtra("id", -1);

		// The store is opened and closed within this call, so the page reads the comment once,
		// when its view is made.
		CommentStore store = new CommentStore(getActivity());
		store.open();
		((TextView) rootView.findViewById(R.id.playerSubject)).setText(store.getSubject(id));
		((TextView) rootView.findViewById(R.id.playerComment)).setText(store.getNote(id));
		store.close();
		return rootView;
	}
}
