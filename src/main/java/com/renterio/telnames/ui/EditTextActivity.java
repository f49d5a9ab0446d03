/*
 * A reusable one-field text editor started by intent. The caller puts a Bundle under the "bundle"
 * extra holding the layout resource id, title, hint and starting text. The caller gets back
 * RESULT_OK with the edited text under "text", or RESULT_DELETED. onCreate must read that bundle
 * before setContentView, because the layout id comes from it, and the EditText is looked up as
 * R.id.edit_text inside that layout. The accept and delete action bar items send clicks to
 * acceptActionPressed and deleteActionPressed, which subclasses may override.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.renterio.telnames.R;
import com.renterio.telnames.lib.RenterioActionBarActivity;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

public class EditTextActivity extends RenterioActionBarActivity {

  /**
   * This result code is one above RESULT_FIRST_USER, so it differs from RESULT_OK, RESULT_CANCELED
   * and RESULT_FIRST_USER itself.
   */
  public static int RESULT_DELETED = RESULT_FIRST_USER + 1;

  protected EditText mEditText;
  protected int mLayoutResource;
  protected String mTitle = "";
  protected String mHint = "";
  private ActionBarItem mAcceptAction;
  private ActionBarItem mDeleteAction;
  /**
   * Holds the starting text from the bundle's "text" key, and is null when that key is absent.
   */
  protected String mOriginalText = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ensureCalledFromIntent();

    Bundle b = getIntent().getBundleExtra("bundle");
    // The layout id is read from the bundle, so this has to run before setContentView; a null
    // bundle finishes the activity instead.
    initLayoutResource(b);
    setContentView(mLayoutResource);
    mEditText = (EditText) findViewById(R.id.edit_text);
    populateEditText(b);
    setTitle(mTitle);
    addActionBarButtons();
  }

  private void initLayoutResource(Bundle b) {
    if (b != null) {
      mLayoutResource = b.getInt("resource");
      mTitle = b.getString("section_title");
      mHint = b.getString("section_hint");
    } else {
      finish();
    }
  }

  private void populateEditText(Bundle b) {
    if (b != null) {
      mOriginalText = b.getString("text");
      mEditText.setText(mOriginalText);
      // An empty or missing section_hint falls back to the hint_description string.
      mEditText.setHint(TextUtils.isEmpty(mHint) ? getString(R.string.hint_description) : mHint);
    }
  }

  private void addActionBarButtons() {
    mAcceptAction =
        getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(
            R.drawable.btn_action_bar_accept);

    mDeleteAction = getGDActionBar()
        .newActionBarItem(NormalActionBarItem.class)
        .setDrawable(R.drawable.btn_action_bar_delete);
    updateActionBar();
  }

  @Override
  public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
    boolean handled = true;
    switch (item.getItemId()) {
      case R.id.action_bar_accept_item:
        acceptActionPressed();
        break;
      case R.id.action_bar_delete_item:
        deleteActionPressed();
        break;
      default:
        handled = super.onHandleActionBarItemClick(item, position);
        break;
    }
    return handled;
  }

  /**
   * Ends the editor with RESULT_DELETED; the caller removes the value. Subclasses that hide the
   * delete item never get here.
   */
  protected void deleteActionPressed() {
    setResult(RESULT_DELETED);
    finish();
  }

  /**
   * The removal lasts only until updateActionBar runs again, because that method adds both items
   * back.
   */
  protected void hideDeleteAction() {
    getGDActionBar().removeItem(mDeleteAction);
  }

  @Override
  public void updateActionBar() {
    super.updateActionBar();

    // Both items are removed first so repeated calls don't add duplicates, then added back with
    // accept before delete.
    getGDActionBar().removeItem(mDeleteAction);
    getGDActionBar().removeItem(mAcceptAction);

    addActionBarItem(mAcceptAction, R.id.action_bar_accept_item);
    addActionBarItem(mDeleteAction, R.id.action_bar_delete_item);
  }

  protected void acceptActionPressed() {
    String text = mEditText.getText().toString();

    // Empty text is refused with an inline field error and the activity stays open; non-empty text
    // is returned under "text" with RESULT_OK.
    if (!TextUtils.isEmpty(text)) {
      Intent data = new Intent();

      data.putExtra("text", text);

      setResult(RESULT_OK, data);
      finish();
    } else {
      mEditText.setError(getResources().getString(R.string.error_empty_value));
    }
  }
}
