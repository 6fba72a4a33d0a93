/*
 * Stand-in for the theatre's WordPress site (not the app's code): an XML-RPC server on Apache XML-RPC answering
 * wp.getPosts(blog_id, username, password, filter, fields) from a posts data file (posts.xml beside it).
 * It filters by post_type, post_status, number, and taxonomy with termslug; it returns only the asked fields,
 * post_id always; a wrong user name or password gets a fault, as WordPress answers.
 * In the data file, an event_date field given as days="N" is N days from today at 20:00, in unix seconds.
 * Alone: java stubs.WordPressStub PORT DATAFILE (see README.md).
 */
package stubs;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.WebServer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class WordPressStub {

    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final String username;
    private final String password;
    private final WebServer webServer;

    public WordPressStub(int port, File dataFile) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();
        username = root.getAttribute("username");
        password = root.getAttribute("password");
        for (Element post : children(root, "post")) {
            posts.add(readPost(post));
        }
        webServer = new WebServer(port, InetAddress.getLoopbackAddress());
        webServer.getXmlRpcServer().setHandlerMapping(name -> {
            if (!name.equals("wp.getPosts")) {
                throw new XmlRpcNoSuchHandlerException("No such method: " + name);
            }
            return request -> {
                Object[] params = new Object[request.getParameterCount()];
                for (int i = 0; i < params.length; i++) {
                    params[i] = request.getParameter(i);
                }
                return getPosts(params);
            };
        });
        webServer.start();
    }

    public int getPort() {
        return webServer.getPort();
    }

    public void stop() {
        webServer.shutdown();
    }

    // params: blog_id, username, password, filter (struct), fields (array)
    private Object[] getPosts(Object[] params) throws XmlRpcException {
        if (!username.equals(params[1]) || !password.equals(params[2])) {
            throw new XmlRpcException(403, "Incorrect username or password.");
        }
        Map<?, ?> filter = params.length > 3 ? (Map<?, ?>) params[3] : new HashMap<>();
        int number = filter.containsKey("number") ? Integer.parseInt(filter.get("number").toString()) : 10;
        Object postType = filter.containsKey("post_type") ? filter.get("post_type") : "post";

        // Posts come back in data-file order and the filter's offset, orderby and order keys are
        // ignored, unlike WordPress, whose wp.getPosts honours them and sorts newest first by
        // default.
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            if (result.size() < number && post.get("post_type").equals(postType)
                    && (!filter.containsKey("post_status") || post.get("post_status").equals(filter.get("post_status")))
                    && hasTerm(post, filter)) {
                Map<String, Object> answer = new HashMap<>();
                answer.put("post_id", post.get("post_id"));
                // Only exact key names match here, so a group name such as post or custom_fields
                // returns nothing but post_id, unlike WordPress, which expands such groups into
                // their fields.
                for (Object field : params.length > 4 ? (Object[]) params[4] : post.keySet().toArray()) {
                    if (post.containsKey(field)) {
                        answer.put((String) field, post.get(field));
                    }
                }
                result.add(answer);
            }
        }
        return result.toArray();
    }

    // without a taxonomy in the filter every post matches; with one, a post whose term there has one of the slugs
    private static boolean hasTerm(Map<String, Object> post, Map<?, ?> filter) {
        if (!filter.containsKey("taxonomy")) {
            return true;
        }
        List<Object> slugs = Arrays.asList((Object[]) filter.get("termslug"));
        for (Object term : (Object[]) post.get("terms")) {
            Map<?, ?> termMap = (Map<?, ?>) term;
            if (termMap.get("taxonomy").equals(filter.get("taxonomy")) && slugs.contains(termMap.get("slug"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> readPost(Element post) throws Exception {
        Map<String, Object> fields = new HashMap<>();
        fields.put("post_id", post.getAttribute("id"));
        fields.put("post_type", post.getAttribute("type"));
        fields.put("post_status", post.getAttribute("status"));
        fields.put("post_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(post.getAttribute("date")));
        fields.put("post_title", text(post, "title"));
        fields.put("post_content", text(post, "content"));
        fields.put("post_excerpt", text(post, "excerpt"));
        fields.put("link", text(post, "link"));
        // as WordPress answers: an empty array for a post without a featured image
        fields.put("post_thumbnail", children(post, "thumbnail").isEmpty() ? new Object[0] : map("link", text(post, "thumbnail")));
        List<Object> terms = new ArrayList<>();
        for (Element term : children(post, "term")) {
            terms.add(map("slug", term.getAttribute("slug"), "name", term.getAttribute("name"), "taxonomy", term.getAttribute("taxonomy")));
        }
        fields.put("terms", terms.toArray());
        List<Object> customFields = new ArrayList<>();
        for (Element field : children(post, "field")) {
            String value = field.getTextContent();
            if (field.hasAttribute("days")) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.add(Calendar.DATE, Integer.parseInt(field.getAttribute("days")));
                value = String.valueOf(calendar.getTimeInMillis() / 1000);
            }
            customFields.add(map("id", String.valueOf(customFields.size() + 1), "key", field.getAttribute("key"), "value", value));
        }
        fields.put("custom_fields", customFields.toArray());
        return fields;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static String text(Element parent, String name) {
        List<Element> elements = children(parent, name);
        return elements.isEmpty() ? "" : elements.get(0).getTextContent().trim();
    }

    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void main(String[] args) throws Exception {
        WordPressStub stub = new WordPressStub(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("WordPress stand-in at http://localhost:" + stub.getPort() + "/xmlrpc.php");
        Thread.currentThread().join();
    }
}
