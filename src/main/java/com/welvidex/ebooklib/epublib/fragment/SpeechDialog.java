/*
 * Small translucent dialog anchored at the bottom left that shows a text message and two speed
 * buttons. Button clicks go through SpeedUpClickListener and SpeedDownClickListener. These read
 * the package-visible listener field and call it only when one has been set.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dasansogo.hautolib.R;

public class SpeechDialog extends Dialog{

    private Button speedUpButton;
    private Button speedDownButton;
    private TextView speechText;

    /**
     * Stays null until setListener is called, and clicks before then are ignored.
     */
    SpeechDialogListener listener;

    public interface SpeechDialogListener {
        public void onSpeedUp();
        public void onSpeedDown();
    }

    public SpeechDialog(Context context) {
        super(context, R.style.epubviewlib_dialog_trans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window behind to half strength and pins the dialog to the bottom-left corner.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = .5f;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(true);
        setContentView(R.layout.ttsspeach_dialog_setting);

        speedUpButton = (Button)findViewById(R.id.webview_setting_tts_speedup);
        speedDownButton = (Button)findViewById(R.id.webview_setting_tts_speeddown);
        speechText = (TextView)findViewById(R.id.webview_ttsspeach_tv);

        speedUpButton.setOnClickListener(new SpeedUpClickListener(this));
        speedDownButton.setOnClickListener(new SpeedDownClickListener(this));

    }

    public void setListener(SpeechDialogListener listener){
        this.listener = listener;
    }

    /**
     * speechText is bound in onCreate, so this works only after the dialog has been created, for
     * example once it is shown.
     */
    public void setMessage(String msg){
        this.speechText.setText(msg);
    }


}
