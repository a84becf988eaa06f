package com.dalsafen.duplicatephotofixer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class DuplicateImageDetail extends BaseActivity {

  private String imagePath;
  private DisplayImageOptions displayOptions;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.item_pager_image);
    imagePath = getIntent().getStringExtra("path");

    setupActionBar(getString(R.string.preview), true);

    // The title is the text after the last separator. For example, /sdcard/DCIM/a.jpg gives a.jpg.
    // A path with no separator gives index -1 + 1 = 0, so the whole path is used.
    setTitleHtml(imagePath.substring(imagePath.lastIndexOf(File.separator) + 1, imagePath.length()), false, "");
    // RGB_565 uses two bytes per pixel with no alpha. Images are cached in memory and on disk, and
    // EXIF orientation is applied.
    displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.empty_photo)
        .showImageForEmptyUri(R.drawable.empty_photo)
        .showImageOnFail(R.drawable.empty_photo)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

    TextView textView = (TextView) findViewById(R.id.img_path);

    textView.setText(imagePath);
    textView.setSingleLine(true);
    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    textView.setFocusableInTouchMode(true);
    textView.setFreezesText(true);
    // -1 makes the marquee repeat without end, and it only scrolls while the view is selected,
    // which the following line sets.
    textView.setMarqueeRepeatLimit(-1);
    textView.setFocusable(true);
    textView.setSelected(true);

    ImageView imageView = (ImageView) findViewById(R.id.image);
    ImageLoader.getInstance().displayImage("file://" + imagePath, imageView, displayOptions, new PreviewLoadingListener(this), new PreviewProgressListener(this));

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
