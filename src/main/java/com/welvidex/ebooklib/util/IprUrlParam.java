package com.welvidex.ebooklib.util;

import java.io.Serializable;

/**
 * The parameters of a MarkAny (KM) DRM book, kept serialized in CM_DRM_LICENSE: the provider's
 * ids, the user, the content and DRM server addresses, the local file and the loan's end date.
 */
public class IprUrlParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String SPID;
    public String SPCID;
    public String SPLID;
    public String SPPID;
    public String PLuserID;
    public String LIBID;
    public String KPCCID;
    public String Content_path;
    public String drm;
    public String markany_local_path;
    public String end_date;
}
