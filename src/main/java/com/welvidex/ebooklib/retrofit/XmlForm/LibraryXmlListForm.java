/*
 * Maps a reply whose info entries sit directly under the root, gathered into one list in document
 * order, next to an optional error code, error message and version attribute.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class LibraryXmlListForm {

    @Element(name="ERROR_MSG", required=false)
    private String ERROR_MSG;

    @Element(name="ERROR_CODE", required=false)
    private String ERROR_CODE;

    /**
     * This list is the only mapping here without required=false, so Simple XML's default of
     * required applies to it.
     */
    @ElementList(name="info", inline=true)
    private List<Info> infoList;

    /**
     * Optional, unlike the version attribute in LibraryListForm, so a root without it parses and
     * getVersion returns null.
     */
    @Attribute(name="version",required=false)
    private String version;

    public String getERROR_CODE() {
        return ERROR_CODE;
    }

    public String getERROR_MSG() {
        return ERROR_MSG;
    }

    public List<Info> getInfoList() {
        return infoList;
    }

    public String getVersion() {
        return version;
    }

    public void setERROR_CODE(String ERROR_CODE) {
        this.ERROR_CODE = ERROR_CODE;
    }

    public void setERROR_MSG(String ERROR_MSG) {
        this.ERROR_MSG = ERROR_MSG;
    }

    public void setInfoList(List<Info> infoList) {
        this.infoList = infoList;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
