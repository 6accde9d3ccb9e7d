/*
 * pageSanitizer.sanitize(html) returns the html without what could run script: script, object,
 * embed, applet and base elements, on* event attributes, srcdoc, and javascript: or vbscript:
 * URLs. HtmlSanitizer loads this file and passes the page's HTML to it.
 */
var pageSanitizer = (function () {
    var REMOVED_ELEMENTS = ["script", "object", "embed", "applet", "base"];
    var URL_ATTRIBUTES = ["href", "src", "action", "formaction", "xlink:href", "background", "poster"];

    function isScriptUrl(value) {
        // Browsers ignore whitespace and control characters inside a scheme, e.g. "java\tscript:".
        var compact = value.replace(/[\u0000-\u0020]/g, "").toLowerCase();
        return compact.indexOf("javascript:") === 0 || compact.indexOf("vbscript:") === 0;
    }

    function cleanElement(element) {
        var attributes = Array.prototype.slice.call(element.attributes);
        for (var i = 0; i < attributes.length; i++) {
            var name = attributes[i].name.toLowerCase();
            if (name.indexOf("on") === 0 || name === "srcdoc" ||
                (URL_ATTRIBUTES.indexOf(name) !== -1 && isScriptUrl(attributes[i].value))) {
                element.removeAttribute(attributes[i].name);
            }
        }
    }

    function sanitize(html) {
        // A template parses the HTML without running or loading anything in it.
        var template = document.createElement("template");
        template.innerHTML = html;
        var content = template.content;
        for (var i = 0; i < REMOVED_ELEMENTS.length; i++) {
            var found = content.querySelectorAll(REMOVED_ELEMENTS[i]);
            for (var j = 0; j < found.length; j++) {
                found[j].parentNode.removeChild(found[j]);
            }
        }
        var elements = content.querySelectorAll("*");
        for (var k = 0; k < elements.length; k++) {
            cleanElement(elements[k]);
        }
        return template.innerHTML;
    }

    return { sanitize: sanitize };
})();
