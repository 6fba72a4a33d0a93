/*
 * Loads news posts from the WordPress site and maps each one to a NewsBean, keeping the last
 * result in a singleton created on first use. getData fetches synchronously, and MainActivity
 * calls it from a background thread. The fetching and fetched flags report progress to other code,
 * and getLoadedData returns the last list without fetching again.
 */
package com.evvefen.exittheatre.data.controller;

import com.evvefen.exittheatre.data.model.news.NewsBean;
import com.evvefen.exittheatre.framework.dataloading.IController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewsController implements IController<NewsBean> {

    private boolean isFetched = false;
    private boolean isFetching = false;

    private List<NewsBean> newsBeanList;

    private static NewsController instance;

    public static NewsController getInstance(){
        if(instance==null){
            instance = new NewsController();
        }
        return instance;
    }

    /**
     * Method gets the news posts over WordPress backend server using XML/RPC client.
     *
     * @return <NewsBean> list of news beans
     */
    @Override
    public List<NewsBean> getData() {

        isFetching = true;
        // Each call builds a new list, so a list returned by an earlier call is not changed when
        // the posts are fetched again.
        newsBeanList = new ArrayList<NewsBean>();

        for (Object post : WordPressPosts.getPosts("post", "post_thumbnail", "post_title", "post_date", "post_content", "link")) {

            // Each post arrives as a struct, which the client returns as a HashMap keyed by field
            // name.
            HashMap<String, Object> singleposthash = (HashMap<String, Object>) post;
            NewsBean bean = new NewsBean();

            bean.setTitle((String) singleposthash.get("post_title"));
            bean.setContent((String) singleposthash.get("post_content"));
            bean.setPublishedDate((Date) singleposthash.get("post_date"));
            bean.setArticleURL((String) singleposthash.get("link"));
            bean.setImage(WordPressPosts.getThumbnailLink(singleposthash));
            newsBeanList.add(bean);
        }

        // The flags change only after the loop ends, so if the fetch throws, isFetching stays true
        // and isFetched keeps its old value.
        isFetched = true;
        isFetching = false;

        return newsBeanList;
    }

    @Override
    public boolean isFetched() {
        return isFetched;
    }

    @Override
    public boolean isFetching() {
        return isFetching;
    }

    @Override
    public List<NewsBean> getLoadedData() {
        return newsBeanList;
    }

}
