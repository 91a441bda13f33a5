/*
 * Maps an info element of site settings: colors, logo and site URLs, an app scheme, several _yn
 * strings, two key strings and a nested login_ui block. No @Element here gives a name, so the
 * library matches each field name itself, such as hmac_key or app_call_scheme, and renaming a
 * field changes the element it reads. All sixteen fields are optional and stay null when missing.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "info")
public class Info {
    @Element(required = false)
    private String hmac_key;

    /**
     * closing_yn and the other _yn fields stay raw strings; nothing here turns them into booleans,
     * so callers compare the text themselves.
     */
    @Element(required = false)
    private String closing_yn;

    @Element(required = false)
    private String logo_url;

    /**
     * Colors are stored exactly as sent, with no parsing into color values; the same holds for
     * gnb_color, rollover_color and rollout_color.
     */
    @Element(required = false)
    private String title_color;

    @Element(required = false)
    private String auth_key;

    @Element(required = false)
    private String title;

    @Element(required = false)
    private String gnb_color;

    /**
     * rollover_color and rollout_color are distinct elements despite similar names, and each field
     * matches only its own spelling.
     */
    @Element(required = false)
    private String rollover_color;

    @Element(required = false)
    private String site_url;

    @Element(required = false)
    private String app_call_scheme;

    @Element(required = false)
    private String rollout_color;

    @Element(required = false)
    private String app_disp_yn;

    /**
     * The one nested element here, mapped to Login_ui rather than plain text, and null when the
     * reply has no login_ui.
     */
    @Element(required = false)
    private Login_ui login_ui;

    @Element(required = false)
    private String id;

    @Element(required = false)
    private String etc_info;

    /**
     * Like the other fields, gbi_yn is matched by its exact field name, so the element must be
     * lowercase with the underscore.
     */
    @Element(required = false)
    private String gbi_yn;

    public String getApp_call_scheme() {
        return app_call_scheme;
    }

    public String getApp_disp_yn() {
        return app_disp_yn;
    }

    public String getAuth_key() {
        return auth_key;
    }

    public String getClosing_yn() {
        return closing_yn;
    }

    public String getEtc_info() {
        return etc_info;
    }

    public String getGbi_yn() {
        return gbi_yn;
    }

    public String getGnb_color() {
        return gnb_color;
    }

    public String getHmac_key() {
        return hmac_key;
    }

    public String getId() {
        return id;
    }

    public Login_ui getLogin_ui() {
        return login_ui;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getRollout_color() {
        return rollout_color;
    }

    public String getRollover_color() {
        return rollover_color;
    }

    public String getSite_url() {
        return site_url;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setApp_call_scheme(String app_call_scheme) {
        this.app_call_scheme = app_call_scheme;
    }

    public void setApp_disp_yn(String app_disp_yn) {
        this.app_disp_yn = app_disp_yn;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    public void setClosing_yn(String closing_yn) {
        this.closing_yn = closing_yn;
    }

    public void setEtc_info(String etc_info) {
        this.etc_info = etc_info;
    }

    public void setGbi_yn(String gbi_yn) {
        this.gbi_yn = gbi_yn;
    }

    public void setGnb_color(String gnb_color) {
        this.gnb_color = gnb_color;
    }

    public void setHmac_key(String hmac_key) {
        this.hmac_key = hmac_key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin_ui(Login_ui login_ui) {
        this.login_ui = login_ui;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setRollout_color(String rollout_color) {
        this.rollout_color = rollout_color;
    }

    public void setRollover_color(String rollover_color) {
        this.rollover_color = rollover_color;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    @Override
    public String toString() {
        // Concatenating a null field prints null rather than throwing, and login_ui is rendered
        // through its own toString; the ClassPojo label is fixed text, not this class name.
        return "ClassPojo [hmac_key = " + hmac_key + ", closing_yn = " + closing_yn + ", logo_url = " + logo_url + ", title_color = " + title_color + ", auth_key = " + auth_key + ", title = " + title + ", gnb_color = " + gnb_color + ", rollover_color = " + rollover_color + ", site_url = " + site_url + ", app_call_scheme = " + app_call_scheme + ", rollout_color = " + rollout_color + ", app_disp_yn = " + app_disp_yn + ", login_ui = " + login_ui + ", id = " + id + ", etc_info = " + etc_info + ", gbi_yn = " + gbi_yn + "]";
    }
}
