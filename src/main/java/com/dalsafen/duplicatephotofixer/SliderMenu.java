/*
 * Runs the main scan screen: a navigation drawer of share, about, rate, language and FAQ entries,
 * an options menu, and a grid of duplicate-photo results. onCreate reads a launch flag from the
 * intent, takes a partial wake lock, and binds views. It then either asks for a scan source,
 * starts a ScanTask, opens LevelSettings or opens DirectoryPicker. Every scan goes through
 * startScan, which clears the cache and the result views before a new ScanTask runs. The ready
 * flag is cleared by prepareScan and checked before most menu and drawer actions. Results from
 * settings, the directory picker and the detail gallery return through onActivityResult and
 * usually start another scan.
 */
package com.dalsafen.duplicatephotofixer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsafen.duplicatephotofixer.util.LevelSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class SliderMenu extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private boolean initialized = false;
	/**
	 * hideMenu is read by onPrepareOptionsMenu to hide or show every menu item at once;
	 * firstLaunch is passed on to DirectoryPicker as the "first" extra.
	 */
	boolean firstLaunch = false, hideMenu = false;

	/**
	 * Copied from the "flag" intent extra, default -1. Negative shows the source dialog, 0 scans
	 * the camera folder, 1 scans with an empty scanDir, and any value above 1 opens
	 * DirectoryPicker.
	 */
	private int launchFlag = -1;
	private ImageButton deleteButton;
	private TextView facebookView, twitterView, smsView, downloadView,
			mailView, aboutView, rateView, rescanView, feedbackView,
			languageView, processText, faqView;

    private View ratingView;
    PhotoScanner scanner;
    GridView gridView;
    /**
     * rescan is set true by both re-scan entries and false by the settings entry; after
     * LevelSettings returns it chooses between a plain scan and a settings rescan.
     */
    boolean rescan, scanFromCamera = false;
    Locale locale;
	private ImageChecker imageChecker;
    private UILApplication app;
    public GroupStore groupStore;
    /**
     * Request code for DirectoryPicker; onActivityResult matches it to read the "chosenDir" extra.
     */
    final int directoryRequest = 140;
    private TextView scanningPathText;
    ImageItem[] imageItems;
    /**
     * Similarity cut-off as a fraction: the stored level is divided by 100, so a level of 86 gives
     * the default 0.86.
     */
    public float threshold = 0.86f;
	public ScanTask scanTask;
    private PowerManager.WakeLock wakeLock;
	private AlertDialog.Builder optionsBuilder;
	/**
	 * Camera folder under the external storage root, evaluated once per instance and used as
	 * scanDir when launchFlag is 0.
	 */
	public final String cameraDir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
	private String[] languageNames;
	String[] imageNames;
	Integer[] groupIds;
    /**
     * False from prepareScan until results exist; gates drawer toggling, rescans, settings and
     * cache clearing.
     */
    boolean ready = false;
    RelativeLayout deleteLayout;
	/**
	 * Raw map from Integer group id to an ArrayList of ImageItem; setItemSelected and
	 * onActivityResult change those lists in place.
	 */
	LinkedHashMap groupMap;
	long selectedSize = 0;
    /**
     * Folder to scan; showOptionsDialog resets it to empty so the chosen option can set it again.
     */
    String scanDir = "";
	LinearLayout processLayout, calculatingLayout;
	DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	LinearLayout noRecordLayout;
	AlertDialog upgradeDialog;
	TextView duplicateText, duplicateCountText, markedCountText, calculatingText, processingText;
	ScanResult scanResult;
    ArrayList groupList;
    private ImageView closeView;
	public PreferencesStore prefs;
	public CacheManager cache;
    String[] languageCodes;
    public final static String[] mimeTypes = { "image/jpeg" };
	public int deleteValue = 0;
	int totalDuplicates = 0, deletedCount = 0, selectedCount = 0;
	long totalDuplicateSize = 0, deletedSize = 0;
	/**
	 * selectedOption starts equal to launchFlag and marks the preselected entry of the source
	 * dialog; -1 leaves no entry checked.
	 */
	int groupCount, pendingCount = 0, selectedOption = 0, mode = 0, sortMode = 0;
	private boolean settingsApplied;
	long lastTime = 0, lastUpdate = 0;
	Uri filesUri = MediaStore.Files.getContentUri("external");
	/**
	 * Shared scan arrays, left null here.
	 */
	int[] counts = null, ranks = null, indexes = null;

	/**
	 * Counts checked, non-null items and, as a side effect, recomputes selectedSize. Example:
	 * three items with two checked, of sizes 100 and 250, returns 2 and leaves selectedSize at
	 * 350. A null array returns 0 with selectedSize 0.
	 */
	int countMarked(ImageItem[] items) {
		int counter = 0;
        selectedSize = 0;

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
                if (items[i] != null && items[i].checked) {
                    counter += 1;
                    selectedSize += items[i].size;
                }
			}
		}
		return counter;
	}

	private void setMenuVisible(Menu menu, boolean visible) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setVisible(visible);
		}
	}

	/**
	 * Takes the path of imageItems[pos] and, in every group of groupMap, sets the checked flag of
	 * the first item with the same path. A path found in several groups is updated in each of
	 * them. groupMap and imageItems must be non-null and pos must be in range.
	 */
	void setItemSelected(boolean selected, int pos) {
		Set keys = groupMap.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			// The keys are cast to Integer, so groupMap must be keyed by Integer.
			int key = ((Integer) i.next()).intValue();
			ArrayList<ImageItem> items = new ArrayList<ImageItem>();
	        try {
	            // The copy is only used for comparing paths; the write below goes to the list
	            // stored in groupMap, so the change is visible to other users of the map.
	            items.addAll(((ArrayList) groupMap.get(key)));

	            for (int k = 0; k < items.size(); k++) {
	                if (items.get(k).path.equals(imageItems[pos].path)) {
	                    ((ImageItem) ((ArrayList) groupMap.get(key)).get(k)).checked = selected;
	                    break;
	                }
	            }
	        } finally {
	            // The finally block empties the temporary copy even when a lookup throws.
	            items.clear();
	        }
		}
	}

	/**
	 * prepareScan runs first so the cache and views are reset before the new task starts. The five
	 * flags are passed to ScanTask unchanged. A previous task reference is dropped here, not
	 * cancelled.
	 */
	void startScan(boolean automark, boolean unmarkall, boolean isScan, boolean isSetting, boolean fromDetails) {
		prepareScan();
        if (scanTask != null) {
            scanTask = null;
        }
        scanTask = new ScanTask(this, automark, unmarkall, isScan, isSetting, fromDetails);
		scanTask.execute();
	}

    /**
     * Returns false if the file is missing on entry. Above API 18 it deletes the MediaStore row
     * and removes the file only when a row was deleted. At 18 and below it deletes the file
     * directly and broadcasts MEDIA_MOUNTED for it. Exceptions are printed and the result stays as
     * it was at that point.
     */
    final boolean deleteFile (ContentResolver contentResolver, File file) {
		boolean result = false;

        if (!file.exists()) {
            return result;
        }

        // map the legacy storage path to user 0
        if (file.getAbsolutePath().contains("/emulated/legacy/")) {
            // Only the storage folder is replaced. For example,
            // /storage/emulated/legacy/DCIM/a.jpg becomes /storage/emulated/0/DCIM/a.jpg.
            file = new File(file.toString().replace("/emulated/legacy/", "/emulated/0/"));
        }

        if (Build.VERSION.SDK_INT > 18) {
			try {
                // After the path remap, a missing file counts as already deleted and returns true.
                if (!file.exists()) {
                    result = true;
                    return result;
                }

                // The result depends only on whether a MediaStore row went away; the return value
                // of file.delete() below is ignored.
                result = deleteFromMediaStore(getContentResolver(), file);

				if (result) {
					try {
                        if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Thread.sleep(0);
                if (!file.exists()) {
                    result = true;
                    return result;
                }

				// On older APIs the result is the file system's own delete result.
				result = file.delete();

				if (result) {
					try {
                        file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
                        // The mount broadcast asks the media scanner to pick up the change for
                        // this file's URI.
                        sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

    /**
     * Deletes rows of the external images table whose _data column equals the trimmed absolute
     * path. Returns true when at least one row was removed, and false without touching the
     * resolver when the file does not exist.
     */
    boolean deleteFromMediaStore (ContentResolver aContentResolver,
                                          File aFile) {
        String path;
        Uri uri;
        int filesDeleted = 0;
        boolean result = false;

        if (aFile.exists()) {
            try {
                path = aFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            filesDeleted = aContentResolver.delete(uri, "_data=?",
                    new String[] { path.trim() });
            if (filesDeleted > 0) {
                result = true;
            }
        }
        return result;
    }

	/**
	 * Reports true unless the package manager throws NameNotFoundException for the name.
	 */
	private boolean isPackageInstalled(String packagename) {
        boolean result = true;
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        return result;
    }

    /**
     * Opens the cache, clears stored scan data and closes it again. Runs before every scan and in
     * onDestroy.
     */
    private void resetCache() {
        cache.open();
        cache.clearScanData();
        cache.close();
    }

	/**
	 * The drawer TextViews must already be assigned by onCreate, since listeners are set on them
	 * here. This method creates prefs and cache, hides the result areas, and then dispatches on
	 * launchFlag.
	 */
	private void bindViews() {
        closeView = (ImageView) findViewById(R.id.close);
        downloadView = (TextView) findViewById(R.id.download);
        processText = (TextView) findViewById(R.id.process_txt);
        processingText = (TextView) findViewById(R.id.processing_txt);
        processLayout = (LinearLayout) findViewById(R.id.process_linear);
        calculatingLayout = (LinearLayout) findViewById(R.id.calculating_linear);
        noRecordLayout = (LinearLayout) findViewById(R.id.no_record);
        calculatingText = (TextView) findViewById(R.id.calculating_txt);
        scanningPathText = (TextView) findViewById(R.id.scanning_path);
        duplicateCountText = (TextView) findViewById(R.id.duplicate_count);
        markedCountText = (TextView) findViewById(R.id.marked_count);
        duplicateText = (TextView) findViewById(R.id.duplicate_txt);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_relative);
        deleteButton = (ImageButton) findViewById(R.id.delete);
        gridView = (GridView) findViewById(R.id.grid);

        closeView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        mailView.setOnClickListener(this);
        smsView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        rescanView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        faqView.setOnClickListener(this);

        // prefs is created here, so onCreate can read deleteValue only after bindViews has run.
        prefs = new PreferencesStore(this);
        if (prefs.isClose()) {
            findViewById(R.id.ads_linear).setVisibility(View.GONE);
        }
        scanFromCamera = false;
        settingsApplied = getIntent().getBooleanExtra("settings_applied", false);
        // Reloaded again in onActivityResult after LevelSettings returns.
        threshold = prefs.getSimilarLevel() / 100f;

        // Every result area stays hidden until a scan fills it; only calculatingLayout is shown,
        // by prepareScan.
        setVisibility(View.GONE, deleteLayout, noRecordLayout, processLayout, gridView);
        cache = new CacheManager(this);

        if (launchFlag < 0) {
            showOptionsDialog();
        } else if (launchFlag == 0) {
            scanDir = cameraDir;
            scanFromCamera = true;
            // When results already exist, the settings screen opens first and its result starts
            // the scan.
            if (ready) {
                openLevelSettings();
            } else {
                // start scan
                startScan(false, false, false, false, false);
            }
        } else if (launchFlag == 1) {
            if (ready) {
                openLevelSettings();
            } else {
                // open scan from internal card
                startScan(false, false, false, false, false);
            }
        } else {
            firstLaunch = true;
            Intent dirIntent = new Intent(this, DirectoryPicker.class);
            dirIntent.putExtra("first", firstLaunch);
            startActivityForResult(dirIntent, directoryRequest);
        }
	}

	/**
	 * Clears scanDir and the camera flag so the dialog listeners decide the source afresh. The
	 * builder is kept and reused, and each call resets its title, items and buttons. It is not
	 * cancelable, so only its buttons close it.
	 */
	private void showOptionsDialog() {
		// show options dialog
		scanDir = "";
		scanFromCamera = false;

        String[] options = {
                getString(R.string.captured_imgs),
                getString(R.string.scan_card),
                getString(R.string.custom_selection)
        };

        if (optionsBuilder == null) {
            optionsBuilder = new AlertDialog.Builder(this);
        }
        optionsBuilder.setTitle(getString(R.string.options_alert));
        optionsBuilder.setSingleChoiceItems(options, selectedOption, new SelectedOptionListener(this));
        optionsBuilder.setCancelable(false);
        optionsBuilder.setNegativeButton(getString(R.string.cancel), new CancelOptionListener(this));
        optionsBuilder.setPositiveButton(R.string.ok_alert, new ChoiceConfirmListener(this)).show();
	}

	/**
	 * Request code 455 is matched in onActivityResult to reload threshold and rescan.
	 */
	private void openLevelSettings() {
		Intent i = new Intent(SliderMenu.this, LevelSettings.class);
		i.putExtra("index", 1);
        startActivityForResult(i, 455);
	}

	/**
	 * Clears ready so menu actions wait while scanning, drops the previous result arrays, and
	 * shows only the calculating layout.
	 */
	private void prepareScan() {
		ready = false;
        resetCache();
        calculatingText.setText("");
		scanningPathText.setText("");
		processText.setText(getString(R.string.processing));
		setVisibility(View.GONE, deleteLayout, noRecordLayout, processLayout);
        setVisibility(View.VISIBLE, calculatingLayout);
        imageNames = null;
        groupIds = null;
		imageItems = null;
        groupList = new ArrayList();
        groupList.clear();
	}

	/**
	 * A partial wake lock keeps the CPU running with the screen off during long scans. Each call
	 * creates a new lock, and onCreate calls this once.
	 */
	private void acquireWakeLock() {
		PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"My wakelook");
		wakeLock.acquire();
	}

	/**
	 * Nulling the field makes a second call a no-op.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
			wakeLock = null;
		}
	}

	/**
	 * languageNames must be loaded before this runs; onClick loads it just before calling.
	 */
	private void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SliderMenu.this);
		builder.setTitle("");
		builder.setItems(languageNames, new SliderLanguageListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new SliderDismissDialogListener(this));
		Dialog dialog = builder.create();
		dialog.show();
	}

    /**
     * Does nothing when scanResult is null. If no item is checked it shows an alert and stops.
     * Otherwise it picks the message: the loop ends at the second checked item. For example, one
     * checked item gives img_deletion_msg, and two or more give img_deletion_msgs.
     */
    final void confirmDelete() {
        if (scanResult != null) {
            boolean selected = false;

            for (int i = 0; i < scanResult.items.length; i++) {
                if (scanResult.items[i].checked) {
                    selected = true;
                    break;
                }
            }

            if (!selected) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.img_selection))
                        .setPositiveButton(
                                getString(R.string.ok_alert), null).show();
                return;
            }

            String message = "";
            int count = 0;
            for (int i = 0; i < scanResult.items.length; i++) {
                if (scanResult.items[i].checked) {
                    count++;
                    if (count == 2) {
                        message = getString(R.string.img_deletion_msgs);
                        break;
                    } else {
                        message = getString(R.string.img_deletion_msg);
                    }
                }
            }

            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(
                    SliderMenu.this);
            // Confirming runs ExecuteTaskListener; cancel just closes the dialog.
            deleteBuilder.setTitle(
                    getString(R.string.confirm_delete_alert)).setMessage(message)
                    .setPositiveButton(getString(R.string.ok_alert),
                            new ExecuteTaskListener(this))
                    .setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

	/**
	 * Inflates a new rating layout on each call and keeps it in ratingView.
	 */
	private AlertDialog createRateDialog() {
		LayoutInflater inflater = getLayoutInflater();
		ratingView = inflater.inflate(R.layout.ratingus_alert, null);
		AlertDialog.Builder rateBuilder = new AlertDialog.Builder(this);
		rateBuilder.setView(ratingView);
		AlertDialog dialog = rateBuilder.create();
		return dialog;
	}

    /**
     * Passes isMenu to openTrackingUrl as its afterClean flag.
     */
    void trackUpgrade(boolean isMenu) {
        app = (UILApplication) getApplicationContext();
        openTrackingUrl(isMenu);
    }

	/**
	 * With isMenu false it goes straight to confirmDelete and ignores message. Both delete entries
	 * call it that way. The dialog below is built only when isMenu is true, so the check further
	 * down always hides the extra text and the continue button.
	 */
	public void showUpgradeAlert(boolean isMenu, String message) {
        if (!isMenu) {
            confirmDelete();
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.upgrade_alert, null);
        upgradeDialog = new AlertDialog.Builder(SliderMenu.this).create();
        upgradeDialog.setView(dialogView);
        upgradeDialog.setCancelable(true);
        upgradeDialog.show();

        ImageView close = (ImageView) dialogView.findViewById(R.id.close_dialog);
        TextView alertMsg =  (TextView) dialogView.findViewById(R.id.alert_msg);
        alertMsg.setText(message);
        Button cont = (Button) dialogView.findViewById(R.id.cont);
        Button upgrade = (Button) dialogView.findViewById(R.id.upgrade);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);

        if (isMenu) {
            dialogView.findViewById(R.id.txt).setVisibility(View.GONE);
            cont.setVisibility(View.GONE);
        }

        close.setOnClickListener(new CancelDialogListener(this));
        cancel.setOnClickListener(new CloseDialogListener(this));
        cont.setOnClickListener(new DismissAndRunListener(this));
        upgrade.setOnClickListener(new DismissAndSetListener(this, isMenu));
	}

	/**
	 * afterClean=true selects the after_clean tag and false selects before_clean. The intent is only
	 * started when the package lookup succeeds.
	 */
	private void openTrackingUrl(boolean afterClean) {
		String trackingUrl;
		// The device id is read from TelephonyManager for the query string built below.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		PackageInfo pInfo;
		try {
			if (!afterClean) {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				trackingUrl = "https://track.example/Pushnotificationportal/track.aspx?product_id=18&utm_source=upgradenow&UFPid=20&utm_campaign=upgrade_now&utm_medium=dpftrial&utm_content=before_clean&oslangid="
						+ Locale.getDefault().getLanguage()
						+ "&Applangid="
						+ Locale.getDefault().getLanguage()
						+ "&appversion="
						+ pInfo.versionName
						+ "&IMEI_Number="
						+ tm.getDeviceId()
						+ "&osv="
						+ android.os.Build.VERSION.SDK_INT
						+ "&email="
						+ AppUtils.getUserEmail(this);
			} else {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				trackingUrl = "https://track.example/Pushnotificationportal/track.aspx?product_id=18&utm_source=upgradenow&UFPid=20&utm_campaign=upgrade_now&utm_medium=dpftrial&utm_content=after_clean&oslangid="
						+ Locale.getDefault().getLanguage()
						+ "&Applangid="
						+ Locale.getDefault().getLanguage()
						+ "&appversion="
						+ pInfo.versionName
						+ "&IMEI_Number="
						+ tm.getDeviceId()
						+ "&osv="
						+ android.os.Build.VERSION.SDK_INT
						+ "&email="
						+ AppUtils.getUserEmail(this);
			}
			// The two branches differ only in the content tag. The URL also carries the default
			// language, version name, device id, SDK level and the email from AppUtils, and is
			// opened with ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(trackingUrl));
			startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A settings result reloads threshold first so the next scan uses it. rescan forces a
		// plain scan; otherwise a scan with isSetting true runs only when results exist.
		if (resultCode == RESULT_OK && requestCode == 455) {
            threshold = prefs.getSimilarLevel() / 100f;
			if(rescan){
				startScan(false, false, false, false, false);
			} else if (ready) {
                startScan(false, false, false, true, false);
            }
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
            // The delete-and-report task runs only while the result grid is shown.
            if (gridView.getVisibility() == View.VISIBLE) {
                new DeleteAndReportTask(this, requestCode, resultCode, data).execute();
            }
        } else if (requestCode == 47152 && resultCode == RESULT_OK) {
            // With no group map yet, a fresh fromDetails scan rebuilds everything.
            if (groupMap == null) {
                startScan(false, false, false, false, true);
            } else {
                // The extra key is read exactly as "grp_postion"; a negative or missing value
                // skips the copy and the scan.
                int groupPosition = data.getIntExtra("grp_postion", -1);

                if (groupPosition >= 0) {
                    // Copies edited items back by index. The group list must be at least as long
                    // as DetailGallery.photoItems, or set() throws.
                    if (DetailGallery.photoItems.size() > 1) {
                        for (int i = 0; i < DetailGallery.photoItems.size(); i++) {
                            ((ArrayList) groupMap.get(groupPosition)).set(i, DetailGallery.photoItems.get(i));
                        }
                    } else {
                        ((ArrayList) groupMap.get(groupPosition)).set(0, DetailGallery.photoItems.get(0));
                    }

                    startScan(false, false, false, false, true);
                }
            }
        } else if (requestCode == directoryRequest && resultCode == RESULT_OK) {
            // The picked folder becomes scanDir before the scan starts.
            scanDir = data.getStringExtra("chosenDir");
            startScan(false, false, false, false, false);
        } else if (gridView.getVisibility() != View.VISIBLE && noRecordLayout.getVisibility() != View.VISIBLE) {
            finish();
        }
	}

	@Override
	public void onBackPressed() {
		AppUtils.log(String.format("\tOn back pressed is called:\t%s", ""));
		// Leaving needs confirmation; ExitDialogListener handles the OK button, and the dialog
		// cannot be dismissed by touch.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.alert))
				.setMessage(getString(R.string.duplicate_back_msg))
				.setPositiveButton(getString(R.string.ok_alert),
						new ExitDialogListener(this))
				.setNegativeButton(getString(R.string.cancel), null)
				.setCancelable(false).show();
	}

	@Override
	public void onClick(View v) {
        // Goes through showUpgradeAlert with false, which leads to confirmDelete, so the formatted
        // message is not shown.
        if (v == deleteButton) {
            String message = String.format(getResources().getString(
                    R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1);
            showUpgradeAlert(false, message);
        } else if (v == closeView) {
            // The closed state is saved so bindViews hides the ads area on later launches.
            prefs.setClosed(true);
            LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ads_linear);
            adsLayout.setVisibility(View.GONE);
        } else if (v == downloadView) {
            UILApplication.getInstance().facebook.logEvent(
                    "Anti-Malware Download Click");
            // The market URI is tried first; when no app handles it, the same page opens through
            // the web store address.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dalsafen.androidantimalware&referrer=utm_source%3Dduplicatephotosfixer%26utm_medium%3Dinside_vendor_android_app%26utm_term%3Dandroidapp%26utm_content%3Don_result_page%26utm_campaign%3Dduplicatephotosfixer%26anid%3Dadmob")));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.dalsafen.androidantimalware&referrer=utm_source%3Dduplicatephotosfixer%26utm_medium%3Dinside_vendor_android_app%26utm_term%3Dandroidapp%26utm_content%3Don_result_page%26utm_campaign%3Dduplicatephotosfixer%26anid%3Dadmob")));
            }
        } else if (v == rescanView) {
            // Re-scan is ignored while a scan is running; rescan makes the settings result start a
            // plain scan.
            if (ready) {
                rescan = true;
                showOptionsDialog();
            }
        } else if (v == facebookView) {
            Intent pas = AppUtils.getFacebookIntent(this);
            startActivity(pas);
        } else if (v == twitterView) {
            AppUtils.shareOnTwitter(this);
        } else if (v == mailView) {
            AppUtils.shareByMail(this);
        } else if (v == smsView) {
            AppUtils.shareBySms(this);
        } else if (v == aboutView) {
            startActivity(new Intent(SliderMenu.this, About.class));
        } else if (v == rateView) {
            AlertDialog dialog = createRateDialog();
            dialog.show();

            if (dialog != null) {
                Button ok = (Button) dialog.findViewById(R.id.ok_rate_us);
                // The OK button lives in the inflated rating layout and is found after show so the
                // dialog's views exist.
                ok.setOnClickListener(new RateUsListener(this, dialog));
            }
        } else if (v == feedbackView) {
            Intent feedbackIntent = new Intent(SliderMenu.this,
                    Feedback.class);
            startActivity(feedbackIntent);
        } else if (v == languageView) {
            // Both arrays are loaded on each click, before the dialog reads languageNames.
            languageCodes = getResources().getStringArray(
                    R.array.multilanguagecode_array);
            languageNames = getResources().
                    getStringArray(R.array.multilanguage_array);
            showLanguageDialog();
        } else if (v == faqView) {
            Intent faqIntent = new Intent(SliderMenu.this,
                    FAQ.class);
            startActivity(faqIntent);
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);

        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slider_menu);
        imageChecker = new ImageChecker();
		setupActionBar(getString(R.string.scan_duplicates), true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new MenuDrawerToggle(this, this, drawerLayout,
                R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);
		LinearLayout socialLinear = (LinearLayout) drawerLayout
				.findViewById(R.id.social_linear);
		// The social and company containers get a listener that does nothing, so taps on them are
		// not handled by views underneath.
		socialLinear.setOnClickListener(new NoOpClickListener(this));
		LinearLayout companyLinear = (LinearLayout) drawerLayout
				.findViewById(R.id.company_linear);
		companyLinear.setOnClickListener(new NoOpClickListener(this));
		rescanView = (TextView) drawerLayout.findViewById(R.id.re_scan);
		facebookView = (TextView) drawerLayout.findViewById(R.id.fb);
		twitterView = (TextView) drawerLayout.findViewById(R.id.twitter);
		mailView = (TextView) drawerLayout.findViewById(R.id.mail);
		smsView = (TextView) drawerLayout.findViewById(R.id.sms);
		aboutView = (TextView) drawerLayout.findViewById(R.id.about);
		rateView = (TextView) drawerLayout.findViewById(R.id.rate);
		languageView = (TextView) drawerLayout.findViewById(R.id.lang);
		feedbackView = (TextView) drawerLayout.findViewById(R.id.feedback);
		faqView = (TextView) drawerLayout.findViewById(R.id.faq);
		firstLaunch = getIntent().getBooleanExtra("first", false);
		launchFlag = getIntent().getIntExtra("flag", -1);
		// The launch flag also preselects the matching entry in the source dialog.
		selectedOption = launchFlag;
		acquireWakeLock();
		bindViews();
		deleteValue = prefs.getDeleteValue();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scanTask != null && scanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			scanTask.cancel(true);
		}
        resetCache();
		releaseWakeLock();
	}

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (parent == gridView) {
            Intent intent = new Intent(SliderMenu.this,
                    DuplicateImageDetail.class);
            intent.putExtra("path", scanResult.items[position].path);
            startActivity(intent);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
        case android.R.id.home:
            if (ready) {
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.START);
				} else {
					drawerLayout.openDrawer(Gravity.START);
				}
				// Before results exist, home taps leave processed true without toggling the
				// drawer.
				processed = super.onOptionsItemSelected(item);
			}
			break;
		case R.id.delete:
			if (!ready || noRecordLayout.getVisibility() == View.VISIBLE) {
				processed = true;
				break;
			}
            String message = String.format(getResources().getString(R.string.
                    after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1);
            showUpgradeAlert(false, message);
            break;
		case R.id.re_scan:
			if(ready){
				rescan = true;
				showOptionsDialog();
			}
			break;
		case R.id.auto_mark:
			if (!ready || noRecordLayout.getVisibility() == View.VISIBLE) {
				processed = true;
				break;
			}
            startScan(true, false, false, false, false);
			break;
		case R.id.unmark_all:
			if (!ready || noRecordLayout.getVisibility() == View.VISIBLE) {
				processed = true;
				break;
			}

            startScan(false, true, false, false, false);
			break;
		case R.id.settings:
			rescan = false;
			if (ready) {
				openLevelSettings();
			}
			break;
		case R.id.delete_cache:
			if (ready) {
				cache.open();
				cache.clearCache();
				cache.close();
			}
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// hideMenu switches every item together.
		if (hideMenu) {
			setMenuVisible(menu, false);
		} else {
			setMenuVisible(menu, true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// On grant the tracking link opens; on denial with no rationale to show, AppUtils handles
		// the permanent refusal.
		case 104:
			if (AppUtils.isPermissionGranted(grantResults)) {
				openTrackingUrl(false);
			} else if (!ActivityCompat
					.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				AppUtils.onPermissionDenied(this);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the companion package is installed and no scan is running, the ads area is hidden and
		// the closed state saved. Any exception from the status check is printed and the ads stay
		// as they are.
		boolean installed = isPackageInstalled("com.dalsafen.androidantimalware");

		if (installed) {
			try {
				if (!scanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ads_linear);
                    adsLayout.setVisibility(View.GONE);
                    prefs.setClosed(true);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
