/*
 * Backs the results grid with the menu's flat item array and keeps, for each grid position, the
 * photo's group key and its index within that group, built once from groupMap in iteration order.
 * The constructor's tables assume the array is groupMap's groups joined in that same order. A
 * check box tap writes the item's checked flag, updates selectedIds, tells the menu and refreshes
 * the marked count. A thumbnail tap hands the group's list to DetailGallery through its static
 * fields and starts it for a result.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter of the results grid over the menu's scanResult.items, group after group. A cell shows
 * the thumbnail, which opens the group's detail screen, a check box that marks the photo for
 * deletion, and the group number.
 */
public class GroupStore extends BaseAdapter implements View.OnClickListener {
    final SliderMenu menu;
    /**
     * Ids of checked items. The constructor seeds it from the items' flags, and onClick keeps it
     * in step.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * groupKeys holds the groupMap key of each position and groupIndexes the index within that
     * group: groups of 2 and 3 give keys 0,0,1,1,1 and indexes 0,1,0,1,2.
     */
    private final int[] groupKeys;
    private final int[] groupIndexes;

    public GroupStore(SliderMenu menu) {
        this.menu = menu;
        groupKeys = new int[menu.scanResult.items.length];
        groupIndexes = new int[groupKeys.length];
        int position = 0;
        for (Object key : menu.groupMap.keySet()) {
            ArrayList group = (ArrayList) menu.groupMap.get(key);
            for (int i = 0; i < group.size(); i++, position++) {
                groupKeys[position] = (Integer) key;
                groupIndexes[position] = i;
            }
        }
        for (ImageItem item : menu.scanResult.items) {
            if (item.checked) {
                selectedIds.add(item.id);
            }
        }
    }

    void showMarkedCount() {
        // The count is taken from the items' own flags, not from selectedIds, so marks set
        // anywhere else are counted too.
        menu.selectedCount = menu.countMarked(menu.scanResult.items);
        menu.markedCountText.setText(String.valueOf(menu.selectedCount));
    }

    @Override
    public int getCount() {
        return menu.scanResult.items.length;
    }

    @Override
    public Object getItem(int position) {
        return menu.scanResult.items[position];
    }

    @Override
    public long getItemId(int position) {
        return menu.scanResult.items[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(menu).inflate(R.layout.grid_item, parent, false);
        }
        ImageItem item = menu.scanResult.items[position];
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
        TextView caption = (TextView) convertView.findViewById(R.id.caption);
        Glide.with(menu).load(item.path).centerCrop().placeholder(R.drawable.empty_photo).into(thumbnail);
        // The position tag under R.id.grid lets the one shared listener find the item. A recycled
        // cell gets it rewritten on each bind.
        thumbnail.setTag(R.id.grid, position);
        thumbnail.setOnClickListener(this);
        check.setTag(R.id.grid, position);
        // setChecked does not fire click listeners, so binding a cell never changes a mark.
        check.setChecked(item.checked);
        check.setOnClickListener(this);
        // Groups are shown counted from 1, so key 0 is captioned as group 1.
        caption.setText(menu.getString(R.string.group_caption, groupKeys[position] + 1));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.grid);
        ImageItem item = menu.scanResult.items[position];
        if (v instanceof CheckBox) {
            // The check box has already toggled when onClick runs, so isChecked is the new state.
            boolean checked = ((CheckBox) v).isChecked();
            item.checked = checked;
            // remove(Integer) removes by value, not by index; removing first and adding back keeps
            // at most one entry per id.
            selectedIds.remove(Integer.valueOf(item.id));
            if (checked) {
                selectedIds.add(item.id);
            }
            menu.setItemSelected(checked, position);
            showMarkedCount();
        } else {
            // The static fields are set before the activity starts so DetailGallery can read them
            // when it is created.
            DetailGallery.sliderMenu = menu;
            DetailGallery.photoItems = (ArrayList<ImageItem>) menu.groupMap.get(groupKeys[position]);
            Intent intent = new Intent(menu, DetailGallery.class);
            // The extras carry the photo's index within its group and the group's key; request
            // code 47152 identifies this result when the menu gets it back.
            intent.putExtra("img_position", groupIndexes[position]);
            intent.putExtra("grp_postion", groupKeys[position]);
            menu.startActivityForResult(intent, 47152);
        }
    }
}
