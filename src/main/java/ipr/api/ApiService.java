/*
 * Declares the Retrofit endpoints the app calls; each method returns an unexecuted Call. Retrofit
 * converts the response body into the declared form type using the converter the Retrofit instance
 * was built with. Paths without a leading slash resolve under the base URL's path, while paths
 * that start with a slash resolve from the host root. The @Url methods take the whole target URL
 * from the caller. Query values are URL-encoded and left out when null. The two form-encoded posts
 * send each map entry as a field and reject null keys or values.
 */
package ipr.api;

import com.welvidex.ebooklib.retrofit.XmlForm.B2CDomainCheckForm;
import com.welvidex.ebooklib.retrofit.XmlForm.BookLoanRegForm;
import com.welvidex.ebooklib.retrofit.XmlForm.BookLoanReqForm;
import com.welvidex.ebooklib.retrofit.XmlForm.BookXmlInfoForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ErrorForm;
import com.welvidex.ebooklib.retrofit.XmlForm.GbiListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.KpcDeviceRegForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryList_SellerForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryXmlListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LoginForm;
import com.welvidex.ebooklib.retrofit.XmlForm.MenuListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.MoaDrmMeblForm;
import com.welvidex.ebooklib.retrofit.XmlForm.OrderDetailForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ReturnForm;
import com.welvidex.ebooklib.retrofit.XmlForm.SchoolForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ValidateForm;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Several methods share a path and differ only in response type, so the same server reply is read
 * into a different form. For example, B2b/B2B_Library_Info.aspx maps to LibraryVersionForm in
 * getLibraryInfo and getLibraryInfoById but to LibraryForm in getLibraryInfoSimple. getAgencyInfo
 * and getAgencyInfoAsp are identical. The loan check, extend and return calls each come in two
 * variants, one under /Api ending in .aspx and one under /m/Api ending in .asp, and each pair
 * takes the same parameters.
 */
public interface ApiService {
    // 메뉴 목록 조회
    @GET("m/dasan_mobile_menu.xml")
    Call<MenuListForm> getMenuList();

    // 원격 호출용 URL 페이지 호출
    @GET
    Call<ResponseBody> fetchRawByUrl(@Url String url);

    // 대출 검증
    @GET("/Api/Book_Loan_Valid_Check.aspx")
    Call<ValidateForm> checkBookLoanValid(@Query("order_seq") String order_seq
            , @Query("hmac") String hmac);

    // 대출 연장
    @GET("/Api/Book_Loan_extend.aspx")
    Call<ValidateForm> extendBookLoan(@Query("order_seq") String order_seq
            , @Query("mem_seq") String mem_seq
            , @Query("hmac") String hmac);

    // 회원, 디바이스 등록 검증
    @GET("/Api/Member_Device_Reg_For_All_Domain_Check.aspx")
    Call<B2CDomainCheckForm> checkMemberDeviceRegistration(@Query("mem_id") String mem_id
            , @Query("mobile_auth_cd") String mobile_auth_cd
            , @Query("device_os_type") String device_os_type
            , @Query("device_uuid") String device_uuid);

    // 장치 등록
    @GET("/store/api/kpc_cms/request.jsp")
    Call<KpcDeviceRegForm> requestKpcDevice(@Query("req_type") String req_type
            , @Query("lib_id") String lib_id
            , @Query("mode") String mode
            , @Query("open_pc_yn") String open_pc_yn
            , @Query("device_info") String device_info
            , @Query("device_key") String device_key
            , @Query("sp_user_id") String sp_user_id);


    // 디바이스 토큰 수정
    @FormUrlEncoded
    @POST("/Api/Member_Device_Mod_Token.aspx")
    Call<ErrorForm> updateDeviceToken(@FieldMap Map<String, String> map);

    // 앱 메뉴 조회
    @GET("app_menu.xml")
    Call<MenuListForm> getAppMenu();

    // 라이브러리 목록
    @GET
    Call<LibraryListForm> fetchLibraryList(@Url String url);

    // GBI 정보 조회
    @GET("/Api/Call_Gbi.aspx")
    Call<GbiListForm> callGbi(@Query("mem_seq") String mem_seq
            , @Query("ret_url") String ret_url);

    // 대출 연장
    @GET("/m/Api/Book_Loan_extend.asp")
    Call<ValidateForm> extendBookLoanAsp(@Query("order_seq") String order_seq
            , @Query("mem_seq") String mem_seq
            , @Query("hmac") String hmac);

    // 책 읽은 정보 보내기
    @FormUrlEncoded
    @POST("/Api/Api_Book_Reading_Log_Add.aspx")
    Call<ErrorForm> logBookReading(@FieldMap Map<String, Object> map);

