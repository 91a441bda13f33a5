/*
 * Maps the DATA element of MoaDrmMeblForm, holding one optional MEBL string that stays null when
 * absent.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="DATA")
class MeblData {
    @Element(name="MEBL",required = false)
    private String mebl;

    public String getMebl() {
        return mebl;
    }

    public void setMebl(String mebl) {
        this.mebl = mebl;
    }
}
