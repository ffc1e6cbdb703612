package net.caltano.json;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ObjectFactoryTest {

    /**
     * Each setter appends to log, so tests see which properties were set, with what converted
     * value and in what order.
     */
    public static class Item {
        String log = "";

        @JsonProperty("name") public void setName(String v) { log += "name=" + v + ";"; }
        @JsonProperty("count") public void setCount(int v) { log += "count=" + v + ";"; }
        @JsonProperty("on") public void setOn(boolean v) { log += "on=" + v + ";"; }
        @JsonProperty("rate") public void setRate(float v) { log += "rate=" + v + ";"; }
        @JsonProperty("score") public void setScore(double v) { log += "score=" + v + ";"; }
        @JsonProperty("time") public void setTime(long v) { log += "time=" + v + ";"; }
        @JsonProperty("child") public void setChild(Item v) { log += "child{" + v.log + "};"; }
        /**
         * A JSON array under a single-value setter calls it once per element, as tag=x;tag=y
         * shows.
         */
        @JsonProperty("tag") public void addTag(String v) { log += "tag=" + v + ";"; }
    }

    public static class Holder {
        final List<Item> items = new ArrayList<>();

        /**
         * Each element of the list array is built as an Item and passed here in turn.
         */
        @JsonProperty("list") public void addItem(Item item) { items.add(item); }
    }

    @Test
    public void jsonFillsValuesNestedObjectsAndArrays() throws Exception {
        Holder holder = new Holder();
        // "0.5" and "7" arrive as strings and must convert; 9000000000 is beyond int range, so
        // time needs the long setter; unknown is ignored.
        new ObjectFactory().fillFromJson(new JSONObject("{\"list\":[{\"name\":\"a\",\"count\":2,\"on\":true,"
                + "\"rate\":\"0.5\",\"score\":1.25,\"time\":9000000000,\"tag\":[\"x\",\"y\"],\"child\":{\"count\":\"7\"},"
                + "\"unknown\":1},{\"name\":\"b\"}]}"), holder);
        assertEquals(2, holder.items.size());
        String log = holder.items.get(0).log;
        // contains, not equals: the order of setter calls is not checked for JSON.
        for (String part : new String[]{"name=a;", "count=2;", "on=true;", "rate=0.5;", "score=1.25;",
                "time=9000000000;", "tag=x;tag=y;", "child{count=7;};"}) {
            assertTrue(log, log.contains(part));
        }
        // The second element sets only its name.
        assertEquals("name=b;", holder.items.get(1).log);
    }

    @Test
    public void uriParametersAreConvertedToTheSetterTypes() {
        Item item = new Item();
        new ObjectFactory().fillFromUri(Uri.parse("gydragon://action?name=c&count=3&on=true&rate=2.5&score=0.5&time=12&other=1"), item);
        // URI values all arrive as strings and are converted; setters run in query order and other
        // is skipped.
        assertEquals("name=c;count=3;on=true;rate=2.5;score=0.5;time=12;", item.log);
    }
}
