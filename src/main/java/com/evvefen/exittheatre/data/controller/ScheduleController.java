package com.evvefen.exittheatre.data.controller;

import android.content.Context;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.appsettings.AppSettings;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.data.model.schedule.ScheduleBean;
import com.evvefen.exittheatre.data.model.schedule.TimeLocale;
import com.evvefen.exittheatre.framework.dataloading.IController;
import com.evvefen.exittheatre.framework.xmlrpc.XMLRPCClient;
import com.evvefen.exittheatre.framework.xmlrpc.XMLRPCException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Loads schedule posts over XML-RPC, keeps them in memory and links them to RepertoireController
 * data.
 */
public class ScheduleController implements IController<ScheduleBean> {

    // Debugging stuff
    public static final String TAG ="KerempuhAppLog";
    public static final boolean DEBUG = false;

    private boolean isFetched = false;
    private boolean isFetching = false;

    private List<ScheduleBean> scheduleBeanList;

    private static ScheduleController instance;
    private Context context;


    public ScheduleController(Context context){
        this.context = context;
    }

    /**
     * Lazily creates one shared instance. The context passed on later calls is ignored, and the
     * check is not synchronized.
     */
    public static ScheduleController getInstance(Context context){
        if(instance==null){
            instance = new ScheduleController(context);
        }
        return instance;
    }


