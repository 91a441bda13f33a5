package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The DATA element of LoginForm: its text is the member's user id.
 */
@Root(name="DATA")
public class Data {

    @Text(required=false)
    private String str;

    public String getStr() {
        return str;
    }
}
