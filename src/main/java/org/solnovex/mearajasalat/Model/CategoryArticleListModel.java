/*
 * Holds the answer of category_article_list.php as Gson fills it: a type string and a list of
 * rows. Category rows and article rows share one row class, so any field whose key a row's JSON
 * lacks stays null, or 0 for the ints.
 */
package org.solnovex.mearajasalat.Model;

import java.util.List;

/**
 * category_article_list.php: the children of one category, categories or articles as type says.
 */
public class CategoryArticleListModel {
    private String type;
    private List<DataBean> data;

    public String getType() { return type; }
    public List<DataBean> getData() { return data; }

    /**
     * Fields for both kinds of child live side by side here; read only those that fit the list's
     * type.
     */
    public static class DataBean {
        private int id;
        private String name;
        private int parent_id;
        /**
         * The capital C is kept because Gson matches the field name to the JSON key; renaming it
         * would leave it null.
         */
        private String Contain;
        private int category_id;
        private String title;
        private String summary;
        private String content;
        private String image;
        private int views;
        private String created_at;

        public int getId() { return id; }
        public String getName() { return name; }
        public int getParent_id() { return parent_id; }
        public String getContain() { return Contain; }
        public int getCategory_id() { return category_id; }
        public String getTitle() { return title; }
        public String getSummary() { return summary; }
        public String getContent() { return content; }
        public String getImage() { return image; }
        public int getViews() { return views; }
        public String getCreated_at() { return created_at; }
    }
}
