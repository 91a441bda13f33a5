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

import okhttp3.P;

import retrofit2.Call;
import retrofit2.b.c_2;
import retrofit2.b.d_2;
import retrofit2.b.e_2;
import retrofit2.b.l;
import retrofit2.b.q;
import retrofit2.b.u;

/**
 * Every method returns a Retrofit Call, so nothing is sent until the caller executes or enqueues
 * it. Methods whose annotation carries no path take their whole address from the url argument.
 * Several fixed paths back more than one method: B2B_Library_Info.aspx, B2bc_Agency_Info.aspx,
 * B2B_Seller_Library_List.aspx and b2bc_agency_version.xml each parse the same response into
 * different form classes, so the response has to fit the form chosen. getLibraryInfo and
 * getLibraryInfoById, and getAgencyInfo and getAgencyInfoAsp, are identical in path, arguments and
 * result. The loan check, extend and return calls come in pairs with the same arguments, one on an
 * .aspx path and one on an /m/ .asp path. Paths are kept exactly as written, with or without a
 * leading slash. The two form posts differ in map value type: String for the device token, Object
 * for the reading log.
 */
public interface ApiService {
    // 메뉴 목록 조회
    @e_2("m/dasan_mobile_menu.xml")
    Call<MenuListForm> getMenuList();

    // 원격 호출용 URL 페이지 호출
    @e_2
    Call<P> fetchRawByUrl(@u String url);

    // 대출 검증
    @e_2("/Api/Book_Loan_Valid_Check.aspx")
    Call<ValidateForm> checkBookLoanValid(@q("order_seq") String order_seq
            , @q("hmac") String hmac);

    // 대출 연장
    @e_2("/Api/Book_Loan_extend.aspx")
    Call<ValidateForm> extendBookLoan(@q("order_seq") String order_seq
            , @q("mem_seq") String mem_seq
            , @q("hmac") String hmac);

    // 회원, 디바이스 등록 검증
    @e_2("/Api/Member_Device_Reg_For_All_Domain_Check.aspx")
    Call<B2CDomainCheckForm> checkMemberDeviceRegistration(@q("mem_id") String mem_id
            , @q("mobile_auth_cd") String mobile_auth_cd
            , @q("device_os_type") String device_os_type
            , @q("device_uuid") String device_uuid);

    // 장치 등록
    @e_2("/store/api/kpc_cms/request.jsp")
    Call<KpcDeviceRegForm> requestKpcDevice(@q("req_type") String req_type
            , @q("lib_id") String lib_id
            , @q("mode") String mode
            , @q("open_pc_yn") String open_pc_yn
            , @q("device_info") String device_info
            , @q("device_key") String device_key
            , @q("sp_user_id") String sp_user_id);


    // 디바이스 토큰 수정
    @d_2
    @l("/Api/Member_Device_Mod_Token.aspx")
    Call<ErrorForm> updateDeviceToken(@c_2 Map<String, String> map);

    // 앱 메뉴 조회
    @e_2("app_menu.xml")
    Call<MenuListForm> getAppMenu();

    // 라이브러리 목록
    @e_2
    Call<LibraryListForm> fetchLibraryList(@u String url);

    // GBI 정보 조회
    @e_2("/Api/Call_Gbi.aspx")
    Call<GbiListForm> callGbi(@q("mem_seq") String mem_seq
            , @q("ret_url") String ret_url);

    // 대출 연장
    @e_2("/m/Api/Book_Loan_extend.asp")
    Call<ValidateForm> extendBookLoanAsp(@q("order_seq") String order_seq
            , @q("mem_seq") String mem_seq
            , @q("hmac") String hmac);

    // 책 읽은 정보 보내기
    @d_2
    @l("/Api/Api_Book_Reading_Log_Add.aspx")
    Call<ErrorForm> logBookReading(@c_2 Map<String, Object> map);

    // b2bc 버전 조회
    @e_2("B2bc/b2bc_agency_version.xml")
    Call<LibraryList_SellerForm> getAgencyVersion();

    // 라이브러리 목록 조회
    @e_2
    Call<LibraryXmlListForm> fetchLibraryXmlList(@u String url);

