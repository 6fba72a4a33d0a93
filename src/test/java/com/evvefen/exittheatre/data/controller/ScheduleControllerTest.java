/*
 * Robolectric tests of the schedule, repertoire and news controllers against the posts the
 * WordPressSite rule serves. Each test starts with the controllers cleared, so the first getData
 * fetches from the server. Some tests write their own posts files and restart the server with
 * them, and one changes AppSettings to make the fetch fail. Expected dates are built with
 * daysFromToday, which matches how stubs/posts.xml gives event dates.
 */
package com.evvefen.exittheatre.data.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.WordPressSite;
import com.evvefen.exittheatre.appsettings.AppSettings;
import com.evvefen.exittheatre.data.model.news.NewsBean;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.data.model.schedule.ScheduleBean;
import com.evvefen.exittheatre.data.model.schedule.TimeLocale;
import com.evvefen.exittheatre.framework.util.DateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleControllerTest {

    @Rule
    public WordPressSite site = new WordPressSite();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    // days from today at 20:00, as the stand-in reads its data file
    private static Date daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    private static ScheduleBean play(List<ScheduleBean> plays, int articleID) {
        // Linear search by article ID; null when no play has it.
        for (ScheduleBean play : plays) {
            if (play.getArticleID() == articleID) {
                return play;
            }
        }
        return null;
    }

    @Test
    public void loadsScheduleWithItsCustomFields() {
        List<ScheduleBean> plays = ScheduleController.getInstance(context).getData();

        // drafts and events in other terms are left out
        assertEquals(7, plays.size());
        ScheduleBean hamlet = play(plays, 102);
        assertEquals("Hamlet", hamlet.getTitle());
        assertEquals(context.getString(R.string.schedule_category_home), hamlet.getScheduleCategory());
        // Date equality holds only because both sides are 20:00 with zero seconds and
        // milliseconds.
        assertEquals(daysFromToday(2), hamlet.getScheduleDate());
        assertEquals(11, hamlet.getRepertoireID());
        assertEquals("Exit teatar, Ilica 208", hamlet.getScheduleAddress());
        assertEquals("<p>Ulaznica: 15 EUR, studenti 10 EUR</p>", hamlet.getTicketPriceText());
        assertTrue(hamlet.isScheduleIsPurchaseOnline());
        assertEquals("http://localhost:8080/ulaznice/hamlet-2/", hamlet.getScheduleTicketURL());
        assertEquals("20:00", hamlet.getScheduleTime());
        assertEquals("http://localhost:8080/wp-content/uploads/hamlet.jpg", hamlet.getImage());
        assertEquals("http://localhost:8080/events/hamlet-2/", hamlet.getArticleURL());
        // A play that is on sale online is neither cancelled, free nor sold out.
        assertFalse(hamlet.isScheduleIsCancelled() || hamlet.isScheduleIsFree() || hamlet.isScheduleIsSoldOut());

        ScheduleBean godot = play(plays, 103);
        assertEquals(context.getString(R.string.schedule_category_guest), godot.getScheduleCategory());
        // A cancelled guest play is not sold online.
        assertTrue(godot.isScheduleIsCancelled());
        assertFalse(godot.isScheduleIsPurchaseOnline());
        // no featured image
        assertNull(godot.getImage());
        assertTrue(play(plays, 104).isScheduleIsSoldOut());
        assertTrue(play(plays, 105).isScheduleIsFree());
        // a picture of its own overrides the thumbnail; "null" links no repertoire item
        assertEquals("http://localhost:8080/wp-content/uploads/kabaret.jpg", play(plays, 107).getImage());
        assertEquals(0, play(plays, 107).getRepertoireID());
    }

    @Test
    public void joinsPlaysAndRepertoireWhicheverLoadsFirst() throws Exception {
        // Runs twice, restarting the server and clearing the controllers each time. The join must
        // come out the same whether the schedule or the repertoire loads first.
        for (boolean scheduleFirst : new boolean[]{true, false}) {
            site.start(new File("stubs/posts.xml"));
            List<RepertoireBean> repertoire;
            List<ScheduleBean> plays;
            if (scheduleFirst) {
                plays = ScheduleController.getInstance(context).getData();
                repertoire = RepertoireController.getInstance(context).getData();
            } else {
                repertoire = RepertoireController.getInstance(context).getData();
                plays = ScheduleController.getInstance(context).getData();
            }

            assertEquals(3, repertoire.size());
            for (ScheduleBean play : plays) {
                // A repertoire ID of 0 means the play links no repertoire item, so its bean stays
                // null.
                if (play.getRepertoireID() == 0) {
                    assertNull(play.getRepertoireBean());
                } else {
                    assertEquals(play.getRepertoireID(), play.getRepertoireBean().getArticleID());
                }
            }

            RepertoireBean hamlet = play(plays, 102).getRepertoireBean();
            // keySet is compared in iteration order, so the tabs must come out in this order.
            assertEquals(Arrays.asList("O predstavi", "Foto", "Sljedece izvedbe"), new ArrayList<String>(hamlet.getTabContents().keySet()));
            // The first tab holds the item's content unchanged.
            assertEquals(hamlet.getContent(), hamlet.getTabContents().get("O predstavi"));
            assertTrue(hamlet.getTabContents().get("Foto").contains("hamlet-1.jpg"));
            // the coming performances only
            assertEquals(DateUtil.getFormattedDateOnly(daysFromToday(2)) + " (Exit teatar, Ilica 208)<br/>"
                    + DateUtil.getFormattedDateOnly(daysFromToday(9)) + " (Exit teatar, Ilica 208)<br/>",
                    hamlet.getTabContents().get("Sljedece izvedbe"));

            // This item has no photos, so it has no photo tab. With no coming plays, its
            // performances tab holds the no-next-schedule text.
            RepertoireBean glembajevi = play(plays, 106).getRepertoireBean();
            assertEquals(Arrays.asList("O predstavi", "Sljedece izvedbe"), new ArrayList<String>(glembajevi.getTabContents().keySet()));
            assertEquals(context.getString(R.string.repertoire_nonextschedule), glembajevi.getTabContents().get("Sljedece izvedbe"));
        }
    }

    @Test
    public void loadsNews() {
        List<NewsBean> news = NewsController.getInstance().getData();

        // News keeps the server's order, with the first post's fields read in full.
        assertEquals(2, news.size());
        assertEquals("Premijera Hamleta", news.get(0).getTitle());
        assertEquals("<p>Exit teatar ove sezone donosi novog Hamleta.</p>", news.get(0).getContent());
        assertEquals("http://localhost:8080/premijera-hamleta/", news.get(0).getArticleURL());
        assertEquals("http://localhost:8080/wp-content/uploads/hamlet-premijera.jpg", news.get(0).getImage());
        assertEquals("20.11.2026.", DateUtil.getFormattedDateOnly(news.get(0).getPublishedDate()));
        // A post without a thumbnail gives a null image.
        assertNull(news.get(1).getImage());
    }

    @Test
    public void refusedOrUnreachableServerGivesEmptyLists() {
        // The server refuses the login, so each fetch comes back empty rather than throwing.
        AppSettings.APP_WP_PASSWORD = "wrong";
        assertTrue(ScheduleController.getInstance(context).getData().isEmpty());
        assertTrue(RepertoireController.getInstance(context).getData().isEmpty());
        assertTrue(NewsController.getInstance().getData().isEmpty());

        // a schedule that failed is no schedule without plays: the repertoire loading after it tells of none coming
        AppSettings.APP_WP_PASSWORD = "exit2015";
        for (RepertoireBean item : RepertoireController.getInstance(context).getData()) {
            assertFalse(item.getTabContents().containsKey("Sljedece izvedbe"));
        }
        // Nothing answers on port 1, so the connection fails and every list is empty again.
        AppSettings.APP_WPBLOG_URL = "http://localhost:1/";
        assertTrue(ScheduleController.getInstance(context).getData().isEmpty());
        assertTrue(RepertoireController.getInstance(context).getData().isEmpty());
        assertTrue(NewsController.getInstance().getData().isEmpty());
        // After a failed load, the next-three list is empty too.
        assertTrue(ScheduleController.getInstance(context).getNextThreePlays().isEmpty());
    }

    @Test
    public void groupsPlaysByMonthInDateOrderAndCategory() {
        ScheduleController controller = ScheduleController.getInstance(context);
        List<ScheduleBean> plays = controller.getData();
        String home = context.getString(R.string.schedule_category_home);

        // Twelve entries indexed by 0-based month. An entry holds the month's name when some play
        // falls in that month and is null otherwise.
        String[] months = controller.getMonths4ScheduleList(plays);
        TimeLocale.getInstance();
        Calendar calendar = Calendar.getInstance();
        for (int month = 0; month < 12; month++) {
            boolean hasPlays = false;
            for (ScheduleBean play : plays) {
                calendar.setTime(play.getScheduleDate());
                hasPlays |= calendar.get(Calendar.MONTH) == month;
            }
            assertEquals(hasPlays ? TimeLocale.localeMonths[month] : null, months[month]);
        }

        // Maps each month name to that month's plays of the home category only.
        HashMap<String, ArrayList<ScheduleBean>> homePlays = controller.getScheduleByMonth(plays, months, home);
        int count = 0;
        for (String month : months) {
            if (month != null) {
                // Starting from epoch time lets the first play pass. Later ones must not be
                // earlier than the one before, so equal dates are allowed.
                Date previous = new Date(0);
                for (ScheduleBean play : homePlays.get(month)) {
                    calendar.setTime(play.getScheduleDate());
                    assertEquals(month, TimeLocale.localeMonths[calendar.get(Calendar.MONTH)]);
                    assertEquals(home, play.getScheduleCategory());
                    assertFalse(play.getScheduleDate().before(previous));
                    previous = play.getScheduleDate();
                    count++;
                }
            }
        }
        // 101, 102, 104 and 105, whatever months they fall in
        assertEquals(4, count);
    }

    @Test
    public void findsPlaysOfADate() {
        ScheduleController controller = ScheduleController.getInstance(context);
        controller.getData();

        // Only play 103 falls on day 5, and nothing falls on day 1.
        List<ScheduleBean> plays = controller.getPlays4Date(daysFromToday(5));
        assertEquals(1, plays.size());
        assertEquals(103, plays.get(0).getArticleID());
        assertTrue(controller.getPlays4Date(daysFromToday(1)).isEmpty());
    }

    @Test
    public void nextThreePlaysAreTheEarliestComingOnes() throws Exception {
        // Deliberately unordered, so the controller must sort. Round n takes the first n entries,
        // and round 4 also adds a play three days past.
        int[] comingDays = {12, 3, 30, 7};
        for (int coming = 1; coming <= 4; coming++) {
            StringBuilder posts = new StringBuilder("<posts username=\"exitapp\" password=\"exit2015\">");
            // a past play beside the four coming ones
            for (int i = coming == 4 ? -1 : 0; i < coming; i++) {
                // IDs are i + 2, so the past play is 1 and the coming ones 2 to 5. The days
                // attribute gives the event date relative to today.
                posts.append("<post id=\"").append(i + 2).append("\" type=\"events\" status=\"publish\" date=\"2026-01-01T00:00:00\">"
                        + "<term taxonomy=\"raspored-predstava\" slug=\"domace-predstave\"/><field key=\"event_date\" days=\"")
                        .append(i < 0 ? -3 : comingDays[i]).append("\"/></post>");
            }
            // Each round writes a new file, and the rule's start clears the controllers so
            // getInstance fetches it.
            File file = folder.newFile();
            Files.write(file.toPath(), posts.append("</posts>").toString().getBytes("UTF-8"));
            site.start(file);
            ScheduleController controller = ScheduleController.getInstance(context);
            controller.getData();

            int[] expected = Arrays.copyOf(comingDays, coming);
            // Sorting the prefix gives the expected order. In round 4 that is 3, 7, 12, 30, of
            // which the first three must come back, leaving out the 30-day and past plays.
            Arrays.sort(expected);
            List<ScheduleBean> nextPlays = controller.getNextThreePlays();
            // Fewer than three coming plays return all of them; more return three.
            assertEquals(Math.min(coming, 3), nextPlays.size());
            for (int i = 0; i < nextPlays.size(); i++) {
                assertEquals(daysFromToday(expected[i]), nextPlays.get(i).getScheduleDate());
            }
        }
    }
}
