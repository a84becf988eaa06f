/*
 * Settings screen that edits the stored similarity level with a seek bar and shows it as a percent
 * label. Pressing apply saves the bar's value and finishes with RESULT_OK and a settings_applied
 * extra, so the calling screen can tell the settings changed.
 */
package com.dalsafen.duplicatephotofixer.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsafen.duplicatephotofixer.BaseActivity;
import com.dalsafen.duplicatephotofixer.PreferencesStore;
import com.dalsafen.duplicatephotofixer.R;

/**
 * Scan settings: the similarity level, in percent, that two photos must reach to be grouped.
 */
public class LevelSettings extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private PreferencesStore prefs;
    private SeekBar levelSeek;
    private TextView levelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_settings);
        setupActionBar(getString(R.string.scan_settings), false);
        prefs = new PreferencesStore(this);
        levelSeek = (SeekBar) findViewById(R.id.level_seek);
        levelText = (TextView) findViewById(R.id.level_txt);
        levelSeek.setOnSeekBarChangeListener(this);
        // The bar holds whole numbers, so the stored level is rounded, for example 87.6 becomes
        // 88.
        levelSeek.setProgress(Math.round(prefs.getSimilarLevel()));
        // Fills the label directly, so it shows the level even when setProgress reported no
        // change.
        onProgressChanged(levelSeek, levelSeek.getProgress(), false);
        ((Button) findViewById(R.id.apply)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The level is saved only here. Moving the bar changes just the label, and leaving by back
        // keeps the old level.
        prefs.setSimilarLevel(levelSeek.getProgress());
        Intent data = new Intent();
        data.putExtra("settings_applied", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        levelText.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
