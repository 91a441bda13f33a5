// Served for /<n>/readium_epubReadingSystem_inject.js: hands the book's document the reading system
// object through the setter that the injected first script defines.
if (window.readium_set_epubReadingSystem) {
    window.readium_set_epubReadingSystem({
        name: "ebooklib",
        version: "1.0",
        layoutStyle: "paginated",
        hasFeature: function (feature) {
            return feature === "dom-manipulation" || feature === "layout-changes";
        }
    });
}
