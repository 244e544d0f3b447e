/*
 * Builds a dialog preference that lists every background as a row with a name, a lock icon and a
 * radio button, and saves the chosen one as "optionBackground". Rows are built in onBindDialogView
 * from a lock flag per background, stored in the app-wide preferences file. Tapping an unlocked
 * row saves the choice and closes the dialog. Tapping a locked row offers a rewarded video, or
 * shows a locked notice when no video is ready. After a reward or an unlock notification, the host
 * Activity calls one of the unlock methods to update the rows that are already built, so those
 * methods work only after the dialog view has been bound.
 */
package livewallpaper.customPreferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.activities.MainActivity;
import livewallpaper.adsHelpers.VideoRewardManager;

public class BackgroundSelectionDialogPreference extends DialogPreference {

    Context context;

    String[] bgNames;
    String[] bgValues;

    TextView[] tvBg;
    LinearLayout[] rbBgRow;
    RadioButton[] rbBg;
    ImageView[] lock;

    LinearLayout bgSelectionMain;

    String selectedBg;

    SharedPreferences prefs;

    IBackgroundsDialogChanges backgroundsDialogChangesListener;

    AlertDialog lockBackgroundDialog;
    AlertDialog watchVideoToUnlockDialog;

    View.OnClickListener bgOnClickListener;

    boolean bgDialogIsShowing = false;

