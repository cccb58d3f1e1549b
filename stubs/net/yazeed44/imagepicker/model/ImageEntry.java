// Stand-in for the yazeed44 image picker's ImageEntry (net.yazeed44.imagepicker.model): one picked
// image, by its file path.
package net.yazeed44.imagepicker.model;

import java.io.Serializable;

public class ImageEntry implements Serializable {

    public String path;
}
