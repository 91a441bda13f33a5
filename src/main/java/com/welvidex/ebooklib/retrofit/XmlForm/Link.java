/*
 * Maps an Atom-style link element through Simple XML into its rel, href and type attributes; each
 * is optional, so a link missing one still parses with that field null.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An Atom link of a feed entry: &lt;link rel="" href="" type=""/&gt;.
 */
@Root(name="link")
public class Link {

    @Attribute(name="rel", required=false)
    private String rel;

    @Attribute(name="href", required=false)
    private String href;

    @Attribute(name="type", required=false)
    private String type;

    public String getRel() {
        return rel;
    }

    public String getHref() {
        return href;
    }

    public String getType() {
        return type;
    }
}
