/*
 * Plain holder pairing a File with a selection flag. The flag starts false, and the file stays
 * null until setFile is called.
 */
package com.dalsafen.duplicatephotofixer;

import java.io.File;

public class FileSelection {
    private File file;
    private boolean selected = false;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
