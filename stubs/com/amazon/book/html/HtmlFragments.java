/* Stand-in for the maker's HTML book library: an HTML document split into fragment files, with its metadata. */
package com.amazon.book.html;

import com.amazon.book.model.document.metadata.DocumentMetadata;

import java.util.List;

public class HtmlFragments {
    private String sourcePath;
    private List<String> fragments;
    private String mainHtmlFile;
    private String coverPath;
    private DocumentMetadata metadata;
    private String imageDirectory;
    private String fileExtension;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public List<String> getFragments() {
        return fragments;
    }

    public void setFragments(List<String> fragments) {
        this.fragments = fragments;
    }

    public String getMainHtmlFile() {
        return mainHtmlFile;
    }

    public void setMainHtmlFile(String mainHtmlFile) {
        this.mainHtmlFile = mainHtmlFile;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public DocumentMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(DocumentMetadata metadata) {
        this.metadata = metadata;
    }

    public String getImageDirectory() {
        return imageDirectory;
    }

    public void setImageDirectory(String imageDirectory) {
        this.imageDirectory = imageDirectory;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
}
