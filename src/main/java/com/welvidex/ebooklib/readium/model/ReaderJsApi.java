package com.welvidex.ebooklib.readium.model;

import org.json.JSONObject;

/**
 * The calls the app makes into the reader page (assets/readium_reader.html): each one loads a
 * javascript: URL that calls the page's reader object. Called on the UI thread.
 */
public class ReaderJsApi {

    /** Loads a URL into the WebView that shows the reader page. */
    public interface UrlLoader {
        void loadUrl(String url);
    }

    private final UrlLoader loader;

    public ReaderJsApi(UrlLoader loader) {
        this.loader = loader;
    }

    private void call(String script) {
        loader.loadUrl("javascript:reader." + script);
    }

    /** Opens the package at the request, or at the first spine item when the request is null. */
    public void openBook(JSONObject packageJson, ViewerSettings settings, OpenPageRequest request) {
        call("openBook(" + packageJson + ", " + settings.toJSON() + ", " + (request == null ? null : request.toJSON()) + ")");
    }

    public void nextPage() {
        call("nextPage()");
    }

    public void previousPage() {
        call("previousPage()");
    }

    /** Lays the current document out again with the settings and reports the page. */
    public void refresh() {
        call("refresh()");
    }

    /** Pauses the page's audio and video. */
    public void stop() {
        call("stop()");
    }

    public void hidePopup() {
        call("hidePopup()");
    }

    /** Tells the page that the app took in its last page report. */
    public void onPageChanged() {
        call("onPageChanged()");
    }

    /** Collects the sentences on the shown page from the given one on and reports their count. */
    public void playTts(int startIndex) {
        call("playTts(" + startIndex + ")");
    }

    public void stopTts(int index) {
        call("stopTts(" + index + ")");
    }

    /** Hands sentence index (zero-based) to the app to speak, with utterance id index + 1. */
    public void speakSentence(int index) {
        call("speakSentence(" + index + ")");
    }

    public void highlightSentence(int index) {
        call("highlightSentence(" + index + ")");
    }

    /** Clears the highlight of the sentence whose utterance (1-based id) finished. */
    public void clearSentenceHighlight(int utteranceId) {
        call("clearSentenceHighlight(" + utteranceId + ")");
    }
}
