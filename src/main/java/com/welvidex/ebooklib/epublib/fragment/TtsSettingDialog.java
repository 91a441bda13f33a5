/*
 * Translucent dialog anchored at the bottom right for text-to-speech settings: auto play, text
 * filter, a speed spinner and a settings button. When created, it restores the saved values from
 * AppPreferences. It writes each toggle change straight back and reports text filter changes
 * through TtsSettingListener. The spinner is wired to SpinnerItemSelectedListener and the settings
 * button to TtsSettingButtonListener.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

public class TtsSettingDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    private ToggleButton autoToggle;
    private ImageButton settingsButton;
    private ToggleButton textFilterToggle;
    private Spinner speedSpinner;
    private TextView textView;

    /**
     * Must be set through setListener before the text filter toggle changes, since
     * onCheckedChanged calls it without checking for null.
     */
    TtsSettingListener listener;

    public interface TtsSettingListener {
        public void onSpeedSelected(int selectedNumber);
        public void onTextFilterChanged(boolean isTextFilter);
    }



    public TtsSettingDialog(Context context) {
        super(context, R.style.epubviewlib_dialog_trans);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The auto-play toggle only updates the stored preference, and the listener is not told.
        if(buttonView.getId()==R.id.webview_setting_tts_auto){
            AppPreferences.setTtsAutoPlay(TtsSettingDialog.this.getContext(),isChecked);

        }

        // A text filter change is saved first and then passed to the listener.
        if(buttonView.getId()==R.id.webview_setting_tts_textfilter){
            AppPreferences.setTtsTextFilter(TtsSettingDialog.this.getContext(),isChecked);
            listener.onTextFilterChanged(isChecked);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = .5f;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(true);
        setContentView(R.layout.tts_dialog_setting);

        autoToggle = (ToggleButton)findViewById(R.id.webview_setting_tts_auto);
        settingsButton = (ImageButton)findViewById(R.id.webview_setting_tts_setting);
        textFilterToggle = (ToggleButton)findViewById(R.id.webview_setting_tts_textfilter);
        speedSpinner = (Spinner) findViewById(R.id.webview_setting_tts_spinner);
        textView = (TextView)findViewById(R.id.webview_ttsspeach_tv);
        // Saved values are loaded before the change listeners are attached. Setting the toggles
        // here therefore does not write the preferences back or call the listener.
        loadSettings();
        autoToggle.setOnCheckedChangeListener(this);
        textFilterToggle.setOnCheckedChangeListener(this);
        settingsButton.setOnClickListener(new TtsSettingButtonListener(this));
    }

    public void setListener(TtsSettingListener listener){
        this.listener = listener;
    }

    private void loadSettings(){
        autoToggle.setChecked(AppPreferences.isTtsAutoPlay(TtsSettingDialog.this.getContext()));
        textFilterToggle.setChecked(AppPreferences.isTtsTextFilter(TtsSettingDialog.this.getContext()));
        // The stored voice selection is used directly as the spinner position, so it must be a
        // valid index into the spinner's items.
        speedSpinner.setSelection(AppPreferences.getTtsVoiceSelect(TtsSettingDialog.this.getContext()));
        speedSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));


    }



}
