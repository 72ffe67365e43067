// Stand-in for the maker's logging library: facts about the running conversion
package com.amazon.logging;

public class Metadata {
    private InputFileType inputFileType;

    public InputFileType getInputFileType() {
        return inputFileType;
    }

    public void setInputFileType(InputFileType type) {
        this.inputFileType = type;
    }
}
