package com.dalsafen.duplicatephotofixer;

import java.io.Serializable;

/**
 * One photo of a duplicate group. checked marks it for deletion.
 */
public class ImageItem implements Serializable {
    public String path;
    public long size;
    public int id;
    public boolean checked = false;

    public ImageItem(String path, long size, int id) {
        this.path = path;
        this.size = size;
        this.id = id;
    }
}
