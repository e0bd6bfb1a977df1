/*
 * Loads one recording's subject and note into two text fields and writes both back when the save
 * button is pressed. Each step opens its own short-lived CommentStore and closes it, so no
 * database handle outlives the call.
 */
package com.auto.call.recordermohicore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.auto.call.recordermohi.R;

/**
 * Edits the subject and comment of the recording given by the "id" extra.
 */
public class CommentsActivity extends AppCompatActivity
  implements View.OnClickListener
{
  private int id;
  private EditText subject;
  private EditText note;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.comments);
    // -1 when the extra is missing; getSubject and getNote then find no row and show empty fields.
    this.id = getIntent().getIntExtra("id", -1);
    this.subject = (EditText) findViewById(R.id.comment_subject);
    this.note = (EditText) findViewById(R.id.comment_note);
    CommentStore store = new CommentStore(this);
    store.open();
    this.subject.setText(store.getSubject(this.id));
    this.note.setText(store.getNote(this.id));
    store.close();
    findViewById(R.id.comment_save).setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    CommentStore store = new CommentStore(this);
    store.openWritable();
    store.setComment(this.id, this.subject.getText().toString(), this.note.getText().toString());
    store.close();
    // Sent after close, so the receivers reload from the committed rows.
    store.notifyDataChanged();
    finish();
  }
}
