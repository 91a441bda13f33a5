/*
 * Base screen offering shared dialog, tinting and action-bar title helpers, plus overridable
 * naming hooks for logging. The close dialog wires FinishListener and CancelListener to this
 * activity, and the message dialog wires DismissListener, so what each button does lives in those
 * small listener classes.
 */
package com.welvidex.ebooklib.epublib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dasansogo.hautolib.R;

@SuppressLint("NewApi")
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the dialog asking whether to close this activity.
     */
    protected void showCloseDialog() {

        // Not cancelable, so back presses and outside touches cannot close it; the user must pick
        // Yes, which finishes the activity, or No, which only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(getResources().getString(R.string.close_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes),
                        new FinishListener(BaseActivity.this))
                .setNegativeButton(getResources().getString(R.string.no),
                        new CancelListener(BaseActivity.this));
        builder.setTitle(getResources().getString(R.string.close));
        builder.show();

    }

    /**
     * color is a color resource id resolved through ContextCompat; SRC_ATOP keeps the drawable's
     * alpha shape and paints it in that color. The image view must already hold a drawable.
     */
    protected void tintViewsWithColor(ImageView imageView, TextView textView, int color) {
        imageView.getDrawable().setColorFilter(ContextCompat.getColor(this, color), android.graphics.PorterDuff.Mode.SRC_ATOP);
        textView.setTextColor(ContextCompat.getColor(this, color));
    }

    protected void showMessageDialog(String message) {

        // Also not cancelable, so the message stays until the confirm button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.confirm),
                        new DismissListener(BaseActivity.this));
        builder.setTitle("");
        builder.show();

    }

    /**
     * Same as tintViewsWithColor, but with separate resource ids for the icon and the text.
     */
    protected void tintViewsWithColors(ImageView imageView, TextView textView, int imageColor, int textColor) {
        imageView.getDrawable().setColorFilter(ContextCompat.getColor(this, imageColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        textView.setTextColor(ContextCompat.getColor(this, textColor));
    }


    /**
     * Unlike the tint helpers, textColor here is an already resolved color value, not a resource
     * id, and the span covers the whole title. Needs a support action bar.
     */
    protected void setColoredTitle(String title, int textColor)
    {
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    /** The names a screen reports under in the log; a screen may give its own. */
    protected String getActivityName() {
        return getClass().getName();
    }

    /**
     * Gives the simple class name, whereas getActivityName gives the fully qualified one.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected Boolean isVerbose() {
        return false;
    }

    protected String getAppTag() {
        return getPackageName();
    }

}
