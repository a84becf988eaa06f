package com.dalsafen.duplicatephotofixer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

/**
 * Logging, size formatting, storage figures, share intents and permission helpers used across the
 * app's screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static void log(String message) {
        Log.d("DuplicatePhotoFixer", message);
        System.out.println(message);
    }

    /**
     * For example, 500 gives "500 B" and 1536 gives "1.50 KB" (the decimal mark follows the
     * default locale).
     */
    public static String formatSize(long bytes) {
        String[] units = { "KB", "MB", "GB" };
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%.2f %s", value, units[unit]);
    }

    /**
     * Share of the external storage that is free once bytes more are freed, in 1/1024ths: 512 is
     * half the volume.
     */
    public static long getSavedSpace(Context context, long bytes) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long total = stat.getTotalBytes();
        return total == 0 ? 0 : (stat.getAvailableBytes() + bytes) * 1024 / total;
    }

    public static Intent getFacebookIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                + Uri.encode(context.getString(R.string.store_link))
                + "&quote=" + Uri.encode(context.getString(R.string.share_text))));
    }

    public static void shareOnTwitter(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                + Uri.encode(activity.getString(R.string.share_text)))));
    }

    public static void shareByMail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static void shareBySms(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", activity.getString(R.string.share_text));
        activity.startActivity(intent);
    }

    /**
     * Name of the first account on the device, or "" when there is none.
     */
    public static String getUserEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        return accounts.length > 0 ? accounts[0].name : "";
    }

    /**
     * True only when there is at least one result and every one is a grant.
     */
    public static boolean isPermissionGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Explains that storage access was refused for good and offers the app's settings screen.
     */
    public static void onPermissionDenied(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.alert))
                .setMessage(activity.getString(R.string.storage_permission_settings))
                .setPositiveButton(activity.getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity, activity.getPackageName());
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null).show();
    }

    public static void openAppSettings(Activity activity, String packageName) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName)));
    }

    /**
     * The store app's page first, the web page when no activity handles market links.
     */
    public static void openRatePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
