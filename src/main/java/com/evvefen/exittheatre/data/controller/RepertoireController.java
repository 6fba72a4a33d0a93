/*
 * Loads repertoire posts from the WordPress site into RepertoireBeans. Each bean gets an ordered
 * tab map: the post content under the about tab, and the gallery custom field's HTML under the
 * photo tab when the post has one. At the end, getData checks whether schedules are already
 * fetched. If they are, it has ScheduleController link schedules to repertoire beans, then adds
 * each bean a next-performances tab. The instance is a singleton created on first use, holding the
 * context it was first given.
 */
package com.evvefen.exittheatre.data.controller;

import android.content.Context;

import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.framework.dataloading.IController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepertoireController implements IController<RepertoireBean> {

    // tabs of a repertoire item
    private static final String TAB_ABOUT = "O predstavi";
    private static final String TAB_PHOTO = "Foto";
    private static final String TAB_NEXT_SCHEDULES = "Sljedece izvedbe";

    // custom field holding the HTML of a play's photo gallery
    private static final String GALLERY_FIELD = "galerija";

    private boolean isFetched = false;
    private boolean isFetching = false;

    private List<RepertoireBean> repertoireBeanList;

    private static RepertoireController instance;
    private Context context;

    public RepertoireController(Context context){
        this.context = context;
    }

    /**
     * The context is used only on the first call; later calls return the same instance with that
     * first context.
     */
    public static RepertoireController getInstance(Context context){
        if(instance==null){
            instance = new RepertoireController(context);
        }
        return instance;
    }

    /**
     * Method gets the repertoire posts over WordPress backend server using XML/RPC client.
     *
     * @return <RepertoireBean> list of repertoire beans
     */
    @Override
    public List<RepertoireBean> getData() {

        isFetching = true;
        repertoireBeanList = new ArrayList<RepertoireBean>();

        for (Object post : WordPressPosts.getPosts("repertoar",
                "custom_fields", "post_thumbnail", "post_title", "post_content", "post_excerpt", "link")) {

            HashMap<String, Object> singleposthash = (HashMap<String, Object>) post;
            RepertoireBean bean = new RepertoireBean();

            // The post id arrives as a string and is parsed, so a missing or non-numeric id throws
            // NumberFormatException and ends the whole fetch.
            bean.setArticleID(Integer.parseInt((String) singleposthash.get("post_id")));
            bean.setTitle((String) singleposthash.get("post_title"));
            bean.setContent((String) singleposthash.get("post_content"));
            bean.setExcerpt((String) singleposthash.get("post_excerpt"));
            bean.setArticleURL((String) singleposthash.get("link"));
            bean.setImage(WordPressPosts.getThumbnailLink(singleposthash));

            // The about tab goes in first, so it stays the first tab in the map's insertion order,
            // and photo follows only when the gallery field exists.
            bean.getTabContents().put(TAB_ABOUT, bean.getContent());
            // Custom fields arrive as an array of key/value structs; if several have the gallery
            // key, the last one wins because put replaces the value.
            for (Object eachpostcustom : (Object[]) singleposthash.get("custom_fields")) {
                HashMap<?, ?> singlepostcustomhash = (HashMap<?, ?>) eachpostcustom;
                if (GALLERY_FIELD.equals(singlepostcustomhash.get("key"))) {
                    bean.getTabContents().put(TAB_PHOTO, (String) singlepostcustomhash.get("value"));
                }
            }
            repertoireBeanList.add(bean);
        }

        isFetched = true;
        isFetching = false;

        // if schedule data is loaded, join them here (ScheduleController does it when it loads second)
        if (ScheduleController.getInstance(context).isFetched()) {
            ScheduleController.getInstance(context).setRepertoireBeans();
            addNextScheduleTabs();
        }

        return repertoireBeanList;
    }

    // adding each repertoire item a tab with its coming performances
    public void addNextScheduleTabs() {
        // Needs getData to have built the list first. The key is constant, so calling this again
        // replaces each bean's tab rather than adding a second one.
        for (RepertoireBean bean : repertoireBeanList) {
            bean.getTabContents().put(TAB_NEXT_SCHEDULES, ScheduleController.getInstance(context).getSchedules4Repertoire(bean));
        }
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
    public List<RepertoireBean> getLoadedData() {
        return repertoireBeanList;
    }

}
