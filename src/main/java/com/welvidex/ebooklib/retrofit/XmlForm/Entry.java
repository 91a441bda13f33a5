/*
 * Package-private mapping of one entry element of the feed read by BookLoanFeedForm: optional
 * descriptive strings, an optional author and an inline list of links. BookLoanFeedForm.getlinks
 * walks the list built here to pick the download link, and dates such as updated and exp_dt stay
 * as unparsed text.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "entry")
class Entry {
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "updated", required = false)
    private String updated;

    /**
     * inline means the link elements sit directly inside entry with no wrapper, each becoming one
     * Link in document order, which decides the first match getlinks takes. Unlike every other
     * field here, required is not set to false.
     */
    @ElementList(entry = "link", inline = true)
    private List<Link> links;

    @Element(name = "exp_dt", required = false)
    private String exp_dt;

    /**
     * Uses the same Author type as the feed-level author in BookLoanFeedForm, read from an author
     * element nested in this entry.
     */
    @Element(name = "author", required = false)
    private Author author;

    @Element(name = "publisher", required = false)
    private String publisher;

    @Element(name = "language", required = false)
    private String language;

    @Element(name = "content", required = false)
    private String content;

    @Element(name = "drm", required = false)
    private String drm;

    @Element(name = "provider", required = false)
    private String provider;

    public Author getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getDrm() {
        return drm;
    }

    public String getExp_dt() {
        return exp_dt;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the list field itself, so changes made through it show in this entry.
     */
    public List<Link> getLinks() {
        return links;
    }

    public String getProvider() {
        return provider;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated() {
        return updated;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setExp_dt(String exp_dt) {
        this.exp_dt = exp_dt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

}
