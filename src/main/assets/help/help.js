// Called by HelpWebViewClient once a page has loaded.

// Shows the parts of a page meant for this kind of device ("handset" or "tablet").
function type(device) {
    document.body.className = device;
}

// Writes a value, such as the app version, into every element marked with its key.
function populateKey(key, value) {
    var elements = document.getElementsByClassName(key);
    for (var i = 0; i < elements.length; i++) {
        elements[i].textContent = value;
    }
}

// Lays the page out again, so the changes above show at once.
function forceReload() {
    var body = document.body;
    body.style.display = 'none';
    body.offsetHeight;
    body.style.display = '';
}
