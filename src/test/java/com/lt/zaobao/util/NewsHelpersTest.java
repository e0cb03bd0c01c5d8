/*
 * Unit tests for the parsing, network and storage helpers run under the app's test runner. Most
 * tests share ITEMS, two fixed NewsItems built once, and compare them through fields(), which
 * flattens each item into a list of strings in item order. That flattening lets one assertEquals
 * check a whole list that has been written and read back. The network tests use throwaway local
 * sockets: an HttpServer that answers with gzip only when the client asks for it, and a
 * ServerSocket that never replies.
 */
package com.lt.zaobao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.meta.NewsItemDetail;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.util.download.DownloadCallback;
import com.lt.zaobao.util.download.DownloadTask;
import com.lt.zaobao.util.download.Downloader;
import com.lt.zaobao.util.json.JSONDataNetwork;
import com.lt.zaobao.util.json.NewsItemJSON;
import com.lt.zaobao.util.json.WeiboItemJSON;
import com.lt.zaobao.util.xml.NewsDetailXML;
import com.lt.zaobao.util.xml.NewsItemXML;
import com.lt.zaobao.util.xml.NewsList2String;
import com.lt.zaobao.util.xml.XMLDataNetwork;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/** util/xml, the gzip stream, JSON requests and lists, the detail download, NewsService.localSave and TimeUtils. */
@RunWith(AppTestRunner.class)
public class NewsHelpersTest {
    /**
     * Built once in the static block and only read by the tests.
     */
    private static final List<NewsItem> ITEMS = new ArrayList<>();
    static {
        for (String id : new String[] { "1", "2" }) {
            NewsItem n = new NewsItem();
            n.setId(id);
            n.setTitle("央行：稳健的货币政策 " + id);
            n.setUrl("http://news-api.example/news/" + id + ".html");
            n.setAuthor("记者" + id);
            // The abstract holds the XML special characters <, > and &, so the round trip must
            // escape them on writing and restore them on reading.
            n.setAbs("摘要 <" + id + "> & 更多");
            n.setTime("179760000" + id);
            n.setClick("1" + id);
            // Only item "1" has an image address; item "2" carries an empty one.
            n.setImgUrl(id.equals("1") ? "http://news-api.example/pic/news/n1.png" : "");
            ITEMS.add(n);
        }
    }

    /** The fields both formats carry, plus imgUrl (XML) or id and click (JSON). */
    private static List<String> fields(List<NewsItem> list, boolean xml) {
        // Two items give 12 strings in the XML form (five shared fields plus imgUrl each) and 14
        // in the JSON form (plus id and click each).
        List<String> out = new ArrayList<>();
        for (NewsItem n : list) {
            out.addAll(Arrays.asList(n.getTitle(), n.getUrl(), n.getAuthor(), n.getAbs(), n.getTime()));
            out.addAll(xml ? Arrays.asList(n.getImgUrl()) : Arrays.asList(n.getId(), n.getClick()));
        }
        return out;
    }

