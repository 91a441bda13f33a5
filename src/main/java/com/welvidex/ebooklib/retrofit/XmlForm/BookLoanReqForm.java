/*
 * Maps a loan request reply with a required ERROR_CODE, an optional message and an optional DATA
 * block, and rewrites the block's download scheme for the caller.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ROOT")
public class BookLoanReqForm {

    @Element(name = "ERROR_CODE")
    private String Error_code;

    @Element(name = "ERROR_MSG",required = false)
    private String mError_msg;

    @Element(name = "DATA",required = false)
    private BookLoanReqData data;

    public BookLoanReqData getData() {
        return data;
    }

    public String getError_code() {
        return Error_code;
    }

    public String getmError_msg() {
        return mError_msg;
    }

    public void setData(BookLoanReqData data) {
        this.data = data;
    }

    public void setError_code(String error_code) {
        Error_code = error_code;
    }

    public void setmError_msg(String mError_msg) {
        this.mError_msg = mError_msg;
    }

    // Returns the download scheme with the default scheme replaced by the given one
    public String getDownAppScheme(String scheme)
    {

        // Needs DATA present, as data is dereferenced directly; every occurrence of the fixed
        // prefix is replaced, and a value without it is returned unchanged.
        return data.getDownAppScheme().replace("ipaprikab2b://", scheme);

    }
}
