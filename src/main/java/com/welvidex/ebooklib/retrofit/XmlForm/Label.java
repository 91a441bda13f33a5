/*
 * Maps one label element of a library's log-in form through Simple XML into its order and type
 * attributes and its text; each is optional, so a missing one reads as null.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One field of a library's log-in form: &lt;label order="1" type="id"&gt;text&lt;/label&gt;.
 */
@Root(name="label")
public class Label {

    /**
     * Kept as the attribute's raw string; no number parsing happens here.
     */
    @Attribute(name="order", required=false)
    private String order;

    @Attribute(name="type", required=false)
    private String type;

    @Text(required=false)
    private String text;

    public String getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
