/*
 * Maps a library element holding one info child plus error code and message fields; toString joins
 * all three values into one line.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="library")
public class LibraryForm {
    @Element(name="ERROR_MSG", required=false)
    private String ERROR_MSG;

    /**
     * ERROR_CODE and info are required, so a reply missing either fails to parse instead of
     * yielding nulls; only ERROR_MSG may be left out.
     */
    @Element(name="ERROR_CODE")
    private String ERROR_CODE;

    @Element(name="info")
    private Info info;

    public String getERROR_CODE() {
        return ERROR_CODE;
    }

    public String getERROR_MSG() {
        return ERROR_MSG;
    }

    public Info getInfo() {
        return info;
    }

    public void setERROR_CODE(String ERROR_CODE) {
        this.ERROR_CODE = ERROR_CODE;
    }

    public void setERROR_MSG(String ERROR_MSG) {
        this.ERROR_MSG = ERROR_MSG;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "ClassPojo [ERROR_MSG = " + ERROR_MSG + ", ERROR_CODE = " + ERROR_CODE + ", info = " + info + "]";
    }
}
