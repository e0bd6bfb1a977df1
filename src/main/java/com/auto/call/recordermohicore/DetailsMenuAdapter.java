/*
 * Extends ArrayAdapter so that each row gets its title from the string list and its icon from a
 * parallel list of drawable ids; both lists must have the same length and order.
 */
package com.auto.call.recordermohicore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The action list: one row per title, with the icon at the same index.
 */
class DetailsMenuAdapter extends ArrayAdapter<String>
{
  private ArrayList<Integer> icons;

  DetailsMenuAdapter(Context context, int layout, ArrayList<String> titles, ArrayList<Integer> icons)
  {
    // The titles are copied, so later clear and addAll calls do not change the caller's list.
    super(context, layout, android.R.id.text1, new ArrayList<String>(titles));
    this.icons = icons;
  }

  void setItems(ArrayList<String> titles, ArrayList<Integer> icons)
  {
    this.icons = icons;
    // The caller notifies once both lists are swapped.
    setNotifyOnChange(false);
    clear();
    addAll(titles);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View row = super.getView(position, convertView, parent);
    ((ImageView) row.findViewById(android.R.id.icon)).setImageResource(this.icons.get(position));
    return row;
  }
}
