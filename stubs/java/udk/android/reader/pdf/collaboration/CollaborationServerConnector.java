package udk.android.reader.pdf.collaboration;

import android.content.Context;

import udk.android.util.ProcessCallback;

/**
 * Stand-in for the PDF engine SDK's collaboration server contract (not served).
 */
public interface CollaborationServerConnector {
    void getLastXFDFVersion(Context context, String userId, String documentId, ProcessCallback<Integer, Exception> callback);

    void getLastXFDF(Context context, String userId, String documentId, int lastVersion, ProcessCallback<String, Exception> callback);

    void commitXFDF(Context context, String userId, String documentId, int version, String xfdf, ProcessCallback<Boolean, Exception> callback);

    void userLogin(Context context, String userId, String password, ProcessCallback<String, Exception> callback);
}
