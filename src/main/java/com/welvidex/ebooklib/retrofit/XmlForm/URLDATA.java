package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The DATA element of GbiListForm: its text is the page's address.
 */
@Root(name="DATA")
public class URLDATA {

    @Text(required=false)
    private String str;

    public String getStr() {
        return str;
    }
}