    // B2B 버전 조회
    @e_2("B2b/B2B_Seller_Library_List.aspx")
    Call<LibraryVersionForm> listSellerLibraries(@q("sp_cd") String sp_cd
            , @q("version_yn") String version_yn);

    // 반납 요청
    @e_2("/Api/Book_Return_Req.aspx")
    Call<ReturnForm> requestBookReturn(@q("order_seq") String order_seq
            , @q("mem_seq") String mem_seq
            , @q("hmac") String hmac);

    // 라이브러리 버전 조회
    @e_2("B2bc/b2bc_agency_version.xml")
    Call<LibraryVersionForm> getLibraryVersion();

    // 대출 요청
    @e_2
    Call<BookLoanReqForm> fetchBookLoanRequest(@u String url);

    // 버전 조회
    @e_2("B2b/B2B_Library_Info.aspx")
    Call<LibraryVersionForm> getLibraryInfo(@q("lib_seq") String lib_seq
            , @q("version_yn") String version_yn);

    // 반납 요청
    @e_2("/m/Api/Book_Return_Req.asp")
    Call<ReturnForm> requestBookReturnAsp(@q("order_seq") String order_seq
            , @q("mem_seq") String mem_seq
            , @q("hmac") String hmac);

    // 메뉴 조회
    @e_2("inno_mobile_menu.xml")
    Call<MenuListForm> getInnoMenu();

    // 라이브러리 정보
    @e_2("B2b/B2B_Library_Info.aspx")
    Call<LibraryForm> getLibraryInfoSimple(@q("lib_seq") String lib_seq);

    // B2B 판매처 라이브러리 목록 조회
    @e_2("B2b/B2B_Seller_Library_List.aspx")
    Call<LibraryList_SellerForm> listSellerLibrariesBySp(@q("sp_cd") String sp_cd
            , @q("version_yn") String version_yn);

    // 주문 상세 조회
    @e_2
    Call<OrderDetailForm> fetchOrderDetail(@u String url);

    // 대출 검증
    @e_2("/m/Api/Book_Loan_Valid_Check.asp")
    Call<ValidateForm> checkBookLoanValidAsp(@q("order_seq") String order_seq
            , @q("hmac") String hmac);

    // 라이브러리 정보 조회
    @e_2
    Call<LibraryForm> fetchLibrary(@u String url);

    // 책 xml 정보 조회
    @e_2("Api/Book_Xml_Info.aspx")
    Call<BookXmlInfoForm> getBookXmlInfo(@q("mem_id") String mem_id
            , @q("eancode") String eancode);

    // 부서별 라이브러리 정보 조회
    @e_2("B2b/B2B_Library_Info_For_Dept.aspx")
    Call<SchoolForm> getSchoolByDept(@q("dept_nm") String dept_nm);

    // 기관 버전 정보 조회
    @e_2("B2bc/B2bc_Agency_Info.aspx")
    Call<LibraryVersionForm> getAgencyInfo(@q("agency_seq") String agency_seq
            , @q("version_yn") String version_yn);

    // 대출 등록
    @e_2
    Call<BookLoanRegForm> fetchBookLoanReg(@u String url);

    // 버전 조회
    @e_2("B2b/B2B_Library_Info.aspx")
    Call<LibraryVersionForm> getLibraryInfoById(@q("lib_seq") String lib_seq
            , @q("version_yn") String version_yn);

    // 로그인
    @e_2
    Call<LoginForm> fetchLogin(@u String url);

    // 기관 버전 정보 조회
    @e_2("B2bc/B2bc_Agency_Info.aspx")
    Call<LibraryVersionForm> getAgencyInfoAsp(@q("agency_seq") String agency_seq
            , @q("version_yn") String version_yn);

    // DRM 정보 조회
    @e_2
    Call<MoaDrmMeblForm> fetchMoaDrmMebl(@u String url);

    // 기관 라이브러리 정보 조회
    @e_2("B2bc/B2bc_Agency_Info.aspx")
    Call<LibraryForm> getAgencyLibrary(@q("agency_seq") String agency_seq);

    // 라이브러리 목록 조회
    @e_2
    Call<LibraryListForm> fetchLibraryListAlt(@u String url);
}
