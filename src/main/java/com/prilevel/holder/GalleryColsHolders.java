/*
 * Holds ten subclasses of GalleryColsBaseReferHolder that differ only in the number their
 * getColsCount returns, 1 through 10. Each column count is therefore a class of its own with its
 * own view-type id, while the base class keeps all the shared behaviour. The subclasses add no
 * fields and keep no state. Each constructor just passes the view to the base. To add a count,
 * copy the pattern and return the new number.
 */
package com.prilevel.holder;

import android.view.View;

import com.bratatia.car.page.holder.blocks.GalleryColsBaseReferHolder;

/**
 * The column variants of GalleryColsBaseReferHolder (its @ColumnCount(10)): one holder per column
 * count from 1 to 10, each registered in H under its own id (10078-10087).
 */
public final class GalleryColsHolders {

    /**
     * The container is never instantiated; only its nested holder classes are used.
     */
    private GalleryColsHolders() {
    }

    /**
     * The single-column variant. Like every class here, its constructor only passes the view up,
     * so building it on a bare view, as MultiStyleHolder says H does to read the layout id,
     * touches no children.
     */
    public static class GalleryColsOf1Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf1Holder(View itemView) {
            super(itemView);
        }

        /**
         * The fixed column count is the only thing a variant supplies.
         */
        @Override
        protected int getColsCount() {
            return 1;
        }
    }

    /**
     * The same pattern with a count of 2; each later class raises the count by one.
     */
    public static class GalleryColsOf2Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf2Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 2;
        }
    }

    public static class GalleryColsOf3Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf3Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 3;
        }
    }

    public static class GalleryColsOf4Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf4Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 4;
        }
    }

    public static class GalleryColsOf5Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf5Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 5;
        }
    }

    public static class GalleryColsOf6Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf6Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 6;
        }
    }

    public static class GalleryColsOf7Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf7Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 7;
        }
    }

    public static class GalleryColsOf8Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf8Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 8;
        }
    }

    public static class GalleryColsOf9Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf9Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            return 9;
        }
    }

    public static class GalleryColsOf10Holder extends GalleryColsBaseReferHolder {
        public GalleryColsOf10Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected int getColsCount() {
            // The value must match the number in the class name, because that name is how the
            // variant is chosen.
            return 10;
        }
    }
}
