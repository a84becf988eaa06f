/*
 * Shows the FAQ as an expandable list. Group titles come from the "group" string array.
 * expandableData gets a single child list holding the one string group_one, so FaqAdapter receives
 * one child list however many groups the array has.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FAQ extends BaseActivity {

  private ExpandableListView faqList;
  private List groupTitles = new ArrayList();
  private List childItems = new ArrayList();
  private ArrayList expandableData = new ArrayList();
  private FaqAdapter faqAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActionBar(getString(R.string.faq), false);
    setContentView(R.layout.faq);

    faqList = (ExpandableListView) findViewById(R.id.expand_list);
    groupTitles = Arrays.asList(getResources().getStringArray(R.array.group));
    childItems = new ArrayList();
    childItems.add(getString(R.string.group_one));

    expandableData.add(childItems);

    List groups = new ArrayList();
    // The adapter gets a fresh copy of the titles, because Arrays.asList returns a fixed-size
    // list.
    groups.addAll(groupTitles);
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    faqAdapter = new FaqAdapter(groups, expandableData, FAQ.this);

    // The inflater is handed to the adapter before the adapter is attached to the list.
    faqAdapter.setInflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), FAQ.this);
    faqList.setAdapter(faqAdapter);

  }

}
