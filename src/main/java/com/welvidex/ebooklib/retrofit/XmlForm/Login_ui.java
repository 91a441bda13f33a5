/*
 * Maps a login_ui element into a required type attribute plus every label child, gathered in
 * document order into one list; toString joins both.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="login_ui")
public  class Login_ui
{
    /**
     * entry names the child tag, and inline means the labels sit directly under login_ui with no
     * wrapper element.
     */
    @ElementList(entry="label",inline=true)
    private List<Label> label;

    @Attribute
    private String type;

    public List<Label> getLabel ()
    {
        return label;
    }

    public String getType ()
    {
        return type;
    }

    public void setLabel (List<Label> label)
    {
        this.label = label;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [label = "+label+", type = "+type+"]";
    }
}
