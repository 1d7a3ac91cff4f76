/*
 * Works out which storage or media read permission the running Android level needs, asks for it,
 * and passes the grant results to a listener supplied by the caller. There are two ways to start a
 * request. initPermissions batches the missing permissions that are either first-run or
 * rationale-worthy under platform code 34. requestStoragePermission asks for one permission under
 * code 33, first showing a custom explanation dialog when the platform advises a rationale.
 * onRequestPermissionsResult reads shared static state for each kind: the stored requestCode for
 * 33 and the permissionsNeeded list for 34. So the matching request method must run before its
 * results arrive. A denial with no rationale advised ends in an alert that can open the app's
 * settings page.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.media.AndroidVersions;

import java.util.ArrayList;

import app.photo.core.ResourceIdTable;

/**
 * Abstract with only static members, so every caller shares one requestCode, one permissionsNeeded
 * list and one set of messages; it cannot be instantiated directly.
 */
public abstract class PermissionHelper {
    /**
     * Used as the settings alert title and inside the three explanation messages; initPermissions
     * replaces it and then rebuilds the messages through updateMessages.
     */
    private static String appName = "Diary for Boys Girls with Lock";

    /**
     * Receives outcomes from onRequestPermissionsResult: onPermissionResult once per granted entry
     * of a code 34 batch, and one of the other four methods for a granted code 33 request, picked
     * by the stored requestCode.
     */
    public interface PermissionListener {
        void onPermissionResult(PermissionType permissionType);
        void onStorageGranted();
        void onMediaGranted();
        void onNotificationGranted();
        void onMicrophoneGranted();
    }
    /**
     * Tags for entries of permissionsNeeded; requestPermissionList maps READ to
     * READ_EXTERNAL_STORAGE, READ_13 to READ_MEDIA_IMAGES, WRITE to WRITE_EXTERNAL_STORAGE and
     * READ_14 to READ_MEDIA_VISUAL_USER_SELECTED.
     */
    public enum PermissionType {
        READ, READ_13, WRITE, READ_14
    }
    /**
     * Run by requestStoragePermission only when the permission is already held; a grant obtained
     * later through the dialog or system prompt is reported through PermissionListener instead.
     */
    public interface PermissionGrantedCallback {
        void onGranted();
    }

    /**
     * Built by initPermissions in the same order as the permission array it requests, so result
     * index i of a code 34 response maps back to entry i; it stays null until initPermissions
     * runs.
     */
    private static ArrayList<PermissionType> permissionsNeeded;
    /**
     * Internal code of the last single request, which differs from the platform code: 0 write
     * storage, 1 read external storage, 5 READ_MEDIA_IMAGES, 11 partial media access plus
     * READ_MEDIA_IMAGES, with 6 and 15 handled for microphone and notifications. It is kept
     * because every single request reaches the platform as code 33.
     */
    private static int requestCode;
    /**
     * These three messages are built from the initial appName when the class loads; updateMessages
     * rebuilds them once initPermissions sets a new name.
     */
    private static String storageMessage =
            "To Use this feature, please allow " + appName + " to Access Storage";
    private static String notificationMessage =
            "To Use this feature, please allow " + appName + " to send notifications";
    private static String microphoneMessage =
            "To use this feature please allow " + appName + " to use your phone micro phone";

