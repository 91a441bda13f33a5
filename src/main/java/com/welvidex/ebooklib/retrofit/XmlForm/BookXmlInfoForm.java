/*
 * Maps a Data_List reply about one book: error fields, a name attribute and an optional Parameter
 * block. getBookTitle and getImgUrl forward to that block, so they throw NullPointerException when
 * the reply lacks a Parameter element.
 */
package com.welvidex.ebooklib.retrofit.XmlForm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data_List")
public class BookXmlInfoForm {
    @Element(name = "ERROR_MSG", required = false)
    private String errorMsg;

    /**
     * Required, unlike ERROR_MSG, so a reply without it fails to deserialize.
     */
    @Element(name = "ERROR_CODE")
    private String errorCode;

    @Element(name = "Parameter", required = false)
    private BookXmlInfo_ParameterForm parameterForm;

    /**
     * Read from an attribute of Data_List rather than a child element, and required by default, so
     * the root must carry name.
     */
    @Attribute(name = "name")
    private String dataName;

    public String getBookTitle()
    {
        return parameterForm.getTitle();
    }

    public String getDataName() {
        return dataName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getImgUrl()
    {
        return parameterForm.getCoverImg() ;
    }
    public BookXmlInfo_ParameterForm getParameterForm() {
        return parameterForm;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setParameterForm(BookXmlInfo_ParameterForm parameterForm) {
        this.parameterForm = parameterForm;
    }
}
