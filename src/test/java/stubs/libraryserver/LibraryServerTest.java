package stubs.libraryserver;

import static org.junit.Assert.assertEquals;

import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryList_SellerForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LoginForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ValidateForm;

import java.io.File;

import ipr.api.ApiService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/** The app's ApiService against the local library server, reached as the app reaches its hosts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryServerTest {

    private static LibraryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static ApiService api(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(SimpleXmlConverterFactory.create())
                .build().create(ApiService.class);
    }

    private static LoginForm login(String site, String key, String id, String password) throws Exception {
        return api(site).fetchLogin(UrlBuilder.getMemberDeviceRegUrl(site, id, password, "device-b", key)).execute().body();
    }

    @Test
    public void listLoginAndLoanCheckAnswerFromTheData() throws Exception {
        ApiService central = api("http://book-api.example/");
        LibraryList_SellerForm version = central.listSellerLibrariesBySp("SP01", "Y").execute().body();
        assertEquals("5", version.getVersion());
        LibraryListForm list = central.fetchLibraryList(version.getURL()).execute().body();
        assertEquals(2, list.getInfoList().size());
        Info maple = list.getInfoList().get(0);
        assertEquals("Maple Town Library", maple.getTitle());
        String site = maple.getSite_url();
        assertEquals(server.siteUrl("11"), site);
        // the https host, through CONNECT
        assertEquals("2", api("https://catalog.example/").getAgencyInfoAsp("21", "Y").execute().body().getVersion());

        String key = maple.getHmac_key();
        LoginForm login = login(site, key, "reader1", "maple-pw");
        assertEquals("0", login.getError_code());
        assertEquals("1001", login.getError_msg());
        assertEquals("reader1", login.getUserId());

        ValidateForm active = api(site).checkBookLoanValid("7001",
                UrlBuilder.getSignedBookLoanValidCheckUrl(site, "7001", key)).execute().body();
        assertEquals("0", active.getErrorCode());
        assertEquals("2026-01-05 09:00:00", active.getStartDate());
        assertEquals("2099-12-31 18:00:00", active.getEndDate());
        ValidateForm expired = api(site).checkBookLoanValid("7002",
                UrlBuilder.getSignedBookLoanValidCheckUrl(site, "7002", key)).execute().body();
        assertEquals("7", expired.getErrorCode());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String site = server.siteUrl("11");
        LoginForm login = login(site, "maple-hmac-11", "reader1", "guess");
        assertEquals("4", login.getError_code());
        assertEquals("wrong id or password", login.getError_msg());
    }
}
