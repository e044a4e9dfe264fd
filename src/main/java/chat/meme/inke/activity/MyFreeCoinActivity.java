/*
 * Turns the toolbar's right image into a visible wish-bill button that opens
 * MyFreeCoinListActivity. toolbar is an inherited field, read only after super.onCreate has run.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import chat.meme.china.R;

public class MyFreeCoinActivity extends BannerNotificationActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ImageView btn = (ImageView) toolbar.findViewById(R.id.toolbar_right_image);
    btn.setImageResource(R.drawable.ic_wishbill);
    btn.setVisibility(View.VISIBLE);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(MyFreeCoinActivity.this, MyFreeCoinListActivity.class);
        startActivity(intent);
      }
    });
  }
}
