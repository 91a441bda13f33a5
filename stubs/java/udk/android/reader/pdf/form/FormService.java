package udk.android.reader.pdf.form;

/**
 * Stand-in for the PDF engine SDK's form service (not served); the present code only hands it on.
 */
public class FormService {
}