    /**
     * Method gets articles from given category over WordPress backend server using XML/RPC client.
     *
     * @return <ScheduleBean> list of article beans
     */
    @Override
    public List<ScheduleBean> getData() {

        // The list is replaced at the start of each fetch, so readers see an empty list until
        // parsing ends. It is null until the first call, and the getters below iterate it, so
        // getData must run first.
        isFetching = true;
        scheduleBeanList = new ArrayList<ScheduleBean>();

        //setup XML/RPC client and call it
        String xmlrpcURLStr = AppSettings.APP_WPBLOG_URL + "xmlrpc.php";

        XMLRPCClient client = new XMLRPCClient(xmlrpcURLStr);

        // build the call: blog ID, username, password, and struct. containing query specifics
        ArrayList <String> fields = new ArrayList<String>();
        ArrayList<String> termslug = new ArrayList<String>();
        HashMap filter = new HashMap();

        fields.add("custom_fields");
        fields.add("post_thumbnail");
        fields.add("post_title");
        fields.add("post_date");
        fields.add("post_content");
        fields.add("terms");
        fields.add("link");
        // Asks the server for at most 500 published event posts from the two schedule terms.
        filter.put("number","500");
        filter.put("post_status","publish");
        filter.put("post_type","events");
        filter.put("taxonomy","raspored-predstava");
        termslug.add("domace-predstave");
        termslug.add("gostujuce-predstave");
        filter.put("termslug",termslug);


        //setup return and error objects (those come from the server)
        Object[] posts = null;

        try {
            // The response is cast to an array of posts. A reply of another type throws
            // ClassCastException rather than XMLRPCException.
            posts = (Object[]) client.call(AppSettings.APP_WPGETPOSTS_METHOD,
                    AppSettings.APP_WPBLOG_ID,
                    AppSettings.APP_WP_USERNAME,
                    AppSettings.APP_WP_PASSWORD,
                    filter,
                    fields
            );

        } catch (XMLRPCException e) {
            // handle the XMLRPCException
            System.out.println(
                    "Error while calling XMLRPC server for schedule, error is: "+
                            e.getMessage()
            );
            // a failed call is not fetched, so no empty schedule is joined to the repertoire
            isFetched = false;
            // Cleared so a later load is not blocked by a stale in-progress flag.
            isFetching = false;
            return scheduleBeanList;
        }

        if((posts!=null) && (posts.length > 0)) {
            HashMap<String, Object> singleposthash = new HashMap<String, Object>();

            //iterate the array, expecting a HashMap for each post
            for(int i = 0, len = posts.length; i < len; i++)
            {
                // get row i as a Hashmap (otherwise the previous row is reused)
                if(posts[i] instanceof HashMap<?, ?>){
                    singleposthash=(HashMap<String, Object>) posts[i];
                }

                // build a bean for that row
                ScheduleBean bean = new ScheduleBean();

                // post_id must be a numeric string. A missing or non-numeric id throws out of
                // getData, and the rows after it are not parsed.
                bean.setArticleID(Integer.parseInt((String) singleposthash.get("post_id")));
                bean.setTitle(singleposthash.get("post_title").toString());
                bean.setPublishDate((Date)singleposthash.get("post_date"));
                bean.setArticleURL(singleposthash.get("link").toString());

                // check for thumbnail
                bean.setImage(WordPressPosts.getThumbnailLink(singleposthash));

                //get post categories (custom events taxonomy)
                if(singleposthash.containsKey("terms")){

                    Object[] postcategories = (Object[]) singleposthash.get("terms");

                    // The first term whose slug is either one of the two values wins. If none
                    // matches, the category stays unset.
                    for(Object eachcat : postcategories){

                        HashMap pcathash = (HashMap)eachcat;

                        if( ((String) pcathash.get("slug")).equals("gostujuce-predstave") ){
                            bean.setScheduleCategory(context.getString(R.string.schedule_category_guest));
                            break;
                        } else if( ((String) pcathash.get("slug")).equals("domace-predstave") ) {
                            bean.setScheduleCategory(context.getString(R.string.schedule_category_home));
                            break;
                        }
                    }
                }


                //check for custom fields
                if(singleposthash.containsKey("custom_fields")){

                    //convert to array of objects from the expected Object type
                    HashMap<String, Object> singlepostcustomhash;
                    Object[] postcustomhasharray = (Object[]) singleposthash.get("custom_fields");


                    //iterate through the array of custom items
                    for(Object eachpostcustom : postcustomhasharray){

                        singlepostcustomhash = (HashMap<String, Object>)eachpostcustom;

                        //check for repertoire ID
                        if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("repertoar") &&
                                !((String) singlepostcustomhash.get("value")).equals("null") ){

                            bean.setRepertoireID(Integer.parseInt((String) singlepostcustomhash.get("value")));

                            //check for event date
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("event_date") ){

                            try {
                                // event_date holds Unix seconds. If it fails to parse, the stack
                                // trace is printed and scheduleDate stays unset.
                                bean.setScheduleDate(convertUnixTime2Date((String) singlepostcustomhash.get("value")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //check for event location
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("event_location") ){

                            bean.setScheduleAddress((String) singlepostcustomhash.get("value"));

                            //check for ticket price
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("cijena_ulaznice")){

                            bean.setTicketPriceText((String) singlepostcustomhash.get("value"));

                            //check for online purchase switch
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("online_kupovina")){

                            // Only the exact value "0" disables online purchase. Any other value,
                            // including an empty one, enables it.
                            if(((String) singlepostcustomhash.get("value")).equals("0")){
                                bean.setScheduleIsPurchaseOnline(false);
                            } else bean.setScheduleIsPurchaseOnline(true);

                            //check for online purchase link
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("online_kupovina_link")){
                            bean.setScheduleTicketURL((String) singlepostcustomhash.get("value"));

                            //check for schedule time
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("snbp_event_time")){
                            bean.setScheduleTime((String) singlepostcustomhash.get("value"));

                            // override set item image with snbp picture (general event image)
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("snbp_pitemlink")){
                            bean.setImage((String) singlepostcustomhash.get("value"));

                            //check if event is canceled
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("snbp_ticket_canceled")){
                            // The cancelled, free and sold-out flags are only ever set to true
                            // here, never back to false.
                            if( ((String) singlepostcustomhash.get("value")).equals("on")) {
                                bean.setScheduleIsCancelled(true);
                            }

                        //check if event is free
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("snbp_ticket_free")){
                            if( ((String) singlepostcustomhash.get("value")).equals("on")) {
                                bean.setScheduleIsFree(true);
                            }

                        //check if event is sold out
                        } else if( singlepostcustomhash.containsKey("key") &&
                                ((String) singlepostcustomhash.get("key")).equals("snbp_ticket_sold_out")){
                            if( ((String) singlepostcustomhash.get("value")).equals("on")) {
                                bean.setScheduleIsSoldOut(true);
                            }
                        }//endif custom hash keys if
                    } //endfor post custom hashes
                } //endif custom fields exist
                scheduleBeanList.add(bean);
            } //endfor schedule beans
        } //endif if any event posts returned

        //finished fetching

        // check if RepertoireController has data, if not fetching task will be executed once it loads data
        if (RepertoireController.getInstance(context).isFetched()){

            setRepertoireBeans();

        }

        // Set before addNextScheduleTabs runs, so any isFetched() check made during that call
        // already returns true.
        isFetched = true;
        isFetching = false;

        // if repertoire data is loaded, add next schedule tabs
        if(RepertoireController.getInstance(context).isFetched()){
            RepertoireController.getInstance(context).addNextScheduleTabs();
        }

        return scheduleBeanList;
    }

    public String getSchedules4Repertoire(RepertoireBean repertoireBean){

        String formatedOutput = "";

        for (ScheduleBean scheduleBean : scheduleBeanList){
            // Matches by ID. Only schedules after the current moment are included, in list order,
            // joined with HTML line breaks.
            if(scheduleBean.getRepertoireID() == repertoireBean.getArticleID()){
                if(scheduleBean.getScheduleDate().after(Calendar.getInstance().getTime())) {
                    formatedOutput += scheduleBean.getFormattedDateTime() + " (" + scheduleBean.getScheduleAddress() + ")<br/>";
                }
            }
        }

        // An empty result is replaced by a localized message, so callers never get an empty
        // string.
        if (formatedOutput.equals("")){
            formatedOutput = context.getString(R.string.repertoire_nonextschedule);
        }

        return formatedOutput;
    }

    // parsing a "dd.MM.yyyy." date string, falling back to 01.01.1970.
    private Date getDateFromString(String dateString) throws Exception {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.", Locale.getDefault());
        Date convertedDate = dateFormat.parse("01.01.1970.");

        // purging all full stops and trimming space chars
        dateString = dateString.trim().replace(".","");

        // comparing is dateString Integer.parsable - eg. "06062015.", if 8 chars long, building date
        if(checkIsInt(dateString) && dateString.length() == 8){
            convertedDate = dateFormat.parse(
                    dateString.substring(0,2)+"."+dateString.substring(2,4)+"."+dateString.substring(4,8)+"."
            );
        }

        return convertedDate;
    }

    // converting UNIX time stamp (seconds) to date
    private Date convertUnixTime2Date(String unixtimeString){

        // Seconds become milliseconds, e.g. "1433548800" gives 1433548800000. A non-numeric string
        // throws NumberFormatException.
        return new Date(Long.parseLong(unixtimeString)*1000);

    }

    // setting RepertoireBeans to scheduleBeans
    public void setRepertoireBeans(){

        // If several repertoire beans share an ID, the last one in repertoire order ends up set on
        // the schedule.
        for(RepertoireBean curRepertoireBean : RepertoireController.getInstance(context).getLoadedData()){

            for(ScheduleBean curScheduleBean : scheduleBeanList){

                // if repertoire ID matches, set the repertoire bean.
                if(curRepertoireBean.getArticleID() == curScheduleBean.getRepertoireID()){

                    curScheduleBean.setRepertoireBean(curRepertoireBean);

                }
            }
        }
    }

    // checking if parseInt can parse for string
    private boolean checkIsInt(String intString){

        try {
            // A failed parse prints a stack trace before returning false.
            Integer.parseInt(intString);
            return true;
        } catch (NumberFormatException e) {
            // Log exception
            e.printStackTrace();
            return false;
        }
    }

    // getter list of months and their indexes (as arrays) of a given schedule list
    public String[] getMonths4ScheduleList(List<ScheduleBean> scheduleBeanList){

        // setup return of 12 months and calendar
        String[] months = new String[12];
        Calendar calendar = Calendar.getInstance();

        // loop through each schedule in list
        for(ScheduleBean curScheduleBean : scheduleBeanList){

            // assign curScheduleBean date time and check is month set, if not set month (as name)
            calendar.setTime(curScheduleBean.getScheduleDate());
            // Indexed by Calendar.MONTH (0 to 11). Months without schedules stay null, which
            // getScheduleByMonth skips.
            if(months[calendar.get(Calendar.MONTH)] == null || months[calendar.get(Calendar.MONTH)].equals("")){

                // make sure TimeLocale is instantiated
                TimeLocale.getInstance();
                // affiliate month name to month ID, then continue to next schedule
                months[calendar.get(Calendar.MONTH)] = TimeLocale.localeMonths[calendar.get(Calendar.MONTH)];

            }
        }

        // return list
        return months;
    }

    // getListMap<String(monthName), ArrayList<ScheduleBean>(List of schedules which happen that month)
    public HashMap<String, ArrayList<ScheduleBean>> getScheduleByMonth(List<ScheduleBean> scheduleBeanList,
                                                                       String[] months, String category){

        // initialization of HashMap
        HashMap<String, ArrayList<ScheduleBean>> scheduleMonthMap = new HashMap<String, ArrayList<ScheduleBean>>();
        Calendar calendar = Calendar.getInstance();

        // An empty list gives an empty map rather than twelve empty entries.
        if(scheduleBeanList.size() > 0){

            // helper arrays for setting sorted plays ascending and manipulating schedule dates and objects
            ScheduleBean bufferScheduleBean;
            ScheduleBean[] scheduleBeans = new ScheduleBean[scheduleBeanList.size()];
            List<ScheduleBean> helperScheduleBeanList = new ArrayList<ScheduleBean>(scheduleBeanList);
            int helperScheduleBeanListNewPosition = 0;

            // simple selection sort: repeatedly pick the earliest remaining schedule
            while(helperScheduleBeanList.size() > 0){

                // Uses the strict > 0 test, so schedules with equal dates keep their original
                // relative order.
                bufferScheduleBean = helperScheduleBeanList.get(0);
                int sIndex = 0;
                int bpIndex = 0;

                for(ScheduleBean sBean : helperScheduleBeanList){


                    if(bufferScheduleBean.getScheduleDate().compareTo(sBean.getScheduleDate()) > 0){
                        bpIndex = sIndex;
                        bufferScheduleBean = sBean;
                    }

                    sIndex++;
                }

                // Removes by the tracked index rather than by object, so the exact element found
                // is the one taken out.
                helperScheduleBeanList.remove(bpIndex);

                scheduleBeans[helperScheduleBeanListNewPosition] = bufferScheduleBean;
                helperScheduleBeanListNewPosition++;
            }

            // list of schedule beans for monthly indexing
            ArrayList<ScheduleBean> scheduleBeanList4MonthIndexing = new ArrayList<ScheduleBean>();

            int monthIndex = 0;

            // start looping all months in given year
            for (String month : months) {

                if (month != null && (!month.equals(""))) {

                    // looping through all sorted schedules
                    for (ScheduleBean bean : scheduleBeans) {

                        // takes schedule and sets it to calendar date format, then check for month match
                        calendar.setTime(bean.getScheduleDate());

                        // Matches on month only, so schedules in the same month of different years
                        // fall into one bucket.
                        if (calendar.get(Calendar.MONTH) == monthIndex && bean.getScheduleCategory().equals(category)) {
                            scheduleBeanList4MonthIndexing.add(bean);
                        }
                    }
                }

                // puts the list for every month, including empty ones
                if (scheduleBeanList4MonthIndexing.size() >= 0){
                    // Copies the list because the buffer is cleared right after. Months with a
                    // null name all map to the null key.
                    scheduleMonthMap.put(months[monthIndex], new ArrayList<ScheduleBean>(scheduleBeanList4MonthIndexing));
                }

                // clear scheduleBeanList4MonthIndexing list and proceed to next month
                scheduleBeanList4MonthIndexing.clear();
                monthIndex++;
            }
        }

        // finally return HashMap<String(monthName),  ArrayList<ScheduleBean>(schedules for month)>
        return scheduleMonthMap;
    }

    // getting first three upcomming plays
    public ArrayList<ScheduleBean> getNextThreePlays(){

        ArrayList<ScheduleBean> nextThreePlays = new ArrayList<ScheduleBean>();
        ScheduleBean actualScheduleBean = null;

        // only return nextThreePlays if any schedules available.
        if(scheduleBeanList.size()==0) {
            return nextThreePlays;
        }

        //finding a future play as starting point
        for(ScheduleBean curScheduleBean : scheduleBeanList){
            if(Calendar.getInstance().getTime().before(curScheduleBean.getScheduleDate())){

                actualScheduleBean = curScheduleBean;

            }
        }

        // using actual schedule from start date
        int x = 0;
        if(actualScheduleBean != null){

            // looping into 3 plays
            while(nextThreePlays.size() < 3 && scheduleBeanList.size() > x++){

                // looping through list for next schedules
                for(ScheduleBean curScheduleBean : scheduleBeanList){
                    // Moves the candidate to any earlier future schedule not yet taken, so each
                    // pass lands on the earliest remaining one and the result comes out in
                    // ascending date order.
                    if(actualScheduleBean.getScheduleDate().after(curScheduleBean.getScheduleDate()) &&
                            !nextThreePlays.contains(curScheduleBean) &&
                            Calendar.getInstance().getTime().before(curScheduleBean.getScheduleDate())){

                        actualScheduleBean = curScheduleBean;
                    }
                }

                // When no future schedule is left, the candidate still points at one already
                // taken; this check keeps it from being added twice.
                if(!nextThreePlays.contains(actualScheduleBean)){
                    nextThreePlays.add(actualScheduleBean);
                }

                // Reseeds with any untaken future schedule so the next pass searches only what is
                // left.
                for(ScheduleBean curScheduleBean : scheduleBeanList){
                    if(!nextThreePlays.contains(curScheduleBean) &&
                            Calendar.getInstance().getTime().before(curScheduleBean.getScheduleDate())){
                        actualScheduleBean = curScheduleBean;
                        break;
                    }
                }
            }
        }

        // return found plays (up to three, possibly empty)
        return nextThreePlays;
    }

    // returning schedules for given date
    public ArrayList<ScheduleBean> getPlays4Date(Date theDate){

        ArrayList<ScheduleBean> plays = new ArrayList<ScheduleBean>();
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy.", Locale.getDefault());
        String selectedDate = formatter.format(theDate);

        // looping through schedule list and comparing dates, if dates are the same add schedule to plays
        for (ScheduleBean curScheduleBean: scheduleBeanList){

            // Compares calendar days as formatted strings in the default time zone, ignoring the
            // time of day.
            if(formatter.format(curScheduleBean.getScheduleDate()).equals(selectedDate)){
                plays.add(curScheduleBean);
            }
        }

        return plays;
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
    public List<ScheduleBean> getLoadedData(){

        return scheduleBeanList;
    }

}
