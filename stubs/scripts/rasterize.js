// Placeholder for the preprocessor script rasterize.js: the stand-ins in ../bin do its work (see bin/phantomjs, bin/node).
