/* Stand-in for the app platform's plugin toolkit (GBJSTK.js), which cannot be had here:
   each call turns into the obvizo:// URL that the app's PluginWebView interprets. */
function gbGo(url) { document.location = url; }
function gbGoToSection(sectionId) { gbGo("obvizo://gotosection?section=" + encodeURIComponent(sectionId)); }
function gbNavigatePush(page, params) { gbGo("obvizo://navigate.push/" + page + (params ? "?" + params : "")); }
function gbNavigateModal(page, params) { gbGo("obvizo://navigate.modal/" + page + (params ? "?" + params : "")); }
function gbNavigateBack() { gbGo("obvizo://navigate.back"); }
function gbAlert(title, message) { gbGo("obvizo://alert?title=" + encodeURIComponent(title) + "&message=" + encodeURIComponent(message)); }
function gbGetUser() { gbGo("obvizo://getuser"); }
function gbGetLocation() { gbGo("obvizo://getlocation"); }
function gbRequest(resource, tag, cache, requestMethod, postParams) {
    gbGo("obvizo://request?tag=" + tag + "&resource=" + encodeURIComponent(resource) + "&cache=" + (cache ? "yes" : "no")
        + "&method=" + (requestMethod || "GET") + (postParams ? "&postParams=" + encodeURIComponent(JSON.stringify(postParams)) : ""));
}
