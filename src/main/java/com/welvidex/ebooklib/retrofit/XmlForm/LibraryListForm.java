/*
 * Maps a library element whose info children sit directly under it, collecting them in document
 * order into one list, along with a version attribute.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="library")
public class LibraryListForm {

    @ElementList(name="info",inline=true)
    private List<Info> infoList;

    /**
     * There is no required=false here, so a library element without a version attribute fails to
     * parse.
     */
    @Attribute(name="version")
    private String version;

    public List<Info> getInfoList() {
        return infoList;
    }

    public String getVersion() {
        return version;
    }

    public void setInfoList(List<Info> infoList) {
        this.infoList = infoList;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
