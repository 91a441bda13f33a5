/*
 * Runs ApiService's Retrofit interface against a MockWebServer. Each test queues an XML reply,
 * makes a call that the Simple XML converter reads into a form, then checks the recorded request
 * and the form's fields. The base URL ends in /lib/, so a recorded path that keeps /lib shows a
 * path taken relative to the base. A path without /lib shows one that starts at the host root or a
 * full URL passed in.
 */
package com.welvidex.ebooklib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvidex.ebooklib.retrofit.XmlForm.BookXmlInfoForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ErrorForm;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LoginForm;
import com.welvidex.ebooklib.retrofit.XmlForm.MenuListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ReturnForm;
import com.welvidex.ebooklib.retrofit.XmlForm.ValidateForm;

import java.util.HashMap;
import java.util.Map;

import ipr.api.ApiService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/** ApiService's requests as its annotations build them, and the answers read into the forms. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private MockWebServer server;
    private ApiService api;

    /**
     * A new server for each test keeps queued answers and recorded requests from leaking between
     * tests. Retrofit also rejects a base URL whose path does not end in "/".
     */
    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        api = new Retrofit.Builder().baseUrl(server.url("/lib/"))
                .addConverterFactory(SimpleXmlConverterFactory.create()).build().create(ApiService.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Prepends the XML declaration. Each call takes the next queued response in order, so a test
     * that makes two calls has to answer twice.
     */
    private void answer(String xml) {
        server.enqueue(new MockResponse().setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml));
    }

    @Test
    public void loginReadsTheMembersIdFromData() throws Exception {
        answer("<ROOT><ERROR_CODE>0</ERROR_CODE><ERROR_MSG>ok</ERROR_MSG><DATA>member1</DATA></ROOT>");
        // The full URL passed in replaces the base, so the recorded path has no /lib prefix.
        LoginForm form = api.fetchLogin(server.url("/Api/Login.aspx?id=member1").toString()).execute().body();
        assertEquals("0", form.getError_code());
        assertEquals("member1", form.getUserId());
        assertEquals("/Api/Login.aspx?id=member1", server.takeRequest().getPath());
    }

    @Test
    public void libraryListReadsEachLibraryWithItsLoginLabels() throws Exception {
        // The second info has no site_url or login_ui, yet the list still parses with two entries,
        // so the form must not require them.
        answer("<library version=\"3\"><info><id>11</id><title>First</title><site_url>http://a/</site_url>"
                + "<login_ui type=\"id\"><label order=\"1\" type=\"id\">ID</label><label order=\"2\" type=\"pw\">PW</label></login_ui></info>"
                + "<info><id>12</id><title>Second</title></info></library>");
        LibraryListForm form = api.fetchLibraryList(server.url("/list.xml").toString()).execute().body();
        assertEquals("3", form.getVersion());
        assertEquals(2, form.getInfoList().size());
        Info first = form.getInfoList().get(0);
        assertEquals("http://a/", first.getSite_url());
        // get(1) is the second label in document order; type and order come from its attributes
        // and text from its content, and order stays the string "2".
        assertEquals("pw", first.getLogin_ui().getLabel().get(1).getType());
        assertEquals("2", first.getLogin_ui().getLabel().get(1).getOrder());
        assertEquals("PW", first.getLogin_ui().getLabel().get(1).getText());
    }

    @Test
    public void menuListIsFetchedBelowTheBaseUrl() throws Exception {
        answer("<menulist version=\"1\"><menu><type>web</type><title>Home</title><url>http://a/home</url>"
                + "<level>1</level><key>home</key></menu></menulist>");
        MenuListForm form = api.getMenuList().execute().body();
        // getMenuList's path is relative, so it resolves beneath /lib/.
        assertEquals("/lib/m/dasan_mobile_menu.xml", server.takeRequest().getPath());
        assertEquals("web", form.getMenulist().get(0).getType());
        assertEquals("http://a/home", form.getMenulist().get(0).getUrl());
        assertEquals("home", form.getMenulist().get(0).getKey());
    }

    @Test
    public void loanCheckSendsItsQueryAndReadsTheLoanDates() throws Exception {
        answer("<ROOT><ERROR_CODE>0</ERROR_CODE><DATA><LOAN_START_DT>2026-12-01 10:00:00</LOAN_START_DT>"
                + "<LOAN_END_DT>2026-12-15 10:00:00</LOAN_END_DT></DATA></ROOT>");
        ValidateForm form = api.checkBookLoanValid("77", "abc").execute().body();
        // The endpoint path starts with "/", so it resolves from the host root and /lib is
        // dropped; both arguments come out as query parameters.
        assertEquals("/Api/Book_Loan_Valid_Check.aspx?order_seq=77&hmac=abc", server.takeRequest().getPath());
        // The loan dates are read as plain strings, exactly as sent, with no date parsing.
        assertEquals("2026-12-01 10:00:00", form.getStartDate());
        assertEquals("2026-12-15 10:00:00", form.getEndDate());
    }

    @Test
    public void deviceTokenIsPostedAsAForm() throws Exception {
        answer("<ROOT><ERROR_CODE>0</ERROR_CODE></ROOT>");
        Map<String, String> map = new HashMap<>();
        // The space checks form encoding: the body has to carry it as %20, not as a raw space or
        // "+".
        map.put("device_token", "tok en");
        ErrorForm form = api.updateDeviceToken(map).execute().body();
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/Api/Member_Device_Mod_Token.aspx", request.getPath());
        assertEquals("device_token=tok%20en", request.getBody().readUtf8());
        assertEquals("0", form.getErrorCode());
    }

    @Test
    public void refusedReturnCarriesTheServersCodeAndMessage() throws Exception {
        answer("<ROOT><ERROR_CODE>-1</ERROR_CODE><ERROR_MSG>already returned</ERROR_MSG></ROOT>");
        // MockResponse answers with status 200 by default, so a refusal comes back as a normal
        // body: ERROR_CODE -1 and the message are read into the form and nothing is thrown.
        ReturnForm form = api.requestBookReturn("77", "5", "h").execute().body();
        assertEquals("-1", form.getErrorCode());
        assertEquals("already returned", form.getErrorMsg());
    }

    @Test
    public void bookInfoNeedsItsNameAttribute() throws Exception {
        answer("<Data_List name=\"book\"><ERROR_CODE>0</ERROR_CODE><Parameter><title>Tale</title></Parameter></Data_List>");
        BookXmlInfoForm form = api.getBookXmlInfo("m", "978").execute().body();
        // A relative path with its two query parameters, resolved beneath /lib/.
        assertEquals("/lib/Api/Book_Xml_Info.aspx?mem_id=m&eancode=978", server.takeRequest().getPath());
        assertEquals("Tale", form.getBookTitle());

        // Without the name attribute, Simple XML's read fails with a checked exception. The
        // converter rethrows it from execute() wrapped in a RuntimeException, which is all this
        // test checks.
        answer("<Data_List><ERROR_CODE>0</ERROR_CODE></Data_List>");
        boolean refused = false;
        try {
            api.getBookXmlInfo("m", "978").execute();
        } catch (RuntimeException e) {
            refused = true;
        }
        assertTrue("an answer without the required attribute is not read", refused);
    }
}
