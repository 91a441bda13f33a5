package udk.android.reader.pdf.annotation;

import android.util.SparseArray;

import java.util.List;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF engine SDK's annotation service (not served): a page's annotations, read
 * once from the document and kept.
 */
public class AnnotationService {

    private final PDF pdf;
    private final SparseArray<List<Annotation>> cache = new SparseArray<List<Annotation>>();

    public AnnotationService(PDF pdf) {
        this.pdf = pdf;
    }

    public synchronized List<Annotation> getAnnotationsFromCached(int page) {
        List<Annotation> annotations = cache.get(page);
        if (annotations == null) {
            annotations = pdf.getAnnotations(page);
            cache.put(page, annotations);
        }
        return annotations;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
