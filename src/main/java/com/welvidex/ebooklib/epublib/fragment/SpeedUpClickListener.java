/*
 * Forwards a speed-up button click to the SpeechDialog's listener, and does nothing while no
 * listener is set.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

class SpeedUpClickListener implements View.OnClickListener {
  final SpeechDialog host;

  SpeedUpClickListener(SpeechDialog host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    if (host.listener != null) {
      host.listener.onSpeedUp();
    }
  }
}