    /**
     * Checks the permission for the running level and either runs callback at once, or stores an
     * internal code and starts the dialog flow; in that case the outcome returns through
     * onRequestPermissionsResult with code 33, not through callback.
     */
    public static void requestStoragePermission(Activity activity, PermissionGrantedCallback callback) {
        // On this branch either partial selection or full READ_MEDIA_IMAGES access counts as
        // granted; only when both are missing does it ask, using code 11 so that both permissions
        // are requested together.
        if (AndroidVersions.isUpsideDownCakeOrLater()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    requestCode = 11;
                    showPermissionDialog(activity, requestCode, storageMessage);
                    return;
                }
            }
        } else if (AndroidVersions.isTiramisuOrLater()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestCode = 5;
                showPermissionDialog(activity, requestCode, storageMessage);
                return;
            }
        } else if (AndroidVersions.isQOrLater()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestCode = 1;
                showPermissionDialog(activity, requestCode, storageMessage);
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestCode = 0;
                showPermissionDialog(activity, requestCode, storageMessage);
                return;
            }
        }
        // Reached only when the branch's permission is already granted, since every
        // missing-permission path returns first.
        callback.onGranted();
    }

    /**
     * Must run before any code 34 result is handled; each call replaces permissionsNeeded, so a
     * second call changes the list that pending results index into.
     */
    public static void initPermissions(Activity activity, String appName) {
        PermissionHelper.appName = appName;
        updateMessages();

        permissionsNeeded = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // first_time defaults to true, so on the first run missing permissions are requested even
        // though no rationale is advised yet.
        boolean isFirstTime = sharedPreferences.getBoolean("first_time", true);

        // Enters only when neither partial nor full media access is held; the inner checks then
        // add READ_13 and READ_14 independently, so a first run yields [READ_13, READ_14]. On
        // later runs a type is added only while the platform still advises a rationale for it.
        if (AndroidVersions.isUpsideDownCakeOrLater()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED &&
                        (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES))) {
                    permissionsNeeded.add(PermissionType.READ_13);
                }
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED &&
                        (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))) {
                    permissionsNeeded.add(PermissionType.READ_14);
                }
            }
        } else if (AndroidVersions.isTiramisuOrLater()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED &&
                    (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES))) {
                permissionsNeeded.add(PermissionType.READ_13);
            }
        } else {
            if (AndroidVersions.isQOrLater()) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    permissionsNeeded.add(PermissionType.READ);
                }
            } else {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    permissionsNeeded.add(PermissionType.WRITE);
                }
            }
        }

        // The whole list goes out in one system request under code 34.
        if (!permissionsNeeded.isEmpty()) {
            requestPermissionList(activity, permissionsNeeded);
        }
        // Cleared after the first request, so later runs rely on the rationale check alone; apply
        // writes asynchronously.
        if (isFirstTime) sharedPreferences.edit().putBoolean("first_time", false).apply();
    }

    /**
     * Uses the same level branches as requestStoragePermission, so true here means that method
     * would run its callback immediately.
     */
    public static boolean hasStoragePermission(Activity activity) {
        if (AndroidVersions.isUpsideDownCakeOrLater()) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else if (AndroidVersions.isTiramisuOrLater()) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else if (AndroidVersions.isQOrLater()) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Action of the dialog's Not Now button: closes the dialog and shows the toast text chosen for
     * the request code; nothing is requested.
     */
    private static void dismissAndShowToast(Dialog dialog, Activity activity, String message, View view) {
        dialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both single-request paths end here, always with platform code 33; only internal code 11
     * sends the second permission, e.g. code 5 sends [READ_MEDIA_IMAGES] while code 11 sends
     * [READ_MEDIA_VISUAL_USER_SELECTED, READ_MEDIA_IMAGES].
     */
    private static void requestPermissions(int requestCode, Activity activity, String firstPermission, String secondPermission) {
        if (requestCode == 11) {
            ActivityCompat.requestPermissions(activity, new String[]{firstPermission, secondPermission}, 33);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{firstPermission}, 33);
        }
    }


    /**
     * Action of the dialog's Continue button.
     */
    private static void dismissAndRequest(Dialog dialog, int requestCode, Activity activity,
                                          String firstPermission, String secondPermission, View view) {
        // The finally block posts the request even if dismiss throws; the Handler uses the current
        // thread's looper and runs the request 100 ms later, after the dismissal has been
        // processed.
        try {
            dialog.dismiss();
        } finally {
            new android.os.Handler().postDelayed(() -> requestPermissions(requestCode, activity,
                    firstPermission, secondPermission), 100);
        }
    }

    /**
     * Positive-button action of the settings alert; the dialog and button index are not consulted.
     */
    private static void onDialogOk(Activity activity, DialogInterface dialog, int which) {
        openAppSettings(activity);
    }

    /**
     * Rebuilds the messages from the current appName; without this call, a name passed to
     * initPermissions would not reach the texts built when the class loaded.
     */
    private static void updateMessages() {
        storageMessage = "To use this feature, please allow " + appName + " to Access storage";
        notificationMessage = "To use this feature, please allow " + appName + " to send notifications";
        microphoneMessage = "To use this feature please allow " + appName + " to use your phone micro phone";
    }

    /**
     * Dispatches on the platform code: 34 for initPermissions batches, 33 for single requests. The
     * requestCode parameter shadows the static field, which is why the stored internal code is
     * read below as PermissionHelper.requestCode.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener permissionListener) {
        PermissionType permissionType;

        // An empty result, as for a cancelled request, produces no callback.
        if (grantResults.length == 0) return;

        if (requestCode == 34) {
            try {
                // Pairs result i with permissionsNeeded entry i and reports each granted one; e.g.
                // for [READ_13, READ_14] with results [GRANTED, DENIED], only READ_13 is reported.
                for (int i = 0; i < permissions.length; i++) {
                    PermissionType type = permissionsNeeded.get(i);
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionListener.onPermissionResult(type);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Reached when index i runs past permissionsNeeded or grantResults; entries before
                // that index have already been reported.
                e.printStackTrace();
                // The one-, two- and three-result branches each report a single type, and only
                // when the first result is granted: READ_14 when isUpsideDownCakeOrLater holds,
                // READ_13 when isTiramisuOrLater holds, otherwise READ or WRITE by the isQOrLater
                // check.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!AndroidVersions.isUpsideDownCakeOrLater()) {
                        if (AndroidVersions.isTiramisuOrLater()) {
                            permissionType = PermissionType.READ_13;
                        } else {
                            permissionType = AndroidVersions.isQOrLater() ? PermissionType.READ : PermissionType.WRITE;
                        }
                    } else permissionType = PermissionType.READ_14;
                    permissionListener.onPermissionResult(permissionType);
                } else if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!AndroidVersions.isUpsideDownCakeOrLater()) {
                        if (AndroidVersions.isTiramisuOrLater()) {
                            permissionType = PermissionType.READ_13;
                        } else {
                            permissionType = AndroidVersions.isQOrLater() ? PermissionType.READ : PermissionType.WRITE;
                        }
                    } else permissionType = PermissionType.READ_14;
                    permissionListener.onPermissionResult(permissionType);
                } else if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!AndroidVersions.isUpsideDownCakeOrLater()) {
                        if (AndroidVersions.isTiramisuOrLater()) {
                            permissionType = PermissionType.READ_13;
                        } else {
                            permissionType = AndroidVersions.isQOrLater() ? PermissionType.READ : PermissionType.WRITE;
                        }
                    } else permissionType = PermissionType.READ_14;
                    permissionListener.onPermissionResult(permissionType);
                }
            }
        } else if (requestCode == 33) {
            // Only the first result is examined; for code 11 that is
            // READ_MEDIA_VISUAL_USER_SELECTED, and the READ_MEDIA_IMAGES result is not consulted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The stored internal code picks the callback; codes 1, 5 and 11 all mean media
                // access, and unlisted codes trigger nothing.
                switch (PermissionHelper.requestCode) {
                    case 0:
                        permissionListener.onStorageGranted();
                        break;
                    case 1:
                    case 5:
                    case 11:
                        permissionListener.onMediaGranted();
                        break;
                    case 6:
                        permissionListener.onMicrophoneGranted();
                        break;
                    case 15:
                        permissionListener.onNotificationGranted();
                        break;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // While the platform still advises a rationale, a short toast is shown; otherwise
                // the branch below offers the settings alert.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    String toastMessage = null;
                    switch (PermissionHelper.requestCode) {
                        case 0:
                            toastMessage = "Storage permission needed";
                            break;
                        case 1:
                        case 5:
                        case 11:
                            toastMessage = "Photos and Videos permission needed";
                            break;
                        case 6:
                            toastMessage = "Micro phone permission needed";
                            break;
                        case 15:
                            toastMessage = "Notification permission needed";
                            break;
                    }
                    // Codes without a case leave the message null, so nothing is shown.
                    if (toastMessage != null) {
                        Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String alertMessage = null;
                    switch (PermissionHelper.requestCode) {
                        case 0:
                            alertMessage = "You need to allow Access to Storage to use this feature";
                            break;
                        case 1:
                        case 5:
                        case 11:
                            alertMessage = "You need to allow Access to Photos and Videos to use this feature in this App";
                            break;
                        case 6:
                            alertMessage = "You need to allow Access to Phone Micro Phone to use this feature ";
                            break;
                        case 15:
                            alertMessage = "You need to allow to send notification to use this feature";
                            break;
                        // Unlisted codes return without an alert.
                        default:
                            return;
                    }
                    showSettingsAlert(activity, alertMessage);
                }
            }
        }
    }

    /**
     * Maps each tag to its manifest permission at the same index, keeping the order that the code
     * 34 branch of onRequestPermissionsResult relies on.
     */
    private static void requestPermissionList(Activity activity, ArrayList<PermissionType> permissionTypes) {
        if (!permissionTypes.isEmpty()) {
            String[] permissionsArray = new String[permissionTypes.size()];
            for (int i = 0; i < permissionTypes.size(); i++) {
                PermissionType permissionType = permissionTypes.get(i);
                if (permissionType == PermissionType.READ) {
                    permissionsArray[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
                } else if (permissionType == PermissionType.READ_13) {
                    permissionsArray[i] = Manifest.permission.READ_MEDIA_IMAGES;
                } else if (permissionType == PermissionType.WRITE) {
                    permissionsArray[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                } else if (permissionType == PermissionType.READ_14) {
                    permissionsArray[i] = Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
                }
            }

            ActivityCompat.requestPermissions(activity, permissionsArray, 34);
        }
    }

    /**
     * Maps the internal code to the permission whose rationale is checked and to the Not Now
     * toast; e.g. code 11 checks READ_MEDIA_VISUAL_USER_SELECTED, and unlisted codes fall back to
     * READ_EXTERNAL_STORAGE with empty toast text.
     */
    private static void showPermissionDialog(Context context, int requestCode, String message) {
        String secondPermissionName = null, permissionName, toastText;
        // The cast requires context to be an Activity; requestStoragePermission passes one.
        Activity activity = (Activity) context;
        switch (requestCode) {
            case 0:
                permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                toastText = "Storage permission needed";
                break;
            case 1:
                permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                toastText = "Photos and Videos permission needed";
                break;
            case 6:
                permissionName = Manifest.permission.RECORD_AUDIO;
                toastText = "Micro phone permission needed";
                break;
            case 11:
                permissionName = Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
                toastText = "Photos and Videos permission needed";
                break;
            case 15:
                permissionName = Manifest.permission.POST_NOTIFICATIONS;
                toastText = "Notification permission needed";
                break;
            case 5:
                permissionName = Manifest.permission.READ_MEDIA_IMAGES;
                toastText = "Photos and Videos permission needed";
                break;
            default:
                permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
                toastText = "";
        }
        // With a rationale advised, the custom dialog is shown and the request waits for Continue;
        // without one, the request is sent at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
            // Show an explanation to the user asynchronously
            // Code 11 asks for full image access alongside partial access.
            if (requestCode == 11) secondPermissionName = Manifest.permission.READ_MEDIA_IMAGES;

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            // The dialog content is built in code: a white, padded vertical layout holding the
            // centred message, followed by the button row.
            LinearLayout dialogLayout = new LinearLayout(activity);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
            dialogLayout.setBackgroundColor(Color.WHITE);
            dialogLayout.setPadding(20, 20, 20, 20);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 10);

            TextView messageView = new TextView(activity);
            messageView.setLayoutParams(layoutParams);
            messageView.setTextColor(Color.BLACK);
            messageView.setGravity(Gravity.CENTER);
            dialogLayout.addView(messageView);
            LinearLayout buttonRow = new LinearLayout(activity);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setBackgroundColor(Color.WHITE);
            // A weight sum of 2, with each button at weight 1 and width 0, splits the row into
            // equal halves.
            buttonRow.setWeightSum(2);
            LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonRowParams.setMargins(0, 30, 0, 30);
            buttonRow.setLayoutParams(buttonRowParams);

            TextView cancelButton = new TextView(activity);
            cancelButton.setText("Not Now");
            cancelButton.setTextSize(20);
            cancelButton.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            cancelButton.setTextColor(Color.parseColor("#009688"));
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
            buttonRow.addView(cancelButton);
            TextView okButton = new TextView(activity);
            okButton.setText("Continue");
            okButton.setTextSize(20);
            okButton.setTypeface(Typeface.DEFAULT_BOLD);
            okButton.setGravity(Gravity.CENTER);
            okButton.setTextColor(Color.parseColor("#009688"));
            okButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            buttonRow.addView(okButton);
            dialogLayout.addView(buttonRow);
            dialog.setContentView(dialogLayout);
            messageView.setText(message);

            // The click lambdas may only capture effectively final locals; secondPermissionName in
            // particular needs a copy because the rationale branch reassigns it.
            final String finalToastText = toastText;
            cancelButton.setOnClickListener(v ->
                    dismissAndShowToast(dialog, activity, finalToastText, v));
            final String finalSecondPermissionName = secondPermissionName;
            final String finalPermissionName = permissionName;
            okButton.setOnClickListener(v ->
                    dismissAndRequest(dialog, requestCode, activity, finalPermissionName,
                            finalSecondPermissionName, v));
            dialog.show();
        } else {
            // No explanation needed; request the permission. Code 11 asks for full image access
            // alongside partial access here too.
            requestPermissions(requestCode, activity, permissionName, Manifest.permission.READ_MEDIA_IMAGES);
        }
    }

    /**
     * Titled with appName; OK opens the app's settings page through onDialogOk and
     * openAppSettings, while Cancel only closes the alert.
     */
    private static void showSettingsAlert(Activity activity, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog
                .setMessage(message)
                .setTitle(appName)
                .setPositiveButton("OK", (dialog, which) -> onDialogOk(activity, dialog, which))
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Opens this package's details screen in system settings, where permissions can be granted by
     * hand, then shows a hint toast from ResourceIdTable.settingsHintText.
     */
    private static void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // These flags start settings in its own task, keep it off the back stack once left, and
        // keep it out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        Toast.makeText(activity, activity.getResources().getString(
                ResourceIdTable.settingsHintText), Toast.LENGTH_SHORT)
                .show();
    }
}
