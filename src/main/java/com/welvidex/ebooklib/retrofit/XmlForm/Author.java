package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The author of a feed or of one of its entries.
 */
@Root(name="author")
public class Author {

    @Element(name="name", required=false)
    private String name;
}
