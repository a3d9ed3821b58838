/*
 * Holds one image URL string; the adapter reads it through getImages to load and pass on.
 */
package com.zenvivia.pitbullwallpapers;

public class Model {

    String Images;
    public Model(String images) {
        this.Images = images;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}
