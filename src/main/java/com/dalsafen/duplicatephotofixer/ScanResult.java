package com.dalsafen.duplicatephotofixer;

/**
 * The results grid's items, group after group.
 */
public class ScanResult {
    public ImageItem[] items;

    public ScanResult(ImageItem[] items) {
        this.items = items;
    }
}
