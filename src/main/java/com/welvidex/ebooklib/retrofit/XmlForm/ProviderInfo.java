/*
 * Maps the PROVIDER_INFO section of an order reply into a company name and a partner sequence,
 * both optional strings that stay null when absent.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="PROVIDER_INFO")
class ProviderInfo {
    @Element(name="COMP_NAME",required=false)
    private String compName;

    @Element(name="PARTNER_SEQ",required=false)
    private String partnerSeq;

    public String getCompName() {
        return compName;
    }

    public String getPartnerSeq() {
        return partnerSeq;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public void setPartnerSeq(String partnerSeq) {
        this.partnerSeq = partnerSeq;
    }
}
