/*
 * Checks the model classes' parsing rules under Robolectric, which supplies the Android Parcel
 * used in the round trip. Covered are CountryConfig built from server JSON, with its fallbacks and
 * the inserted video tab, BlackListDomain's hash keys and text format, GroupArticle and
 * ArticleElement JSON reading, Tab ordering, and Article lists whose content may or may not be a
 * block list. Each test builds its input inline and asserts on getters, so no state passes between
 * tests.
 */
package com.zennelia.news.app.model;

import android.os.Parcel;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Flattens the config's tabs to their ids in stored order, so one assertEquals can check both
     * which tabs exist and where the video tab (id 100) was placed.
     */
    private static List<Integer> tabIds(CountryConfig config) {
        List<Integer> ids = new ArrayList<>();
        for (Tab tab : config.getTabs()) {
            ids.add(tab.getTabId());
        }
        return ids;
    }

    @Test
    public void countryConfigReadsServerFieldsAndInsertsVideoTab() {
        CountryConfig config = CountryConfig.fromJsonValue("{\"country\":\"VN\",\"ads_d\":\"detail-1\","
                + "\"ads_f_m_m\":\"3,9\",\"redirect_apk\":\"https://store.example/app\","
                + "\"sources\":\"a.com,,b.com,x\",\"tabs\":[{\"catId\":0,\"name\":\"Top\"},{\"catId\":5,\"name\":\"Sport\"}]}");

        assertEquals("VN", config.getCountryName());
        assertEquals("detail-1", config.getAdsIdDetail());
        // The "3,9" value of ads_f_m_m splits into a minimum of 3 and a maximum of 9.
        assertEquals(3, config.getAdsIdFullMin());
        assertEquals(9, config.getAdsIdFullMax());
        // The server sent tabs 0 and 5, and the video tab 100 is expected right after the first
        // one.
        assertEquals(Arrays.asList(0, 100, 5), tabIds(config));
        // Both the empty entry and "x" are expected to be left out of the domain list.
        assertEquals(Arrays.asList("a.com", "b.com"), config.getDomainsAvailable());
        assertTrue(config.isValid());
        // This redirect_apk gives needUpdate true, while "short" in the next test gives false.
        assertTrue(config.needUpdate());
    }

    @Test
    public void countryConfigKeepsDefaultsWhereServerDataIsMissingOrBroken() {
        CountryConfig withVideo = CountryConfig.fromJsonValue("{\"country\":\"VN\",\"ads_f_m_m\":\"4\",\"redirect_apk\":\"short\","
                + "\"tabs\":[{\"catId\":100,\"name\":\"Clips\"}]}");
        // A server tab that already has id 100 is not doubled by the inserted video tab.
        assertEquals(Collections.singletonList(100), tabIds(withVideo));
        assertEquals(4, withVideo.getAdsIdFullMin());
        // A single value "4" sets only the minimum, so the maximum keeps its default of 7.
        assertEquals(7, withVideo.getAdsIdFullMax());
        assertFalse(withVideo.needUpdate());

        // With vte2 false, no video tab is added.
        CountryConfig noVideoTab = CountryConfig.fromJsonValue("{\"vte2\":false,\"tabs\":[{\"catId\":2,\"name\":\"A\"}]}");
        assertEquals(Collections.singletonList(2), tabIds(noVideoTab));
        // This config also has no country, unlike the valid config in the previous test.
        assertFalse(noVideoTab.isValid());

        // an empty tab list gets the video tab alone, and garbage is no config at all
        CountryConfig noTabs = CountryConfig.fromJsonValue("{\"country\":\"VN\",\"tabs\":[]}");
        assertEquals(Collections.singletonList(100), tabIds(noTabs));
        assertEquals("VN", noTabs.getCountryName());
        CountryConfig broken = CountryConfig.fromJsonValue("not json");
        // Unparseable input falls back to the default tabs 0 and 1 instead of throwing.
        assertEquals(Arrays.asList(0, 1), tabIds(broken));
        assertNull(broken.getCountryName());
    }

    @Test
    public void blackListDomainKeysDomainsByHashAndSurvivesItsFormat() {
        BlackListDomain blackList = new BlackListDomain();
        blackList.add("spam.example");
        blackList.add("ads.example");
        // Removing the same name must undo the add, because entries are stored as hashes of the
        // domain name.
        blackList.remove("ads.example");
        assertTrue(blackList.isBlackList("spam.example"));
        assertFalse(blackList.isBlackList("ads.example"));

        // The format output is read back with fromString, and exactly one hash remains after the
        // removal.
        BlackListDomain read = BlackListDomain.fromString(blackList.format());
        assertTrue(read.isBlackList("spam.example"));
        assertEquals(1, read.getBlackListDomain().size());
        // Null text gives an empty list, not an error.
        assertTrue(BlackListDomain.fromString(null).getBlackListDomain().isEmpty());
        // single characters are skipped, other non-numbers are an error
        assertTrue(BlackListDomain.fromString("7,").getBlackListDomain().isEmpty());
        assertThrows(NumberFormatException.class, () -> BlackListDomain.fromString("ab,"));
    }

    @Test
    public void groupArticleReadsTopicsAndCrossesAParcel() {
        // The "p" key gives the topic's position in the feed, and prvLst gives its mini articles.
        List<GroupArticle> groups = GroupArticle.fromJsonObject(JsonParser.parseString("{\"topics\":[{\"topicName\":\"Floods\","
                + "\"p\":4,\"prvLst\":[{\"title\":\"T1\",\"thumbnail\":\"i1\",\"id\":11,\"domain\":\"d.com\",\"time\":500},"
                + "{\"title\":\"T2\",\"thumbnail\":\"i2\",\"id\":12,\"domain\":\"e.com\",\"time\":600}]}]}").getAsJsonObject());
        GroupArticle group = groups.get(0);
        assertEquals("Floods", group.getTopicName());
        assertEquals(4, group.getPositionInFeed());
        assertEquals(2, group.getMiniArticleList().size());

        Parcel parcel = Parcel.obtain();
        group.writeToParcel(parcel, 0);
        // Rewinding to 0 is required, because reading would otherwise start after the data just
        // written.
        parcel.setDataPosition(0);
        GroupArticle copy = GroupArticle.CREATOR.createFromParcel(parcel);
        assertEquals(group, copy);

        // toArticle copies id, domain, time, title and thumbnail, and leaves the content null.
        Article article = copy.getMiniArticleList().get(1).toArticle();
        assertEquals(12, article.getId());
        assertEquals("e.com", article.getDomain());
        assertEquals(600, article.getDateTime());
        assertEquals("T2", article.getTitle());
        assertEquals("i2", article.getThumbnail());
        assertNull(article.getContent());

        // A mini article missing its numeric fields fails with NullPointerException instead of
        // taking defaults.
        assertThrows(NullPointerException.class, () -> new MiniArticle().fromJsonObject(
                JsonParser.parseString("{\"title\":\"T\"}").getAsJsonObject()));
    }

    @Test
    public void tabsSortByScore() {
        List<Tab> tabs = new ArrayList<>(Arrays.asList(new Tab(1, "b", 5), new Tab(2, "a", -3), new Tab(3, "c", 0)));
        // Sorting is ascending by the third constructor argument, so scores -3, 0 and 5 put ids 2,
        // 3 and 1 in that order.
        Collections.sort(tabs);
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(tabs.get(0).getTabId(), tabs.get(1).getTabId(), tabs.get(2).getTabId()));
        // Tabs built without a score compare as equal.
        assertEquals(0, new Tab(4, "d").compareTo(new Tab(5, "e")));
    }

    @Test
    public void articleElementReadsShortKeysAndKeepsContentAsJsonText() {
        // The short keys map as follows: ctgId to category, src to source, tte to title, img to
        // image, dst to description, tmU to publish time, v_exist to the video flag and ctn to
        // content.
        ArticleElement element = new ArticleElement("{\"id\":42,\"ctgId\":3,\"src\":\"river.news\",\"tte\":\"  Title \","
                + "\"img\":\"i.jpg\",\"dst\":\"Desc\",\"url\":\"u\",\"tmU\":1700,\"v_exist\":1,"
                + "\"ctn\":[{\"type\":\"CONTENT\",\"content\":\"x\"}]}");
        assertEquals(42, element.getId());
        assertEquals(3, element.getCategoryId());
        assertEquals("river.news", element.getSource());
        // The title is trimmed of surrounding spaces.
        assertEquals("Title", element.getTitle());
        assertEquals("i.jpg", element.getUrlImage());
        assertEquals("Desc", element.getDescription());
        assertEquals(1700, element.getTimePublish());
        assertEquals(1, element.getIsExistVideo());
        // The ctn array is kept as its raw JSON text and is not parsed into blocks.
        assertEquals("[{\"type\":\"CONTENT\",\"content\":\"x\"}]", element.getContent());

        // A JSON null gives 0 for a number and null for a string.
        ArticleElement nulls = new ArticleElement("{\"id\":null,\"tte\":null}");
        assertEquals(0, nulls.getId());
        assertNull(nulls.getTitle());
        // Malformed JSON, a root that is not an object, and a non-numeric id each throw a
        // different exception type.
        assertThrows(JsonParseException.class, () -> new ArticleElement("{"));
        assertThrows(IllegalStateException.class, () -> new ArticleElement("[1]"));
        assertThrows(NumberFormatException.class, () -> new ArticleElement("{\"id\":\"abc\"}"));
    }

    @Test
    public void articleListKeepsAnArticleWhoseContentIsNotABlockList() {
        List<Article> articles = Article.fromJsonValue("[{\"id\":1,\"ctn\":\"plain text\"},"
                + "{\"id\":2,\"ctn\":[{\"type\":\"CONTENT\",\"content\":\"three short words\"},"
                + "{\"type\":\"BOL\",\"content\":\"not counted\"}]}]", true);
        assertEquals(2, articles.size());
        // A plain string ctn is kept as quoted JSON text, and the article is still kept in the
        // list.
        assertEquals("\"plain text\"", articles.get(0).getContent());
        assertEquals(0, articles.get(0).getNumberWords());
        // Only the CONTENT block is counted, giving three words; the BOL block adds nothing.
        assertEquals(3, articles.get(1).getNumberWords());
        // Unparseable input gives an empty list.
        assertTrue(Article.fromJsonValue("not json", true).isEmpty());
    }
}
