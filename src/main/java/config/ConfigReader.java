/*
 * Walks the XML resource anew on each getHosts call and returns one HostConfig for each host
 * element inside universal-links, in document order.
 */
package config;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.embank.mobile.R;

import java.util.ArrayList;
import java.util.List;

import links.HostConfig;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the universal-link hosts from res/xml/config.xml:
 * {@code <universal-links><host name="..." event="..."/></universal-links>}.
 */
public class ConfigReader {
    private final Activity activity;

    public ConfigReader(Activity activity) {
        this.activity = activity;
    }

    public List<HostConfig> getHosts() {
        List<HostConfig> hosts = new ArrayList<>();
        try (XmlResourceParser xml = activity.getResources().getXml(R.xml.config)) {
            // Tracks whether the parser is between the universal-links tags, so host elements
            // elsewhere in the file are skipped.
            boolean inLinks = false;
            for (int type = xml.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
                if (type == XmlPullParser.START_TAG && "universal-links".equals(xml.getName())) {
                    inLinks = true;
                } else if (type == XmlPullParser.END_TAG && "universal-links".equals(xml.getName())) {
                    inLinks = false;
                } else if (inLinks && type == XmlPullParser.START_TAG && "host".equals(xml.getName())) {
                    // A missing name or event attribute is passed on as null, since
                    // getAttributeValue returns null for an absent attribute.
                    hosts.add(new HostConfig(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "event")));
                }
            }
        } catch (Exception e) {
            // Any parse or I/O failure becomes an unchecked exception, so callers get either the
            // full list or no list at all.
            throw new IllegalStateException("res/xml/config.xml cannot be read", e);
        }
        // An empty list means the file has no host under universal-links.
        return hosts;
    }
}
