package udk.android.util;

import org.apache.pdfbox.util.DateConverter;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the PDF engine SDK's PDF helpers (the SDK is not served): PDF date text
 * ("D:YYYYMMDDHHmmSSOHH'mm'") read by PDFBox.
 */
public class PDFUtil {

    public static Date toDate(String pdfDate) {
        Calendar calendar = DateConverter.toCalendar(pdfDate);
        if (calendar == null) {
            throw new IllegalArgumentException("not a PDF date: " + pdfDate);
        }
        return calendar.getTime();
    }
}
