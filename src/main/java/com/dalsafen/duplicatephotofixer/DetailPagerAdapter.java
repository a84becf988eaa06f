/*
 * Pages through the current group of similar photos held in the static DetailGallery.photoItems
 * list, one page per photo. Each page shows the image loaded with Glide, the file size, the pixel
 * resolution and the path. It also has a checkbox whose DuplicateCheckListener writes the mark
 * back to the same shared list. getCheckedCount and getTotalSize read that list too, so counts and
 * pages reflect whatever it holds at call time. The adapter saves no state of its own, so the
 * marks live only in that list.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;

class DetailPagerAdapter extends PagerAdapter {

    /**
     * True when assertions are disabled for DetailGallery's class; instantiateItem checks the
     * inflated view for null only when they are enabled.
     */
    private static final boolean assertionsOff = !DetailGallery.class.desiredAssertionStatus();
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
	final DetailGallery gallery;
	
	/**
	 * Returns "width X height" for the file; for example, EXIF width 4000 and length 3000 give
	 * "4000 X 3000". An IOException while opening the EXIF data yields an empty string.
	 */
	private String getResolution(String path)
	{
		ExifInterface exif = null;
		Bitmap imageBitmap=null;
		String resource=null;
		String imgWidth=null;
		String imgHeight=null;
		try
		{
			exif = new ExifInterface(path);
			imgWidth=exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
			imgHeight=exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
			// no EXIF size (e.g. non-JPEG files): read the bounds from the file itself
			if(imgWidth==null || Integer.valueOf(imgWidth)==0)
			{
				try
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Bounds-only decoding fills outWidth and outHeight without allocating pixels;
					// if the file cannot be decoded both stay at -1.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					
					imgWidth=String.valueOf(options.outWidth);
					imgHeight=String.valueOf(options.outHeight);
				}
				finally
				{
					if(imageBitmap!=null)
					{
						imageBitmap.recycle();
						imageBitmap=null;
					}
				}
			}
			
			resource=imgWidth + " X " +imgHeight;
		} 
		catch(IOException exception)
		{
			exception.printStackTrace();
			resource="";
		}
		return resource;
	}

    /**
     * Counts marked items across the whole shared list; DuplicateCheckListener compares this with
     * the list size so that one photo stays unmarked.
     */
    public int getCheckedCount() {
        int checkedCount = 0;
        for (ImageItem item : DetailGallery.photoItems) {
            if (item.checked) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Sums the size of every item, marked or not, into a long.
     */
    public long getTotalSize() {
        long size = 0L;
        for (ImageItem item : DetailGallery.photoItems) {
            size += item.size;
        }
        return size;
    }

    DetailPagerAdapter(DetailGallery detailGallery, Context context) {
        super();
        gallery = detailGallery;
        inflater = LayoutInflater.from(context);
        displayOptions = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        // The page object is the view itself (see instantiateItem), so removing it from the pager
        // is all the cleanup needed.
        viewgroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // Read live from the shared list; if that list changes, the ViewPager has to be told
        // through notifyDataSetChanged.
        return DetailGallery.photoItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        View view = inflater.inflate(R.layout.item_pager_image, viewgroup, false);
        if (!assertionsOff && view == null) {
            throw new AssertionError();
        } else {
            ImageView imageview = (ImageView) view.findViewById(R.id.image);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.duplicate_chk);
            TextView filesize=(TextView) view.findViewById(R.id.file_size);
			TextView resolution=(TextView) view.findViewById(R.id.resolution);
			TextView path=(TextView) view.findViewById(R.id.path);
			path.setText(gallery.getString(R.string.path)+"  ");
			
			String size=gallery.getResources().getString(R.string.file_size);
			
			// The translated string carries a placeholder token instead of a format specifier.
			// Replacing the token with %s lets String.format insert the AppUtils.formatSize text
			// wherever the translation puts it. For example, "Size:
			// SELECTED_FILE_SIZE_DO_NOT_TRANSLATE" becomes "Size: %s".
			filesize.setText(String.format(size.replace("SELECTED_FILE_SIZE_DO_NOT_TRANSLATE", "%s"),AppUtils.formatSize(DetailGallery.photoItems.get(i).size)));
			
			String resolu=gallery.getResources().getString(R.string.img_resolution);
			
			// Same token scheme for the resolution; getResolution reads the file each time a page
			// is built.
			resolution.setText(String.format(resolu.replace("SELECTED_RESOLUTION_DO_NOT_TRANSLATE", "%s"),getResolution(DetailGallery.photoItems.get(i).path))+" px");
			
			
			// The checkbox is set from the item every time, so a rebuilt page shows the current
			// mark.
			if(DetailGallery.photoItems.get(i).checked)
				checkbox.setChecked(true);
			else
				checkbox.setChecked(false);							
				
			// The listener captures this page's index so it updates the matching list item.
			checkbox.setOnClickListener(new DuplicateCheckListener(this, checkbox, i));
			
			

            Glide.with(this.gallery).load(DetailGallery.photoItems.get(i).path).centerCrop().placeholder(R.drawable.empty_photo).into(imageview);
           
            TextView imgPath = (TextView)view.findViewById(R.id.img_path);
            imgPath.setText(DetailGallery.photoItems.get(i).path);
            imgPath.setSingleLine(true);
            // A marquee scrolls only when the TextView is single-line, focusable and selected, so
            // all of these are set for long paths.
            imgPath.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            imgPath.setFocusableInTouchMode(true);
            imgPath.setFreezesText(true);
            imgPath.setMarqueeRepeatLimit(-1);
            imgPath.setFocusable(true);
            imgPath.setSelected(true);

            // isViewFromObject later matches this view by equality with the returned object.
            viewgroup.addView(view, 0);
            return view;
			 
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader) {

    }

    @Override
    public Parcelable saveState() {
        // Nothing to save: the marks live in the shared list, not in the adapter.
        return null;
    }
}
