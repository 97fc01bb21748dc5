package org.solnovex.mearajasalat.Model;

import java.util.List;

/**
 * articles_search.php: the count of all matches and the rows up to the requested page. Each row
 * is an article as category_article_list.php sends it.
 */
public class ArticlesSearchModel {
    private String type;
    private int nbofitems;
    private List<DataBean> data;

    public String getType() { return type; }
    public int getNbofitems() { return nbofitems; }
    public List<DataBean> getData() { return data; }

    public static class DataBean extends CategoryArticleListModel.DataBean {
    }
}