    private static InputStream utf8(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void xmlListRoundTripAndDetailParse() {
        assertEquals(fields(ITEMS, true), fields(NewsItemXML.getNewsList(utf8(NewsList2String.produceXml(ITEMS))), true));
        NewsItem noImage = new NewsItem();
        // An item whose fields are unset and whose image is null must still produce an entry, so
        // the list read back has three items.
        noImage.setImgUrl(null);
        assertEquals(3, NewsItemXML.getNewsList(utf8(NewsList2String.produceXml(Arrays.asList(ITEMS.get(0), noImage, ITEMS.get(1))))).size());

        // A title under the root that comes before the news element must be skipped, and the news
        // title's surrounding spaces are trimmed to "标题".
        NewsItemDetail d = new NewsDetailXML().getNewsDetail(utf8("<root><title>skip</title><news><title> 标题 </title>"
                + "<site>新闻</site><time>1797600000</time><url>http://u</url>"
                + "<c index=\"1\" type=\"text\">第一段</c><c index=\"2\" type=\"image\">http://i.png</c></news></root>"));
        assertEquals(Arrays.asList("标题", "新闻", "1797600000", "http://u"),
                Arrays.asList(d.getTitle(), d.getSource(), d.getTime(), d.getUrl()));
        // Each c element becomes one Content entry, carrying its index and type attributes and its
        // text as the sub-content.
        assertEquals(2, d.getContent().size());
        NewsItemDetail.Content img = d.getContent().get(1);
        assertEquals(Arrays.asList("2", "image", "http://i.png"), Arrays.asList(img.getIndex(), img.getType(), img.getSubContent()));
        // A document without a news element yields null.
        assertNull(new NewsDetailXML().getNewsDetail(utf8("<root><title>t</title></root>")));
    }

    @Test
    public void httpStreamUnzipsGzipAnswer() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            // A line break before each news element makes the parsed stream span several lines.
            gz.write(NewsList2String.produceXml(ITEMS).replace("<news>", "\n<news>").getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { // gzip only when asked for, as a server does
            boolean gzip = "gzip".equals(ex.getRequestHeaders().getFirst("Accept-Encoding"));
            if (gzip) {
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // Length -1 means the answer has no body. Without the gzip request the client would
            // get nothing to parse, so the assertion passes only if getHttpStream asks for gzip
            // and unzips the answer.
            ex.sendResponseHeaders(200, gzip ? zipped.size() : -1);
            ex.getResponseBody().write(gzip ? zipped.toByteArray() : new byte[0]);
            ex.close();
        });
        server.start();
        try {
            InputStream in = XMLDataNetwork.getHttpStream("http://127.0.0.1:" + server.getAddress().getPort() + "/list.xml");
            assertEquals(fields(ITEMS, true), fields(NewsItemXML.getNewsList(in), true));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void localSaveWritesListThatJsonReadsBack() throws Exception {
        // The cache/hot folder does not exist yet, so the read below works only if localSave
        // creates the folder.
        File folder = new File(Files.createTempDirectory("news").toFile(), "cache/hot");
        NewsService.localSave(ITEMS, folder.getPath(), "click_list");
        String json = new String(Files.readAllBytes(new File(folder, "click_list").toPath()), Charset.defaultCharset());
        // The saved file is read as JSON, which carries id and click rather than imgUrl.
        assertEquals(fields(ITEMS, false), fields(NewsItemJSON.getNewsList(json), false));
    }

    @Test
    public void weiboEntryWithoutUserEndsTheListWithoutCrash() {
        String post = "{\"weibo_id\":\"1\",\"user\":{\"uname\":\"u\",\"middle_pic\":\"\"},\"text\":\"t\",\"weibo_from\":\"1\",\"created_at\":\"1\"}";
        // This second entry has no user object.
        String noUser = "{\"weibo_id\":\"2\",\"text\":\"t\",\"weibo_from\":\"1\",\"created_at\":\"1\"}";
        // Parsing stops at the entry with no user, so only the first post is returned.
        assertEquals(1, WeiboItemJSON.getWeiboList("{\"result\":[" + post + "," + noUser + "]}").size());
    }

    @Test
    public void jsonRequestToSilentServerTimesOut() throws Exception {
        // The socket never accepts and never answers, so the request's read can only end by timing
        // out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Future<String> answer = Executors.newSingleThreadExecutor()
                    .submit(() -> JSONDataNetwork.getJSON("http://127.0.0.1:" + silent.getLocalPort() + "/", "{}"));
            try {
                // A returned answer within 40 seconds fails the test, and so does a
                // TimeoutException from get.
                answer.get(40, TimeUnit.SECONDS);
                fail();
            } catch (ExecutionException e) {
                // The timeout surfaces from the task as the cause of the ExecutionException.
                assertTrue(e.getCause() instanceof SocketTimeoutException);
            }
        }
    }

    @Test
    public void detailDownloadOfUnknownArticleReportsFailure() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        // Article id 999999 is not known to the server, so the download must report through
        // onFaild.
        Downloader.getInstance().download("http://www.news-api.example/api/zaobao/article.php", "999999",
                Files.createTempDirectory("details").toString(), new DownloadCallback() {
                    public void onFinished(DownloadTask task) {
                    }

                    public void onFaild() {
                        failed.countDown();
                    }
                });
        assertTrue(failed.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void updateTimeRules() {
        // TimeUtils takes epoch seconds as strings.
        long now = System.currentTimeMillis() / 1000;
        // 30 s reads as "刚刚". 150 s is 2.5 minutes, which reads as "2分钟前". 3 h 5 s reads as
        // "3小时前".
        assertEquals("刚刚", TimeUtils.getUpdateTime(String.valueOf(now - 30)));
        assertEquals("2分钟前", TimeUtils.getUpdateTime(String.valueOf(now - 150)));
        assertEquals("3小时前", TimeUtils.getUpdateTime(String.valueOf(now - 3 * 3600 - 5)));
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar months count from 0, so this is 5 January 2001. Such an old time is shown as an
        // unpadded date, while getDetailDate pads every part to two digits.
        c.set(2001, 0, 5, 7, 8, 9);
        String sec = String.valueOf(c.getTimeInMillis() / 1000);
        assertEquals("2001-1-5", TimeUtils.getUpdateTime(sec));
        assertEquals("2001-01-05 07:08:09", TimeUtils.getDetailDate(sec));
    }
}