    public BackgroundSelectionDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The host Activity must implement IBackgroundsDialogChanges, or this cast throws when the
        // preference is inflated.
        backgroundsDialogChangesListener = (IBackgroundsDialogChanges) (Activity) context;
    }


    //removes the standard positive button
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Passing null text removes the positive button, so a choice is saved only by tapping a
        // row.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        prefs = getSharedPreferences();

        // Index i maps to the value "bg" + (i + 1), so row 0 is "bg1" and row 2 is "bg3"; the same
        // mapping is rebuilt from row tags in the click listeners.
        bgNames = new String[UIApplication.TOTAL_NUM_OF_BGDS];
        bgValues = new String[UIApplication.TOTAL_NUM_OF_BGDS];

        String bg = context.getResources().getString(R.string.optionBackground);

        for (int i = 0; i < bgNames.length; i++) {
            //RadioButton values
            bgNames[i] = "" + bg + " " + (i + 1);
            bgValues[i] = "bg" + (i + 1);
        }
        // When nothing is stored yet, the first background counts as selected.
        selectedBg = prefs.getString("optionBackground", bgValues[0]);

        final int bgSize = UIApplication.TOTAL_NUM_OF_BGDS;

        bgSelectionMain = view.findViewById(R.id.bgSelectionMain);

        rbBgRow = new LinearLayout[bgSize];
        rbBg = new RadioButton[bgSize];
        tvBg = new TextView[bgSize];
        lock = new ImageView[bgSize];

        // One LayoutParams object is shared by every row, and likewise for each child type.
        LinearLayout.LayoutParams rbBgRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rbBgRowParams.setMargins(20, 5, 20, 5);
        rbBgRowParams.gravity = Gravity.CENTER;

        // Width 0 with weight 8, against weight 2 for the lock icon, splits the width left over
        // after the radio button about 80/20.
        LinearLayout.LayoutParams tvBgParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvBgParams.leftMargin = 5;
        tvBgParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        tvBgParams.weight = 8;


        LinearLayout.LayoutParams rbBgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rbBgParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;


        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        ivParams.weight = 2;

        //  create and set onClickListener for user-chosen backgrounds
        bgOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //set new value
                    selectedBg = "bg" + (Integer.parseInt((String) v.getTag()) + 1);
                } catch (Exception ex) {
                    Log.i("MyWallp", "selectedBg parsing int exception");
                }

                //update RadioButtons
                updateCheckedButton();

                //update SharedPreferences
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("optionBackground", selectedBg);
                ed.commit();

                if (backgroundsDialogChangesListener != null)
                    backgroundsDialogChangesListener.onBackgroundChosen();

                // Dismissing runs onDismiss, which reports the value and calls onDialogDismissed.
                getDialog().dismiss();
            }
        };

        //  create and set onClickListener for premium backgrounds
        View.OnClickListener lockedBackgroundsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoRewardManager.getInstance().isVideoAvailable()) {
                    try {
                        // The row index is passed so it can be stored for
                        // unlockBackgroundOnWatchedVideo; a tag that fails to parse shows no
                        // dialog.
                        showWatchVideoAlert(Integer.parseInt((String) v.getTag()));
                    } catch (Exception ex) {
                    }
                } else {
                    showLockAlert();
                }
            }
        };

        for (int i = 0; i < bgSize; i++) {


            rbBgRow[i] = new LinearLayout(context);
            rbBgRow[i].setLayoutParams(rbBgRowParams);
            rbBgRow[i].setOrientation(LinearLayout.HORIZONTAL);
            // The row takes the tap because its text and radio button are set not clickable.
            rbBgRow[i].setClickable(true);

            tvBg[i] = new TextView(context);
            tvBg[i].setTextSize(20);
            tvBg[i].setLayoutParams(tvBgParams);
            tvBg[i].setClickable(false);


            tvBg[i].setText(bgNames[i]);

            lock[i] = new ImageView(context);
            lock[i].setLayoutParams(ivParams);
            lock[i].setImageResource(R.drawable.katanac1);
            lock[i].setAdjustViewBounds(true);


            rbBg[i] = new RadioButton(context);
            rbBg[i].setLayoutParams(rbBgParams);
            rbBg[i].setClickable(false);

            //locked backgrounds open the unlock prompt, the others can be chosen directly
            SharedPreferences appPrefs =
                    context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // A stored true means locked, and a missing key counts as unlocked; for example, i = 3
            // reads "backgrounds_bg4".
            if (appPrefs.getBoolean("backgrounds_" + "bg" + (i + 1), false)) {
                //still locked
                rbBgRow[i].setOnClickListener(lockedBackgroundsListener);
                // A locked row keeps its lock icon visible and gets a disabled radio button.
                rbBg[i].setEnabled(false);
            } else {
                rbBgRow[i].setOnClickListener(bgOnClickListener);
                // INVISIBLE rather than GONE keeps the icon's weighted space, so rows stay
                // aligned.
                lock[i].setVisibility(View.INVISIBLE);
            }

            // Both listeners read this zero-based index string back.
            rbBgRow[i].setTag(i + "");

            //add textView and radioButton to their parent View
            rbBgRow[i].addView(tvBg[i]);
            rbBgRow[i].addView(lock[i]);

            rbBgRow[i].addView(rbBg[i]);

            //add parents View to bgSelectionMain
            bgSelectionMain.addView(rbBgRow[i]);
        }

        updateCheckedButton();

        super.onBindDialogView(view);
    }

    /**
     * Clears every radio button, then checks the first one whose value matches selectedBg,
     * ignoring case; when none matches, all stay unchecked.
     */
    void updateCheckedButton() {
        //First Uncheck all
        for (int i = 0; i < rbBg.length; i++)
            rbBg[i].setChecked(false);


        for (int i = 0; i < rbBg.length; i++) {
            String value = bgValues[i];
            if (selectedBg.equalsIgnoreCase(value)) {
                rbBg[i].setChecked(true);
                break;
            }
        }
    }

    private void showLockAlert() {
        // Built once and reused; the isShowing check stops a second copy from opening on repeated
        // taps.
        if (lockBackgroundDialog == null) {
            lockBackgroundDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.alert_background_locked_title))
                    .setMessage(context.getString(R.string.alert_background_locked_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .create();
        }
        if (!lockBackgroundDialog.isShowing()) {
            lockBackgroundDialog.show();
        }
    }


    //Watch Video To Unlock
    private void showWatchVideoAlert(int bgID) {
        // The index is committed before any video plays, so unlockBackgroundOnWatchedVideo can
        // find out later which row earned the reward.
        context.
                getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).
                edit().
                putInt("lastClickedBackgroundID", bgID).
                commit();
        if (watchVideoToUnlockDialog == null) {
            watchVideoToUnlockDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.alert_background_locked_title))
                    .setMessage(context.getString(R.string.alert_watch_video_to_unlock_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // When the reward video cannot start, a toast explains this and the
                            // background stays locked.
                            boolean videoIsPresenting = VideoRewardManager.getInstance().showVideoReward();
                            if (!videoIsPresenting) {
                                Toast.makeText(getContext(), getContext().getString(R.string.video_reward_unavailable), Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .create();
        }
        if (!watchVideoToUnlockDialog.isShowing()) {
            watchVideoToUnlockDialog.show();
        }
    }

    /**
     * Depends on the index stored by showWatchVideoAlert, with 0 used when none is stored, and on
     * the row arrays filled in onBindDialogView.
     */
    public void unlockBackgroundOnWatchedVideo() {
        SharedPreferences appPrefs = context.
                getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // get last clicked bd id
        int bgID = appPrefs.getInt("lastClickedBackgroundID", 0);

        // set in sharedpreferences this bd unlocked
        SharedPreferences.Editor editor = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The lock flag lives in the app-wide file, but the selection below goes to this
        // preference's own SharedPreferences.
        editor.putBoolean("backgrounds_" + "bg" + (bgID + 1), false).apply();

        //set variables
        selectedBg = "bg" + (bgID + 1);
        // Unlike a row tap, this neither calls onBackgroundChosen nor dismisses the dialog.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("optionBackground", selectedBg);
        ed.commit();

        //unlock in settings GUI
        rbBgRow[bgID].setTag(bgID + "");
        rbBgRow[bgID].setOnClickListener(bgOnClickListener);
        lock[bgID].setVisibility(View.INVISIBLE);
        rbBg[bgID].setEnabled(true);

        //select the new background in settings dialog
        rbBg[bgID].setChecked(true);
        // All buttons are cleared and only bgID is checked, so exactly one stays selected.
        for (int i = 0; i < rbBg.length; i++)
            rbBg[i].setChecked(false);
        rbBg[bgID].setChecked(true);

    }

    /**
     * Takes a zero-based row index, so bgID 2 clears "backgrounds_bg3"; it unlocks the row without
     * changing the current selection.
     */
    public void unlockBackgroundOnNotificationReceived(int bgID) {
        rbBgRow[bgID].setOnClickListener(bgOnClickListener);

        lock[bgID].setVisibility(View.INVISIBLE);
        rbBg[bgID].setEnabled(true);

        // set in sharedpreferences this bd unlocked
        SharedPreferences.Editor editor = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("backgrounds_" + "bg" + (bgID + 1), false).apply();
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        bgDialogIsShowing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including a row tap and a cancel, and reports whatever
        // selectedBg holds; the listener's result is ignored.
        callChangeListener(selectedBg);

        bgDialogIsShowing = false;

        if (backgroundsDialogChangesListener != null)
            backgroundsDialogChangesListener.onDialogDismissed();
    }

    /**
     * The value reflects only showDialog and onDismiss, not the state of the inner lock or video
     * dialogs.
     */
    public boolean isShowing() {
        return bgDialogIsShowing;
    }

    public interface IBackgroundsDialogChanges {
        void onBackgroundChosen();

        void onDialogDismissed();
    }
}
