package org.solnovex.mearajasalat.Model;

import java.util.List;

/**
 * articles_search.php: the count of all matches and the rows up to the requested page.
 */
public class ArticlesSearchModel {
    private String type;
    private int nbofitems;
    private List<DataBean> data;

    public String getType() { return type; }
    public int getNbofitems() { return nbofitems; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private int category_id;
        private String title;
        private String summary;
        private String content;
        private String image;
        private int views;
        private String created_at;

        public int getId() { return id; }
        public int getCategory_id() { return category_id; }
        public String getTitle() { return title; }
        public String getSummary() { return summary; }
        public String getContent() { return content; }
        public String getImage() { return image; }
        public int getViews() { return views; }
        public String getCreated_at() { return created_at; }
    }
}