    // b2bc 버전 조회
    @GET("B2bc/b2bc_agency_version.xml")
    Call<LibraryList_SellerForm> getAgencyVersion();

    // 라이브러리 목록 조회
    @GET
    Call<LibraryXmlListForm> fetchLibraryXmlList(@Url String url);

    // B2B 버전 조회
    @GET("B2b/B2B_Seller_Library_List.aspx")
    Call<LibraryVersionForm> listSellerLibraries(@Query("sp_cd") String sp_cd
            , @Query("version_yn") String version_yn);

    // 반납 요청
    @GET("/Api/Book_Return_Req.aspx")
    Call<ReturnForm> requestBookReturn(@Query("order_seq") String order_seq
            , @Query("mem_seq") String mem_seq
            , @Query("hmac") String hmac);

    // 라이브러리 버전 조회
    @GET("B2bc/b2bc_agency_version.xml")
    Call<LibraryVersionForm> getLibraryVersion();

    // 대출 요청
    @GET
    Call<BookLoanReqForm> fetchBookLoanRequest(@Url String url);

    // 버전 조회
    @GET("B2b/B2B_Library_Info.aspx")
    Call<LibraryVersionForm> getLibraryInfo(@Query("lib_seq") String lib_seq
            , @Query("version_yn") String version_yn);

    // 반납 요청
    @GET("/m/Api/Book_Return_Req.asp")
    Call<ReturnForm> requestBookReturnAsp(@Query("order_seq") String order_seq
            , @Query("mem_seq") String mem_seq
            , @Query("hmac") String hmac);

    // 메뉴 조회
    @GET("inno_mobile_menu.xml")
    Call<MenuListForm> getInnoMenu();

    // 라이브러리 정보
    @GET("B2b/B2B_Library_Info.aspx")
    Call<LibraryForm> getLibraryInfoSimple(@Query("lib_seq") String lib_seq);

    // B2B 판매처 라이브러리 목록 조회
    @GET("B2b/B2B_Seller_Library_List.aspx")
    Call<LibraryList_SellerForm> listSellerLibrariesBySp(@Query("sp_cd") String sp_cd
            , @Query("version_yn") String version_yn);

    // 주문 상세 조회
    @GET
    Call<OrderDetailForm> fetchOrderDetail(@Url String url);

    // 대출 검증
    @GET("/m/Api/Book_Loan_Valid_Check.asp")
    Call<ValidateForm> checkBookLoanValidAsp(@Query("order_seq") String order_seq
            , @Query("hmac") String hmac);

    // 라이브러리 정보 조회
    @GET
    Call<LibraryForm> fetchLibrary(@Url String url);

    // 책 xml 정보 조회
    @GET("Api/Book_Xml_Info.aspx")
    Call<BookXmlInfoForm> getBookXmlInfo(@Query("mem_id") String mem_id
            , @Query("eancode") String eancode);

    // 부서별 라이브러리 정보 조회
    @GET("B2b/B2B_Library_Info_For_Dept.aspx")
    Call<SchoolForm> getSchoolByDept(@Query("dept_nm") String dept_nm);

    // 기관 버전 정보 조회
    @GET("B2bc/B2bc_Agency_Info.aspx")
    Call<LibraryVersionForm> getAgencyInfo(@Query("agency_seq") String agency_seq
            , @Query("version_yn") String version_yn);

    // 대출 등록
    @GET
    Call<BookLoanRegForm> fetchBookLoanReg(@Url String url);

    // 버전 조회
    @GET("B2b/B2B_Library_Info.aspx")
    Call<LibraryVersionForm> getLibraryInfoById(@Query("lib_seq") String lib_seq
            , @Query("version_yn") String version_yn);

    // 로그인
    @GET
    Call<LoginForm> fetchLogin(@Url String url);

    // 기관 버전 정보 조회
    @GET("B2bc/B2bc_Agency_Info.aspx")
    Call<LibraryVersionForm> getAgencyInfoAsp(@Query("agency_seq") String agency_seq
            , @Query("version_yn") String version_yn);

    // DRM 정보 조회
    @GET
    Call<MoaDrmMeblForm> fetchMoaDrmMebl(@Url String url);

    // 기관 라이브러리 정보 조회
    @GET("B2bc/B2bc_Agency_Info.aspx")
    Call<LibraryForm> getAgencyLibrary(@Query("agency_seq") String agency_seq);

    // 라이브러리 목록 조회
    @GET
    Call<LibraryListForm> fetchLibraryListAlt(@Url String url);
}
