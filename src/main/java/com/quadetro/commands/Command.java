/*
 * Bundles a command line string with a flag saying whether it needs a command file, plus an
 * optional extended filename. Either constructor sets the fields, and setters can change them
 * later. extendedFilename stays null when the two-argument constructor is used.
 */
package com.quadetro.commands;

public class Command {

    private String line = null;
    private boolean requiresCommandFile = false;
    private String extendedFilename = null;

    public Command(String line, boolean requiresCommandFile) {
        this.line = line;
        this.requiresCommandFile = requiresCommandFile;
    }

    public Command(String line, boolean requiresCommandFile,
                   String extendedFilename) {
        this.line = line;
        this.requiresCommandFile = requiresCommandFile;
        this.extendedFilename = extendedFilename;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    /**
     * Unlike the other accessors, this getter has no get prefix.
     */
    public boolean requiresCommandFile() {
        return requiresCommandFile;
    }

    public void setRequiresCommandFile(boolean requiresCommandFile) {
        this.requiresCommandFile = requiresCommandFile;
    }

    public String getExtendedFilename() {
        return extendedFilename;
    }

    public void setExtendedFilename(String extendedFilename) {
        this.extendedFilename = extendedFilename;
    }

}
