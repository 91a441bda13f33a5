/*
 * Builds request URLs for a set of server endpoints by appending query parameters to a
 * caller-supplied base address. Most values are URL-encoded, and some builders encrypt a member or
 * user identifier with CryptoUtil.encryptAes under the class key. Many builders sign the assembled
 * string with signHmacSha1 and append the result as the final hmac parameter; several return only
 * that signature. toHexString turns the HMAC bytes into hex text. getEncodedParamsUrl fills empty
 * order and member values in a template URL and encodes the whole URL. The only shared state is
 * the constant key.
 */
package com.welvidex.ebooklib.epublib.util;

import android.util.Log;

import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.common.download.CryptoUtil;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UrlBuilder {
    /**
     * Key that every builder which encrypts an auth or mem_seq value passes to
     * CryptoUtil.encryptAes. Changing it changes every encrypted value these URLs carry.
     */
    private static final String AES_KEY = "PLACEHOLDER_KEY_";

    public static String getCustomerListUrl(String url) {
        return url + "m/Customer/Customer_List.aspx";
    }

    /**
     * Encrypts userId into auth, adds device_id, then signs the whole string, including the
     * deviceCode base. If any step throws, the string built up to that point is returned, possibly
     * without device_id or hmac.
     */
    public static String getCustomerListAuthUrl(String deviceCode, String memId, String userId,
                                                String deviceId, String key) {
        String url = deviceCode + "m/Customer/Customer_List.aspx?";

        try {
            url += "auth=" + URLEncoder.encode(CryptoUtil.encryptAes(AES_KEY, userId));
            url += "&device_id=" + URLEncoder.encode(deviceId);
            String hmac = UrlBuilder.signHmacSha1(url, key);
            url += "&hmac=" + hmac;

        }catch (Exception e){
            e.printStackTrace();
        }

        return url;
    }

    /**
     * The whole build sits in one try block and returns null on any failure, such as a null
     * argument reaching URLEncoder.encode. Callers must therefore check for null.
     */
    public static String getMemberDeviceRegForIcpaUrl(String cipamUrl, String memId,
                                                      String mobileAuthCd, String deviceUuid, String key) {
        try {
            String url = cipamUrl + "Api/Member_Device_Reg_For_ICPA.aspx?";
            url += "mem_id=" + URLEncoder.encode(memId, "UTF-8");
            url += "&mobile_auth_cd=" + URLEncoder.encode(mobileAuthCd, "UTF-8");
            url += "&device_os_type=ANDROID";
            url += "&device_uuid=" + URLEncoder.encode(deviceUuid, "UTF-8");

            // The signature covers the full string, including the base address and "?", and is
            // appended last. Every parameter added before it is covered and anything added after
            // it is not.
            String hmac = UrlBuilder.signHmacSha1(url, key);
            url += "&hmac=" + hmac;

            return url;
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Follows the same null-on-failure pattern as the signed register builders, but adds no hmac.
     */
    public static String getMemberDeviceRegForMemSeqUrl(String cipamUrl, String memSeq, String deviceUuid) {
        try {
            String url = cipamUrl + "Api/Member_Device_Reg_For_Mem_Seq.aspx?";
            url += "mem_seq=" + URLEncoder.encode(memSeq, "UTF-8");
            url += "&device_os_type=ANDROID";
            url += "&device_uuid=" + URLEncoder.encode(deviceUuid, "UTF-8");

            return url;
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Matches getMemberDeviceRegForIcpaUrl except for the endpoint path. getMemberDeviceRegAspUrl
     * below differs again only in its path.
     */
    public static String getMemberDeviceRegUrl(String cipamUrl, String memId,
                                               String mobileAuthCd, String deviceUuid, String key) {
        try {
            String url = cipamUrl + "Api/Member_Device_Reg.aspx?";
            url += "mem_id=" + URLEncoder.encode(memId, "UTF-8");
            url += "&mobile_auth_cd=" + URLEncoder.encode(mobileAuthCd, "UTF-8");
            url += "&device_os_type=ANDROID";
            url += "&device_uuid=" + URLEncoder.encode(deviceUuid, "UTF-8");

            String hmac = UrlBuilder.signHmacSha1(url, key);
            url += "&hmac=" + hmac;

            return url;
        } catch (Exception e) {

        }

        return null;
    }

    public static String getMemberDeviceRegAspUrl(String cipamUrl, String memId,
                                                  String mobileAuthCd, String deviceUuid, String key) {
        try {
            String url = cipamUrl + "m/Api/Member_Device_Reg.asp?";
            url += "mem_id=" + URLEncoder.encode(memId, "UTF-8");
            url += "&mobile_auth_cd=" + URLEncoder.encode(mobileAuthCd, "UTF-8");
            url += "&device_os_type=ANDROID";
            url += "&device_uuid=" + URLEncoder.encode(deviceUuid, "UTF-8");

            String hmac = UrlBuilder.signHmacSha1(url, key);
            url += "&hmac=" + hmac;

            return url;
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * isHttp chooses whether mem_seq is sent AES-encrypted (true) or as the plain URL-encoded
     * value (false). If encryption throws, mem_seq is left out and the URL continues as
     * "?&device_id=".
     */
    public static String getLoginRedirectUrl(String getCcParam, String memSeq,
                                             String deviceId, String internalMemSeq, String key, boolean isHttp) {
        String url = getCcParam + "LoginRedirect.aspx?";
        try {
            if (isHttp) {
                url += "mem_seq=" + URLEncoder.encode(CryptoUtil.encryptAes(AES_KEY, memSeq));
            } else {
                url += "mem_seq=" + URLEncoder.encode(memSeq, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // device_id is added without URL encoding, so its exact characters enter both the URL and
        // the signed string.
        url += "&device_id=" + deviceId;
        url += "&ret_url=" + URLEncoder.encode(internalMemSeq);

        String hmac = UrlBuilder.signHmacSha1(url, key);
        url += "&hmac=" + hmac;
        return url;
    }

    public static String getLoginRedirectAspUrl(String getCcParam, String memSeq,
                                                String deviceId, String internalMemSeq, String key) {
        String url = getCcParam + "m/Api/LoginRedirect.asp?";
        // Unlike getLoginRedirectUrl, mem_seq and device_id are added raw here, and only ret_url
        // is encoded.
        url += "mem_seq=" + memSeq;
        url += "&device_id=" + deviceId;
        url += "&ret_url=" + URLEncoder.encode(internalMemSeq);

        String hmac = UrlBuilder.signHmacSha1(url, key);
        url += "&hmac=" + hmac;
        return url;
    }

    public static String getLoginRedirectIframeUrl(String cipamUrl, String memSeq,
                                                   String deviceId, String returnUrl, String key) {
        String url = cipamUrl + "LoginRedirect_Iframe.aspx?";
        try {
            url += "auth=" + URLEncoder.encode(CryptoUtil.encryptAes(AES_KEY, memSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }

        url += "&device_id=" + deviceId;
        url += "&ret_url=" + URLEncoder.encode(returnUrl);
        // platform_cd is added before signing, so it is part of the signed string.
        url += "&platform_cd=MOBILE";

        String hmac = UrlBuilder.signHmacSha1(url, key);
        url += "&hmac=" + hmac;
        return url;
    }

    public static String getBookOrderDetailUrl(String cipamUrl, String orderSeq,
                                               String orderType, String key) {
        String url = cipamUrl + "Api/Get_Book_Order_Detail.aspx?";
        url += "order_detail_seq=" + URLEncoder.encode(orderSeq);
        url += "&result_type=" + URLEncoder.encode(orderType);

        String hmac = signHmacSha1(url, key);
        url += "&hmac=" + hmac;
        return url;
    }

    /**
     * This URL is not signed. If encryption throws, an empty "mem_seq=" is added so the parameter
     * is still present.
     */
    public static String getGbiCallUrl(String getCcParam, String userId,
                                       String internalMemSeq) {
        String url = getCcParam + "Api/Call_Gbi.aspx?";
        try {
            url += "mem_seq=" + URLEncoder.encode(CryptoUtil.encryptAes(AES_KEY, userId));
        } catch (Exception e) {
            url += "mem_seq=";
            e.printStackTrace();
        }
        url += "&ret_url=" + URLEncoder.encode(internalMemSeq);
        return url;
    }

    public static String getBookLoanReqUrl(String getCcParam, String bookSeq,
                                           String memSeq, String key) {
        String url = getCcParam + "Api/Book_Loan_Req.aspx?";
        // platform_cd sits between the two encoded values and, like them, is covered by the
        // signature.
        url += "book_seq=" + URLEncoder.encode(bookSeq);
        url += "&platform_cd=ANDROID";
        url += "&mem_seq=" + URLEncoder.encode(memSeq);

        String hmac = signHmacSha1(url, key);
        url += "&hmac=" + hmac;
        return url;
    }

    public static String getBoardNoticeListUrl(String cipamUrl) {
        return cipamUrl + "Board/Board_Notice_List.aspx";
    }

    public static String getNoticeListAspUrl(String cipamUrl) {
        return cipamUrl + "m/e_notice/Notice_List.asp";
    }

    /**
     * Builds the URL, but the caller receives only its uppercase hex HMAC, not the URL itself. The
     * builders for loan valid check ASP, both return requests and loan extend return the same way.
     */
    public static String getBookLoanExtendAspUrl(String cipamUrl, String orderSeq,
                                                 String memSeq, String key) {
        //Book_Loan_extend.asp

        String url = cipamUrl + "m/Api/Book_Loan_extend.asp?";
        url += "order_seq=" + orderSeq;
        url += "&mem_seq=" + memSeq;

        String hmac = signHmacSha1(url, key);
        return hmac;
    }

    public static String getBookLoanValidCheckAspUrl(String cipamUrl, String orderSeq,
                                                     String key) {
        String url = cipamUrl + "m/Api/Book_Loan_Valid_Check.asp?";
        url += "order_seq=" + orderSeq;

        String hmac = signHmacSha1(url, key);
        return hmac;
    }

    public static String getBookReturnReqUrl(String cipamUrl, String orderSeq,
                                             String memSeq, String key) {
        String url = cipamUrl + "Api/Book_Return_Req.aspx?";
        url += "order_seq=" + orderSeq;
        url += "&mem_seq=" + memSeq;

        String hmac = signHmacSha1(url, key);

        return hmac;
    }

    public static String getBookReturnReqAspUrl(String cipamUrl, String orderSeq,
                                                String memSeq, String key) {
        //Book_Return_Req.asp

        String url = cipamUrl + "m/Api/Book_Return_Req.asp?";
        url += "order_seq=" + orderSeq;
        url += "&mem_seq=" + memSeq;

        String hmac = signHmacSha1(url, key);

        return hmac;
    }

    public static String getBookLoanExtendUrl(String cipamUrl, String orderSeq,
                                              String memSeq, String key) {
        String url = cipamUrl + "Api/Book_Loan_extend.aspx?";
        url += "order_seq=" + orderSeq;
        url += "&mem_seq=" + memSeq;

        String hmac = signHmacSha1(url, key);
        return hmac;
    }

    /**
     * Unlike getSignedBookLoanValidCheckUrl, this returns the full URL with hmac appended, and
     * orderSeq is added unencoded.
     */
    public static String getBookLoanValidCheckUrl(String getCcParam, String orderSeq, String key) {
        String url = getCcParam + "Api/Book_Loan_Valid_Check.aspx?";
        url += "order_seq=" + orderSeq;
        String hmac = signHmacSha1(url, key);
        url += "&hmac=" + hmac;

        return url;
    }

    public static String getReadingLogAddUrl(String getCcParam) {
        return getCcParam + "Api/Api_Book_Reading_Log_Add.aspx";
    }

    public static String getSignedBookLoanValidCheckUrl(String cipamUrl, String orderSeq, String key) {
        String url = cipamUrl + "Api/Book_Loan_Valid_Check.aspx?";
        url += "order_seq=" + orderSeq;

        return UrlBuilder.signHmacSha1(url, key);
    }

    /**
     * Computes HMAC-SHA1 over the UTF-8 bytes of value, keyed by the UTF-8 bytes of key. The
     * 20-byte digest becomes 40 uppercase hex characters. On any exception it logs and returns "",
     * so the caller appends "&hmac=" with no value.
     */
    public static String signHmacSha1(String value, String key) {

        String type = "HmacSHA1";
        String result = "";

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), type);
            Mac mac = Mac.getInstance(type);
            mac.init(keySpec);

            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));
            result = toHexString(rawHmac);

        } catch (Exception e) {
            Log.i("TAG", e.toString());
        }

        return result.toUpperCase();
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and yields "ff" rather
            // than "ffffffff". A one-digit result is padded, so 0x0A becomes "0a", giving exactly
            // two lowercase characters per byte.
            String hex = Integer.toHexString(0xFF & bytes[i]);

            if (hex.length() == 1) {
                sb.append('0');
            }

            sb.append(hex);
        }

        return sb.toString();
    }

    public static String getSaleBookSearchUrl(String isbn) {
        // The host is fixed regardless of any configured base address, and isbn is added without
        // URL encoding.
        String url = "http://search.example:8010/m/SaleBook/SaleBook_Total_Search_List.aspx?";
        url += "total_search_type=isbn";
        url += "&total_search_keyword=" + isbn;
        url += "&total_search_gnb_yn=Y";
        return url;
    }

    public static String getEncodedParamsUrl(String cipamUrl, String baseUrl, String orderSeq, String memSeq) {
        // baseUrl must contain "?", otherwise reading arrMainParam[1] throws. Text after a second
        // "?" is not scanned.
        String[] arrMainParam = baseUrl.split("\\?");
        String baseParamString = arrMainParam[1];
        String[] arrBaseParamString = baseParamString.split("&");
        for (int i=0;i<arrBaseParamString.length; i++) {
            // split drops trailing empty strings, so "order_seq=" yields one element, and a length
            // other than 2 marks an empty value. For "x?order_seq=&mem_seq=" with orderSeq 5 and
            // memSeq 7, the result becomes "x?order_seq=5&mem_seq=7".
            String[] keyValues = arrBaseParamString[i].split("=");
            if (keyValues.length != 2) {
                if (keyValues[0].equalsIgnoreCase("order_seq")) {
                    // replace rewrites every occurrence of "order_seq=" in the whole URL, base
                    // part included, not only this parameter.
                    baseUrl = baseUrl.replace("order_seq=", "order_seq="+orderSeq);
                } else if (keyValues[0].equalsIgnoreCase("mem_seq")) {
                    baseUrl = baseUrl.replace("mem_seq=", "mem_seq="+memSeq);
                }
            }
        }

        // getBytes uses the platform default charset. The entire rewritten URL, base address
        // included, goes through ByteEncoder.encodeHex, and the result is appended to cipamUrl
        // with no separator.
        String encodedParamString = ByteEncoder.encodeHex(baseUrl.getBytes());
        String retUrl = cipamUrl + encodedParamString;
        return retUrl;
    }
}
