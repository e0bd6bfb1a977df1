/*
 * An immutable pair of recording id and label. toString returns the label, so a plain ArrayAdapter
 * shows it without a custom row view.
 */
package com.auto.call.recordermohicore;

/**
 * One row of the calls history: a recording id and its label, which the list shows.
 */
class ListItem
{
  private final int id;
  private final String label;

  ListItem(int paramId, String paramLabel)
  {
    this.id = paramId;
    this.label = paramLabel;
  }

  int getId()
  {
    return this.id;
  }

  String getLabel()
  {
    return this.label;
  }

  @Override
  public String toString()
  {
    return this.label;
  }
}
