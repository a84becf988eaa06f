package com.dalsafen.duplicatephotofixer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;

import java.io.File;

public class DuplicateImageDetail extends BaseActivity {

  private String imagePath;
  private d_2 displayOptions;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.item_pager_image);
    // The "path" extra must be non-null. The title is the part after the last separator, so
    // "/sdcard/DCIM/a.jpg" becomes "a.jpg".
    imagePath = getIntent().getStringExtra("path");

    setupActionBar(getString(R.string.preview), true);

    setTitleHtml(imagePath.substring(imagePath.lastIndexOf(File.separator) + 1, imagePath.length()), false, "");
    displayOptions = new f_2()
        .a(R.drawable.empty_photo)
        .b(R.drawable.empty_photo)
        .c(R.drawable.empty_photo)
        .b(true)
        .c(true)
        .d(true)
        .a(Bitmap.Config.RGB_565)
        .a();

    TextView textView = (TextView) findViewById(R.id.img_path);

    textView.setText(imagePath);
    textView.setSingleLine(true);
    // A marquee scrolls only while the view is focusable and selected, hence the calls below. A
    // repeat limit of -1 repeats forever.
    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    textView.setFocusableInTouchMode(true);
    textView.setFreezesText(true);
    textView.setMarqueeRepeatLimit(-1);
    textView.setFocusable(true);
    textView.setSelected(true);

    ImageView imageView = (ImageView) findViewById(R.id.image);
    g_2.a().a("file://" + imagePath, imageView, displayOptions, new PreviewLoadingListener(this), new PreviewProgressListener(this));

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        System.out.println("Class name=======" + getClass().getName());
        if ( !getClass().getName().contains("SliderMenu") )
          goBack();
        break;
      default:
        break;
    }
    return true;
  }

}
