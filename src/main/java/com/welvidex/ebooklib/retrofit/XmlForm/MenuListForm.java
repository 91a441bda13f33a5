/*
 * Maps a menulist element with a required version attribute and menu children listed directly
 * under it, kept in document order.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="menulist")
public class MenuListForm {

    /**
     * Stored as list_version, so the getter is getList_version rather than getVersion as in the
     * library forms.
     */
    @Attribute(name="version")
    private String list_version;

    @ElementList(name="menu", inline=true)
    private List<Menu> menulist;

    public String getList_version() {
        return list_version;
    }

    public List<Menu> getMenulist() {
        return menulist;
    }

    public void setList_version(String list_version) {
        this.list_version = list_version;
    }

    public void setMenulist(List<Menu> menulist) {
        this.menulist = menulist;
    }
}
