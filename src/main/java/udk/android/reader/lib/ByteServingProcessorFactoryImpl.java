/*
 * Factory that gives each caller a new byte-range HTTP reader bound to the stored context, which
 * is used for error toasts.
 */
package udk.android.reader.lib;

import android.content.Context;

import udk.android.util.http.ByteServingProcessor;
import udk.android.util.http.ByteServingProcessorFactory;

public class ByteServingProcessorFactoryImpl implements ByteServingProcessorFactory {

	private Context context;
	
	public ByteServingProcessorFactoryImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public ByteServingProcessor newByteServingProcessor() {
		return new ByteServingProcessorImpl(context);
	}

}
