/*
 * Handler that answers SCROLLBAR_HIDE_MESSAGE by posting a task that sets its ScrollbarView to
 * GONE; ScrollbarView schedules and cancels that message.
 */
package udk.android.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ScrollbarHideHandler extends Handler {

	static final int SCROLLBAR_HIDE_MESSAGE = 101;
	
	final ScrollbarView scrollbarView;

	ScrollbarHideHandler(ScrollbarView scrollbarView_) {
		super();
		this.scrollbarView = scrollbarView_;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == SCROLLBAR_HIDE_MESSAGE) {
			final ScrollbarHideHandler handler = this;
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Checked when the task runs, because the view may have been detached or
					// hidden since the message was sent.
					if (!handler.scrollbarView.isAttachedCompat())
						return;
					
					if (!handler.scrollbarView.isShown())
						return;
					
					handler.scrollbarView.setVisibility(View.GONE);
				}
				
			});
		}
	}
}
