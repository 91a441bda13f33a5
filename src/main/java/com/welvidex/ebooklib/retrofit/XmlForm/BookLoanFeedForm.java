/*
 * Models a feed reply about a loaned book: optional header strings, an author and one entry
 * holding links. getlinks walks those links in order, takes the first of a fixed media type, joins
 * its rel and href, and swaps a fixed default scheme prefix for the caller's scheme.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BookLoanFeedForm {
    @Element(name = "title", required = false)
    private String title;

    /**
     * The annotation spells the element site_tile while the field is site_title; only the
     * annotation name has to match the reply.
     */
    @Element(name = "site_tile",required = false)
    private String site_title;

    @Element(name = "seller_cd",required = false)
    private String seller_cd;

    @Element(name = "updated",required = false)
    private String updated;

    @Element(name = "author",required = false)
    private Author author;

    @Element(name = "entry",required = false)
    private Entry Data;

    public Author getAuthor() {
        return author;
    }

    public Entry getData() {
        return Data;
    }

    public String getSeller_cd() {
        return seller_cd;
    }

    public String getSite_title() {
        return site_title;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated() {
        return updated;
    }

    // Builds the link of the first "application/mebl" entry, with the default scheme replaced by the given one
    public String getlinks(String scheme)
    {

        String link = "";
        for(int i=0;i<Data.getLinks().size();i++)
        {
            if(Data.getLinks().get(i).getType().equals("application/mebl"))
            {
                Link links = Data.getLinks().get(i);
                // rel goes in front of href, so rel "app" with href "/book" yields "app/book"
                // before the prefix is replaced.
                link = links.getRel()+links.getHref();

                // replace swaps every occurrence of the prefix, and a link without it comes back
                // unchanged.
                link = link.replace("ipaprikab2b://", scheme);
                break;
            }
        }

        return link;

    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setData(Entry data) {
        Data = data;
    }

    public void setSeller_cd(String seller_cd) {
        this.seller_cd = seller_cd;
    }

    public void setSite_title(String site_title) {
        this.site_title = site_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

}
