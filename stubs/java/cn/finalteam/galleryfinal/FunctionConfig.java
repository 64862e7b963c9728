/*
 * Replacement for GalleryFinal (cn.finalteam.galleryfinal.FunctionConfig), which no registry
 * serves at this package: how many images one pick may return.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    final int maxSize;
    final boolean enablePreview;

    private FunctionConfig(Builder builder) {
        this.maxSize = builder.maxSize;
        this.enablePreview = builder.enablePreview;
    }

    public static class Builder {

        private int maxSize = 9;
        private boolean enablePreview;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
