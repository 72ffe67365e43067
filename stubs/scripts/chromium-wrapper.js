// Placeholder for the preprocessor script chromium-wrapper.js: the stand-ins in ../bin do its work (see bin/phantomjs, bin/node).
