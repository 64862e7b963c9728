/*
 * Replacement for GalleryFinal (cn.finalteam.galleryfinal.model.PhotoInfo), which no registry
 * serves at this package: one picked image, by its local path (two picks of the same file are equal).
 */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoInfo && photoPath != null && photoPath.equals(((PhotoInfo) o).photoPath);
    }

    @Override
    public int hashCode() {
        return photoPath == null ? 0 : photoPath.hashCode();
    }
}
