/*
 * Gson fills these fields from the category reply by their SerializedName keys; Category nests a
 * list of its own type, so a category and its subcategories share one shape.
 */
package in.co.ralbelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GetNewsCategory: the categories, each with its own subcategories.
 */
public class CategoriesResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("categories")
    private List<Category> categories;

    /**
     * False when the key is missing, since Gson leaves the primitive at its default.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Stays null when the reply has no categories key.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public class Category {

        @SerializedName("id")
        private String id;

        @SerializedName("category_name")
        private String categoryName;

        /**
         * Stays null, or is empty, for a category that has none.
         */
        @SerializedName("subcategories")
        private List<Category> subcategories;

        /**
         * Used for the local entries that are added beside the server's categories.
         */
        public Category(String id, String categoryName) {
            // Only id and name are set, so getSubcategories returns null for an entry built here.
            this.id = id;
            this.categoryName = categoryName;
        }

        public String getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<Category> getSubcategories() {
            return subcategories;
        }
    }
}
