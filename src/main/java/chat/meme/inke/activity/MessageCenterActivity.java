/*
 * Shows the message center screen by inflating its layout on creation and adds no logic of its
 * own.
 */
package chat.meme.inke.activity;

import android.os.Bundle;

import chat.meme.china.R;

public class MessageCenterActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_center);
  }
}
