/*
 * Holds a popular-products block parsed by Gson: a title plus a list of Product entries, each
 * filled from the JSON keys named in the @SerializedName annotations. Every Product field is a
 * String, so prices, units and the isSSO flag arrive as text and the getters return them
 * unchanged.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopularProductInfo {
    @SerializedName("popularTitle")
    String popularTitle;
    public String getPopularTitle() {
        return popularTitle;
    }
    /**
     * Stays null when the JSON has no popularProducts key, so code that iterates the list has to
     * check for that first.
     */
    @SerializedName("popularProducts")
    List<Product> productList;

    public List<Product> getProductList() {
        return productList;
    }

    /**
     * Declared as a non-static inner class, so each Product belongs to an enclosing
     * PopularProductInfo instance.
     */
    public class Product {
        @SerializedName("imageTitle")
        String imageTitle;

        @SerializedName("price")
        String price;
        @SerializedName("imageURL")
        String imageUrl;
        @SerializedName("unit")
        String unit;
        @SerializedName("isSSO")
        String isSSO;

        public String getImageTitle() {
            return imageTitle;
        }

        public String getPrice() {
            return price;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUnit() {
            return unit;
        }


        @SerializedName("viewURL")
        String viewURL;

        public String getViewURL() {
            return viewURL;
        }

        public String getIsSSO() {
            return isSSO;
        }

        public void setIsSSO(String isSSO) {
            this.isSSO = isSSO;
        }
    }
}
