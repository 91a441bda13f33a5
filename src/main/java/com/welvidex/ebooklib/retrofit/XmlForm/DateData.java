package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The DATA element of ValidateForm: the loan's start and end, "yyyy-MM-dd HH:mm:ss".
 */
@Root(name="DATA")
public class DateData {

    @Element(name="LOAN_START_DT", required=false)
    private String startDate;

    @Element(name="LOAN_END_DT", required=false)
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
